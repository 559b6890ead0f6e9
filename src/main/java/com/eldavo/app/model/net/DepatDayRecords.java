/*
 * Request whose three HttpKey fields, deptId, companyId and time, are setter-only.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 获取部门当天打卡记录
 * 
 */
@HttpUrl(url = Constats.GET_DEPAT_DAY_RECORDS)
public class DepatDayRecords extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private int deptId;

	/**
	 * 0 for the own company.
	 */
	@HttpKey
	private int companyId;

	/**
	 * The day's midnight, in seconds.
	 */
	@HttpKey
	private int time;

	/**
	 * deptId matches DepartInfo.deptId.
	 */
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	/**
	 * time is an int of seconds, so a millisecond value is divided by 1000 first, e.g. 86400000
	 * becomes 86400.
	 */
	public void setTime(int time) {
		this.time = time;
	}

}
