/*
 * Holds six clock-in counters, all @Element ints, read back from the XML store named by
 * Constats.XML_USER_STATUS through XmlInfo.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.Element;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

public class UserClockStatus extends ShareInfo {
	private static final long serialVersionUID = 1L;
	@Element
	private int lateCount;
	@Element
	private int normalCount;
	@Element
	private int unclockCount;
	@Element
	private int leaveCount;
	@Element
	private int trvalCount;
	@Element
	private int overtimeCount;
	/**
	 * Each counter starts at 0, and the setters store values without range checks, so negative
	 * counts are kept as given.
	 */
	public int getLateCount() {
		return lateCount;
	}
	public void setLateCount(int lateCount) {
		this.lateCount = lateCount;
	}
	public int getNormalCount() {
		return normalCount;
	}
	public void setNormalCount(int normalCount) {
		this.normalCount = normalCount;
	}
	public int getUnclockCount() {
		return unclockCount;
	}
	public void setUnclockCount(int unclockCount) {
		this.unclockCount = unclockCount;
	}
	public int getLeaveCount() {
		return leaveCount;
	}
	public void setLeaveCount(int leaveCount) {
		this.leaveCount = leaveCount;
	}
	public int getTrvalCount() {
		return trvalCount;
	}
	public void setTrvalCount(int trvalCount) {
		this.trvalCount = trvalCount;
	}
	public int getOvertimeCount() {
		return overtimeCount;
	}
	
	public void setOvertimeCount(int overtimeCount) {
		this.overtimeCount = overtimeCount;
	}
	/**
	 * Unlike SettingInfo.getInfo, nothing is cached here: each call goes back to
	 * XmlInfo.getInfoFromXml, and the cast assumes the result is a UserClockStatus or null. This
	 * class writes nothing back to the store.
	 */
	public static UserClockStatus getUserClock(){
		return (UserClockStatus) XmlInfo.getInfoFromXml(UserClockStatus.class, 
				MyApplication.getContext(), Constats.XML_USER_STATUS);
	}
}
