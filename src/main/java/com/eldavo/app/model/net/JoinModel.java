/*
 * Request with two setter-only HttpKey ints, companyId and staffId, naming which staff entry of
 * which company to bind.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 绑定公司 (accept an invitation)
 * 
 */
@HttpUrl(url = Constats.USER_JOIN_COMPANY)
public class JoinModel extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private int companyId;

	@HttpKey
	private int staffId;

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	/**
	 * staffId matches the field of the same name in StaffInfo.
	 */
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

}
