/*
 * Request whose two HttpKey fields, mobile and companyId, both have a getter and a setter; neither
 * carries Element.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 拒绝加入公司
 */
@HttpUrl(url=Constats.REJECT_COMPANY_INVITE)
public class RejectCompanyInvite extends Model {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private String mobile;
	/**
	 * companyId is an int, the same id the synced records key on.
	 */
	@HttpKey
	private int companyId;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
}
