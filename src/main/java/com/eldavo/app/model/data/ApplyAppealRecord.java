/*
 * A plain local model, with no @HttpUrl or @HttpKey. The three @SelectKey fields together pick a
 * row, and most fields have both getter and setter. erroTime has only a getter, and deleted has no
 * accessor.
 */
package com.eldavo.app.model.data;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.model.Model;

/**
 * Requests and appeals side by side in the table applyappealrecord, built locally from
 * ApplyRecord and AppealRecord. Their ids share recordId, so appleAppealType (1 apply, 2 appeal)
 * is part of the key.
 */
public class ApplyAppealRecord extends Model {
	private static final long serialVersionUID = 1L;
	/**
	 * Needed in the key because apply 5 and appeal 5 of company 2 share recordId 5; this keeps
	 * them as two rows.
	 */
	@SelectKey
	@Element
	private int appleAppealType;
	/**
	 * The recordId of an ApplyRecord, or the appealId of an AppealRecord, as chosen by
	 * appleAppealType.
	 */
	@SelectKey
	@Element
	private int recordId;
	@SelectKey
	@Element
	private int companyId;
	@Element
	private int staffId;
	/**
	 * 1 pending, 2 passed, 3 refused.
	 */
	@Element
	private int status;
	@Element
	private int type;
	@Element
	private long startTime;
	@Element
	private long endTime;
	@Element
	private String strKey;
	/**
	 * Meaningful for appeals, which also carry a workRecordId.
	 */
	@Element
	private int workRecordId;
	/**
	 * Read-only here: there is a getter but no setter.
	 */
	@Element
	private long erroTime;
	@Element
	private int deleted;

	public int getAppleAppealType() {
		return appleAppealType;
	}
	public void setAppleAppealType(int appleAppealType) {
		this.appleAppealType = appleAppealType;
	}
	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public String getStrKey() {
		return strKey;
	}
	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}
	public int getWorkRecordId() {
		return workRecordId;
	}
	public void setWorkRecordId(int workRecordId) {
		this.workRecordId = workRecordId;
	}
	public long getErroTime() {
		return erroTime;
	}
}
