/*
 * Holds one request row. recordId and companyId carry @SelectKey, with recordId also @Unique.
 * companyId, staffId and version carry @HttpKey. version has only a setter; most other fields are
 * read-only apart from the ids and reason.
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
 * A leave, overtime or travel request, synced into the table applyrecord, one row per
 * recordId and companyId. Times are in milliseconds.
 */
@HttpUrl(url=Constats.SYNC_APPY_RECORDS)
public class ApplyRecord extends Model {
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
	@HttpKey
	@Element
	private int staffId;
	/**
	 * 1 leave, 2 overtime, 3 travel.
	 */
	@Element
	private int type;
	/**
	 * The kind of leave, 1 to 7.
	 */
	@Element
	private int childType;
	/**
	 * Read-only here, like the times, place and auditor note below.
	 */
	@Element
	private int status;
	@Element
	private long beginTime;
	@Element
	private long endTime;
	@Element
	private String address;
	/**
	 * The place as a latitude and longitude pair, kept beside address.
	 */
	@Element
	private double lat;
	@Element
	private double lng;
	@Element
	private String reason;
	/**
	 * Only a getter.
	 */
	@Element
	private String auditorDescn;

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
	public int getChildType() {
		return childType;
	}
	public int getStatus() {
		return status;
	}
	public long getBeginTime() {
		return beginTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public String getAddress() {
		return address;
	}
	public double getLat() {
		return lat;
	}
	public double getLng() {
		return lng;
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
