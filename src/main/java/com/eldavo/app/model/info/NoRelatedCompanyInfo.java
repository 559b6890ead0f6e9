/*
 * Request holding only the HttpKey mobile, read and set through its accessors; it declares no
 * Element fields, so it has no columns of its own.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 获取所有未关联的公司 (invitations for this mobile)
 */
@HttpUrl(url=Constats.GET_NO_RELATED_COMPANY_LIST)
public class NoRelatedCompanyInfo extends Model {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
