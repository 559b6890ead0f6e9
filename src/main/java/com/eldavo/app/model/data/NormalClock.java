/*
 * Per-day clock summary for one staff member; it has no HttpUrl or HttpKey, so unlike the synced
 * records it names no request. strKey, staffId and companyId together are its SelectKey, with no
 * Unique field. The rest pair up as start and end halves, each with a status, a work time, a clock
 * time and a lot id.
 */
package com.eldavo.app.model.data;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.model.Model;

/**
 * One day's on and off duty clocks of a staff member in the table normalclock, built locally
 * from that day's work records; one row per strKey (yyyy-MM-dd), staffId and companyId.
 */
public class NormalClock extends Model {
	private static final long serialVersionUID = 1L;
	@SelectKey
	@Element
	private String strKey;
	@SelectKey
	@Element
	private int staffId;
	@SelectKey
	@Element
	private int companyId;
	/**
	 * flag, lateStatus and endLotId have setters but no getters in this class.
	 */
	@Element
	private int flag;
	@Element
	private int startStatus;
	/**
	 * workStartTime and startClockTime, like their end pair, are longs matching WorkRecord's
	 * workTime and clockTime, which that class gives in milliseconds.
	 */
	@Element
	private long workStartTime;
	@Element
	private long startClockTime;
	/**
	 * startLotId and endLotId are ints, the same type as WorkRecord's lotRecordId.
	 */
	@Element
	private int startLotId;
	/**
	 * lateStatus sits only on the start half; the end half has no matching field.
	 */
	@Element
	private int lateStatus;
	@Element
	private int endStatus;
	@Element
	private long workEndTime;
	@Element
	private long endClockTime;
	@Element
	private int endLotId;
	/**
	 * promptType is set and read through its own accessors; no value range is checked here.
	 */
	@Element
	private int promptType;

	public String getStrKey() {
		return strKey;
	}
	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}
	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getStartStatus() {
		return startStatus;
	}
	public void setStartStatus(int startStatus) {
		this.startStatus = startStatus;
	}
	public long getWorkStartTime() {
		return workStartTime;
	}
	public void setWorkStartTime(long workStartTime) {
		this.workStartTime = workStartTime;
	}
	public long getStartClockTime() {
		return startClockTime;
	}
	public void setStartClockTime(long startClockTime) {
		this.startClockTime = startClockTime;
	}
	public int getStartLotId() {
		return startLotId;
	}
	public void setStartLotId(int startLotId) {
		this.startLotId = startLotId;
	}
	public void setLateStatus(int lateStatus) {
		this.lateStatus = lateStatus;
	}
	public int getEndStatus() {
		return endStatus;
	}
	public void setEndStatus(int endStatus) {
		this.endStatus = endStatus;
	}
	public long getWorkEndTime() {
		return workEndTime;
	}
	public void setWorkEndTime(long workEndTime) {
		this.workEndTime = workEndTime;
	}
	public long getEndClockTime() {
		return endClockTime;
	}
	public void setEndClockTime(long endClockTime) {
		this.endClockTime = endClockTime;
	}
	public void setEndLotId(int endLotId) {
		this.endLotId = endLotId;
	}
	public int getPromptType() {
		return promptType;
	}
	public void setPromptType(int promptType) {
		this.promptType = promptType;
	}
}
