/*
 * Request item whose every field carries Element and has only a getter, so the class offers no way
 * to change a value once filled; it has no HttpUrl.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.Element;
import com.eldavo.app.model.Model;

/**
 * A leave, overtime or trip request waiting for the leader's check. Times are in seconds.
 */
public class VerfiyItem extends Model {
	private static final long serialVersionUID = 1L;
	@Element
	private int requestId;
	@Element
	private int staffId;
	/**
	 * 1 leave, 2 overtime, 3 trip.
	 */
	@Element
	private int applyType;
	@Element
	private int status;
	@Element
	private int requestTime;
	/**
	 * beginTime, endTime and requestTime are int seconds; multiply by 1000L to compare with
	 * WorkRecord's millisecond longs, e.g. 3600 becomes 3600000.
	 */
	@Element
	private int beginTime;
	@Element
	private int endTime;
	/**
	 * leaveType is an int, as SubmitLeave sends it.
	 */
	@Element
	private int leaveType;
	@Element
	private String address;
	@Element
	private String desc;

	public int getRequestId() {
		return requestId;
	}
	public int getStaffId() {
		return staffId;
	}
	public int getApplyType() {
		return applyType;
	}
	public int getStatus() {
		return status;
	}
	public int getRequestTime() {
		return requestTime;
	}
	public int getBeginTime() {
		return beginTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public int getLeaveType() {
		return leaveType;
	}
	public String getAddress() {
		return address;
	}
	public String getDesc() {
		return desc;
	}
}
