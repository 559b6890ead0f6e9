package com.eldavo.app.model.data;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.inject.Unique;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * A clock record, synced into the table workrecord, one row per recordId and companyId. Times
 * are in milliseconds; strKey is the record's day, yyyy-MM-dd.
 */
@HttpUrl(url=Constats.SYNC_WORK_RECORD)
public class WorkRecord extends Model {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private int version;
	@Unique
	@SelectKey
	@Element
	private int recordId;
	@HttpKey
	@SelectKey
	@Element
	private int companyId;
	/**
	 * Sent and stored, but not part of the row key: a row is found by recordId and companyId
	 * alone.
	 */
	@HttpKey
	@Element
	private int staffId;
	/**
	 * 1 on duty, 2 off duty, 3 and 4 trip, 5 leave, 6 overtime, 7 travel.
	 */
	@Element
	private int type;
	/**
	 * 1 normal, 2 late, 3 missed.
	 */
	@Element
	private int result;
	/**
	 * 1 may appeal, 2 appealing, 3 passed, 4 refused.
	 */
	@Element
	private int appealStatus;
	@Element
	private int deleted;
	@Element
	private String strKey;
	@Element
	private long workTime;
	@Element
	private long clockTime;
	@Element
	private long startTime;
	@Element
	private long endTime;
	/**
	 * The linked apply or appeal record.
	 */
	@Element
	private int lotRecordId;

	public void setVersion(int version) {
		this.version = version;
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
	public int getType() {
		return type;
	}
	public int getResult() {
		return result;
	}
	public int getAppealStatus() {
		return appealStatus;
	}
	public void setAppealStatus(int appealStatus) {
		this.appealStatus = appealStatus;
	}
	public int getDeleted() {
		return deleted;
	}
	public String getStrKey() {
		return strKey;
	}
	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}
	public long getWorkTime() {
		return workTime;
	}
	public long getClockTime() {
		return clockTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public int getLotRecordId() {
		return lotRecordId;
	}
}
