/*
 * Model bound by @HttpUrl to Constats.CHECK_REGISTERED_URL; its single field, the mobile number,
 * is marked @HttpKey.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 检测手机号是否存在
 * 
 */
@HttpUrl(url = Constats.CHECK_REGISTERED_URL)
public class CheckMobileModel extends Model {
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
