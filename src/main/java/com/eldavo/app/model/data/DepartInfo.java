/*
 * Department record whose Element fields hold its columns, with deptId and companyId as SelectKey,
 * deptId alone as Unique, and version with companyId as HttpKey. Setters exist only for version,
 * deptId and companyId; parentId, leaderId, name and deleted can only be read here.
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
 * A department, synced into the table departinfo, one row per deptId and companyId.
 */
@HttpUrl(url=Constats.SYNC_DEPAT_INFO)
public class DepartInfo extends Model {
	private static final long serialVersionUID = 1L;
	/**
	 * version carries HttpKey but no Element mark and has no getter, so nothing in this class
	 * reads it back.
	 */
	@HttpKey
	private int version;
	@Unique
	@SelectKey
	@Element
	private int deptId;
	@HttpKey
	@SelectKey
	@Element
	private int companyId;
	/**
	 * 0 for a top department.
	 */
	@Element
	private int parentId;
	/**
	 * The leader's staffId, 0 when there is none.
	 */
	@Element
	private int leaderId;
	@Element
	private String name;
	@Element
	private int deleted;

	public void setVersion(int version) {
		this.version = version;
	}
	public int getDeptId() {
		return deptId;
	}
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getParentId() {
		return parentId;
	}
	public int getLeaderId() {
		return leaderId;
	}
	public String getName() {
		return name;
	}
	public int getDeleted() {
		return deleted;
	}
}
