/*
 * Holds data version numbers tied to Constats.GET_DATA_VERSION, with one int field per kind of
 * data plus timeFlowDate and userId, all marked @Element. There is no @HttpKey field, so any
 * request keys come from ShareInfo. The accessors copy values unchanged.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

@HttpUrl(url=Constats.GET_DATA_VERSION)
public class VersionInfo extends ShareInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Spelled companyBrohterVer, and the accessors keep that spelling.
	 */
	@Element
	private int companyBrohterVer;
	@Element
	private int deptApplyListVer;
	@Element
	private int updatedAppealsVer;
	@Element
	private int updatedApplysVer;
	@Element
	private int updatedDepartmentVer;
	@Element
	private int updatedStaffsVer;
	@Element
	private int updatedTimeFlowsVer;
	@Element
	private int updatedUsersVer;
	@Element
	private int updatedWorkRecordsVer;
	@Element
	private int updatedWorkSetVer;
	@Element
	@SelectKey
	private int userId;
	/**
	 * This is the only long field, and every field ending in Ver is an int.
	 */
	@Element
	private long timeFlowDate;
	/**
	 * The field is named updatedcompanyInfoVer but its accessors are getCompanyInfoVer and
	 * setCompanyInfoVer, so the field name and the accessor name differ, and renaming either one
	 * does not change the other.
	 */
	@Element
	private int updatedcompanyInfoVer;
	
	public int getUpdatedUsersVer() {
		return updatedUsersVer;
	}
	public void setUpdatedUsersVer(int updatedUsersVer) {
		this.updatedUsersVer = updatedUsersVer;
	}
	

	public int getUpdatedStaffsVer() {
		return updatedStaffsVer;
	}
	public void setUpdatedStaffsVer(int updatedStaffsVer) {
		this.updatedStaffsVer = updatedStaffsVer;
	}
	
	public int getUpdatedDepartmentVer() {
		return updatedDepartmentVer;
	}
	public void setUpdatedDepartmentVer(int updatedDepartmentVer) {
		this.updatedDepartmentVer = updatedDepartmentVer;
	}
	
	public int getUpdatedApplysVer() {
		return updatedApplysVer;
	}
	public void setUpdatedApplysVer(int updatedApplysVer) {
		this.updatedApplysVer = updatedApplysVer;
	}
	public int getUpdatedAppealsVer() {
		return updatedAppealsVer;
	}
	public void setUpdatedAppealsVer(int updatedAppealsVer) {
		this.updatedAppealsVer = updatedAppealsVer;
	}
	public int getUpdatedWorkSetVer() {
		return updatedWorkSetVer;
	}
	public void setUpdatedWorkSetVer(int updatedWorkSetVer) {
		this.updatedWorkSetVer = updatedWorkSetVer;
	}
	public int getUpdatedWorkRecordsVer() {
		return updatedWorkRecordsVer;
	}
	public void setUpdatedWorkRecordsVer(int updatedWorkRecordsVer) {
		this.updatedWorkRecordsVer = updatedWorkRecordsVer;
	}
	public int getUpdatedTimeFlowsVer() {
		return updatedTimeFlowsVer;
	}
	public void setUpdatedTimeFlowsVer(int updatedTimeFlowsVer) {
		this.updatedTimeFlowsVer = updatedTimeFlowsVer;
	}
	
	public int getCompanyBrohterVer() {
		return companyBrohterVer;
	}
	public void setCompanyBrohterVer(int companyBrohterVer) {
		this.companyBrohterVer = companyBrohterVer;
	}
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public long getTimeFlowDate() {
		return timeFlowDate;
	}
	public void setTimeFlowDate(long timeFlowDate) {
		this.timeFlowDate = timeFlowDate;
	}
	public int getDeptApplyListVer() {
		return deptApplyListVer;
	}
	public void setDeptApplyListVer(int deptApplyListVer) {
		this.deptApplyListVer = deptApplyListVer;
	}
	/**
	 * Reads updatedcompanyInfoVer. The getter drops the updated prefix that the field name uses.
	 */
	public int getCompanyInfoVer() {
		return updatedcompanyInfoVer;
	}
	public void setCompanyInfoVer(int companyInfoVer) {
		this.updatedcompanyInfoVer = companyInfoVer;
	}
	
}
