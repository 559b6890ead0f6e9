/*
 * Request with three setter-only HttpKey strings: mobile, password and captcha, the same set
 * RegisterModel sends.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 重置密码
 * 
 */
@HttpUrl(url = Constats.USER_FIND_PASSWORD)
public class FindPassword extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private String mobile;

	/**
	 * MD5 of the new password.
	 */
	@HttpKey
	private String password;

	@HttpKey
	private String captcha;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Give the MD5 form, not the typed text, as LoginModel and RegisterModel also do.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

}
