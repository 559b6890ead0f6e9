/*
 * Request with four setter-only HttpKey fields: beginTime and endTime in int seconds, a desc text
 * and a leaveType.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 提交请假申请
 * 
 */
@HttpUrl(url = Constats.USER_SUBMIT_LEAVE)
public class SubmitLeave extends Model {
	private static final long serialVersionUID = 1L;

	/**
	 * In seconds.
	 */
	@HttpKey
	private int beginTime;

	/**
	 * In seconds.
	 */
	@HttpKey
	private int endTime;

	@HttpKey
	private String desc;

	/**
	 * 1 to 7.
	 */
	@HttpKey
	private int leaveType;

	/**
	 * Seconds, not milliseconds: a millisecond time is divided by 1000 first, e.g. 7200000 becomes
	 * 7200.
	 */
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * leaveType is the same int that VerfiyItem carries.
	 */
	public void setLeaveType(int leaveType) {
		this.leaveType = leaveType;
	}

}
