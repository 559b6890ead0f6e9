/*
 * Request with two setter-only HttpKey strings, account and password.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 登陆
 * 
 */
@HttpUrl(url = Constats.USER_LOGIN_URL)
public class LoginModel extends Model {
	private static final long serialVersionUID = 1L;

	/**
	 * The 11-digit mobile.
	 */
	@HttpKey
	private String account;

	/**
	 * MD5 of the typed password.
	 */
	@HttpKey
	private String password;

	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * Give the MD5 form, the same as RegisterModel and FindPassword take, so one typed password
	 * hashes to one value across all three.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

}
