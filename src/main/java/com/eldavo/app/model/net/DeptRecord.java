/*
 * Request with four setter-only HttpKey ints: year, month, deptId and companyId.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 部门考勤统计 (one month)
 * 
 */
@HttpUrl(url = Constats.GET_DEPT_RECORD)
public class DeptRecord extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private int year;

	/**
	 * 1 to 12.
	 */
	@HttpKey
	private int month;

	@HttpKey
	private int deptId;

	/**
	 * 0 for the own company.
	 */
	@HttpKey
	private int companyId;

	public void setYear(int year) {
		this.year = year;
	}

	/**
	 * Months run 1 to 12 here, while java.util.Calendar.MONTH starts at 0, so a Calendar value of
	 * 0 is sent as 1.
	 */
	public void setMonth(int month) {
		this.month = month;
	}

	/**
	 * deptId as in DepartInfo.
	 */
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

}
