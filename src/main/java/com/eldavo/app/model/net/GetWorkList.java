/*
 * Request with setter-only HttpKey fields for one staff member's month: moth, staffId and
 * companyId.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 我的考勤记录 (one month)
 * 
 */
@HttpUrl(url = Constats.USER_GET_PERSON_RECORD)
public class GetWorkList extends Model {
	private static final long serialVersionUID = 1L;

	/**
	 * yyyy-MM
	 */
	@HttpKey
	private String moth;

	@HttpKey
	private int staffId;

	/**
	 * 0 for the own company.
	 */
	@HttpKey
	private int companyId;

	/**
	 * moth is text, unlike DeptRecord, which sends year and month as separate ints.
	 */
	public void setMoth(String moth) {
		this.moth = moth;
	}

	/**
	 * staffId as in StaffInfo.
	 */
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

}
