/*
 * Holds one time-flow record as a plain bean: fields marked @Element form the record, version is
 * marked @HttpKey, where is marked @WhereKey, and companyId, nodeId and staffId also carry
 * @SelectKey. The class-level @HttpUrl attaches Constats.SYNC_TIME_FLOW, so code that reads these
 * annotations finds the address, the request key, the where value and the select keys on one
 * object. Every accessor just reads or writes its field, with no checks or conversions.
 */
package com.eldavo.app.model.data;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.inject.WhereKey;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

@HttpUrl(url=Constats.SYNC_TIME_FLOW)
public class TimeFlowItem extends Model{
	private static final long serialVersionUID = 1L;
	@HttpKey
	private int version;
	@WhereKey
	private String where;
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	@Element
	private int appealId;

	@Element
	private int applyId;

	@SelectKey
	@Element
	private int companyId;
	/**
	 * createTime, nodeDate and nodeTime are long while the other numeric fields are int, so values
	 * beyond the int range fit only in these three.
	 */
	@Element
	private long createTime;
	@Element
	private int deleted;

	@Element
	private int deptId;

	@Element
	private int lotId;
	@Element
	private long nodeDate;
	@SelectKey
	@Element
	private int nodeId;
	@Element
	private String nodeParam;
	@Element
	private long nodeTime;
	@Element
	private int nodeType;
	/**
	 * Spelled pormpt, and getPormpt and setPormpt use the same spelling.
	 */
	@Element
	private String pormpt;
	@Element
	private int property;

	@Element
	@SelectKey
	private int staffId;
	@Element
	private String strKey;
	@Element
	private int workRecordId;

	public int getAppealId() {
		return appealId;
	}
	public int getApplyId() {
		return applyId;
	}
	public int getCompanyId() {
		return companyId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getDeleted() {
		return deleted;
	}
	
	public int getDeptId() {
		return deptId;
	}
	public int getLotId() {
		return lotId;
	}
	
	public long getNodeDate() {
		return nodeDate;
	}
	public int getNodeId() {
		return nodeId;
	}
	public String getNodeParam() {
		return nodeParam;
	}
	public long getNodeTime() {
		return nodeTime;
	}
	public int getNodeType() {
		return nodeType;
	}
	public String getPormpt() {
		return pormpt;
	}
	public int getProperty() {
		return property;
	}
	public int getStaffId() {
		return staffId;
	}
	
	public int getWorkRecordId() {
		return workRecordId;
	}
	public void setAppealId(int appealId) {
		this.appealId = appealId;
	}
	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	public void setLotId(int lotId) {
		this.lotId = lotId;
	}
	public void setNodeDate(long nodeDate) {
		this.nodeDate = nodeDate;
	}
	
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public void setNodeParam(String nodeParam) {
		this.nodeParam = nodeParam;
	}
	public void setNodeTime(long nodeTime) {
		this.nodeTime = nodeTime;
	}
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}
	public void setPormpt(String pormpt) {
		this.pormpt = pormpt;
	}
	public void setProperty(int property) {
		this.property = property;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	public void setWorkRecordId(int workRecordId) {
		this.workRecordId = workRecordId;
	}
	public String getStrKey() {
		return strKey;
	}
	public void setStrKey(String strKey) {
		this.strKey = strKey;
	}
	
	public String getWhere() {
		return where;
	}
	public void setWhere(String where) {
		this.where = where;
	}
	
}
