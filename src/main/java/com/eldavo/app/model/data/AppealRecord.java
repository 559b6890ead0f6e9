/*
 * Holds one appeal row. Each stored field carries @Element; appealId and companyId also carry
 * @SelectKey, and companyId and staffId carry @HttpKey. version carries only @HttpKey and has only
 * a setter. type, status, workRecordId, createTime and auditorDescn have only getters.
 */
package com.eldavo.app.model.data;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.inject.Unique;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * An appeal against a clock record, synced into the table appealrecord, one row per appealId
 * and companyId.
 */
@HttpUrl(url=Constats.SYNC_APPEAL_RECORDS)
public class AppealRecord extends Model {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private int version;
	@Unique
	@SelectKey
	@Element
	private int appealId;
	@HttpKey
	@SelectKey
	@Element
	private int companyId;
	@HttpKey
	@Element
	private int staffId;
	/**
	 * Exposed read-only here, like status and workRecordId below.
	 */
	@Element
	private int type;
	@Element
	private int status;
	@Element
	private int workRecordId;
	/**
	 * In milliseconds.
	 */
	@Element
	private long createTime;
	@Element
	private String reason;
	@Element
	private String auditorDescn;

	public void setVersion(int version) {
		this.version = version;
	}
	public int getAppealId() {
		return appealId;
	}
	public void setAppealId(int appealId) {
		this.appealId = appealId;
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
	public int getType() {
		return type;
	}
	public int getStatus() {
		return status;
	}
	public int getWorkRecordId() {
		return workRecordId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getAuditorDescn() {
		return auditorDescn;
	}
}
