/*
 * Carries one appeal record as a plain bean whose fourteen fields are all marked @Element, each
 * with a get and set pair that copies the value unchanged. Unlike the request classes beside it,
 * it has no @HttpUrl and no @HttpKey field, and it extends Model directly.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.Element;
import com.eldavo.app.model.Model;

public class AppealItem extends Model {
	private static final long serialVersionUID = 1L;
	/**
	 * All time values here, such as appealTime, clockTime, requestTime, wifiTime and workTime, are
	 * int rather than long, so a value above Integer.MAX_VALUE cannot be stored.
	 */
	@Element
	private int appealTime;
	@Element
	private int appealType;
	@Element
	private int clockTime;
	@Element
	private String desc;
	@Element
	private int requestId;
	@Element
	private int requestTime;
	@Element
	private int staffId;
	@Element
	private int status;
	/**
	 * testifyList is held as a single String, not a collection, and this class does no splitting
	 * or parsing of it.
	 */
	@Element
	private String testifyList;
	/**
	 * type and appealType are separate fields with separate accessors, so setting one does not
	 * change the other.
	 */
	@Element
	private int type;
	@Element
	private String wifiId;
	@Element
	private int wifiTime;
	@Element
	private int wifiType;
	
	@Element
	private int workTime;

	public String getWifiId() {
		return wifiId;
	}

	public void setWifiId(String wifiId) {
		this.wifiId = wifiId;
	}

	public int getWifiTime() {
		return wifiTime;
	}

	public void setWifiTime(int wifiTime) {
		this.wifiTime = wifiTime;
	}

	public int getWifiType() {
		return wifiType;
	}

	public void setWifiType(int wifiType) {
		this.wifiType = wifiType;
	}

	public int getClockTime() {
		return clockTime;
	}

	public void setClockTime(int clockTime) {
		this.clockTime = clockTime;
	}

	public int getWorkTime() {
		return workTime;
	}

	public void setWorkTime(int workTime) {
		this.workTime = workTime;
	}

	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	public int getRequestId() {
		return requestId;
	}
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}
	public int getRequestTime() {
		return requestTime;
	}
	public void setRequestTime(int requestTime) {
		this.requestTime = requestTime;
	}
	public int getAppealType() {
		return appealType;
	}
	public void setAppealType(int appealType) {
		this.appealType = appealType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTestifyList() {
		return testifyList;
	}
	public void setTestifyList(String testifyList) {
		this.testifyList = testifyList;
	}
	
	public int getAppealTime() {
		return appealTime;
	}
	public void setAppealTime(int appealTime) {
		this.appealTime = appealTime;
	}
}
