package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 获取短信验证码
 * 
 */
@HttpUrl(url = Constats.USER_GET_CAPTCHAR)
public class GetCaptchaModel extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private String mobile;

	/**
	 * 1 register, 2 reset the password, 3 change the mobile to a new number.
	 */
	@HttpKey
	private int type;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Must match the later request: 1 before RegisterModel, 2 before FindPassword.
	 */
	public void setType(int type) {
		this.type = type;
	}

}
