/*
 * Request model bound by @HttpUrl to Constats.USER_UPDATE_MOBILE that carries the new mobile
 * number and its captcha as @HttpKey fields, with setters but no getters.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 修改绑定手机
 * 
 */
@HttpUrl(url = Constats.USER_UPDATE_MOBILE)
public class UpdateMobile extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private String mobile;

	@HttpKey
	private String captcha;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

}
