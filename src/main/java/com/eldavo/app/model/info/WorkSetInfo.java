/*
 * Work-setting bean tied to Constats.SYNC_WORK_SET. version is its single @HttpKey field, and the
 * nine remaining fields, from applyHoliday to companyId, are @Element values. Each accessor stores
 * or returns the value as is, with no checks.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

@HttpUrl(url=Constats.SYNC_WORK_SET)
public class WorkSetInfo extends ShareInfo {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private int version;
	@Element
	private int applyHoliday;
	@Element
	private int applyTravel;
	@Element
	private int applyWork;
	/**
	 * The only long field, so it can hold values past the int range that the other fields cannot.
	 */
	@Element
	private long createTime;
	@Element
	private int gpsClock;
	/**
	 * Held as a plain int with no unit conversion or bounds check, and it is 0 until set.
	 */
	@Element
	private int gpsRange;
	@Element
	private int travelClock;
	@Element
	private int wifiClock;
	@Element
	private int companyId;
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getTravelClock() {
		return travelClock;
	}

	public void setTravelClock(int travelClock) {
		this.travelClock = travelClock;
	}

	public int getGpsClock() {
		return gpsClock;
	}
	public void setGpsClock(int gpsClock) {
		this.gpsClock = gpsClock;
	}
	public int getGpsRange() {
		return gpsRange;
	}
	public void setGpsRange(int gpsRange) {
		this.gpsRange = gpsRange;
	}
	public int getWifiClock() {
		return wifiClock;
	}
	public void setWifiClock(int wifiClock) {
		this.wifiClock = wifiClock;
	}
	public int getApplyHoliday() {
		return applyHoliday;
	}
	public void setApplyHoliday(int applyHoliday) {
		this.applyHoliday = applyHoliday;
	}
	public int getApplyTravel() {
		return applyTravel;
	}
	public void setApplyTravel(int applyTravel) {
		this.applyTravel = applyTravel;
	}
	public int getApplyWork() {
		return applyWork;
	}
	public void setApplyWork(int applyWork) {
		this.applyWork = applyWork;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public int getVersion() {
		return version;
	}
	
	
}
