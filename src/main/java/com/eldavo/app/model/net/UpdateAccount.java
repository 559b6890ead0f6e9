/*
 * Holds the profile fields for the request that @HttpUrl binds to Constats.USER_UPDATE_INFO. Every
 * field is a String marked @HttpKey and is filled through its setter, so a field the caller never
 * sets stays null.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 修改用户资料
 * 
 */
@HttpUrl(url = Constats.USER_UPDATE_INFO)
public class UpdateAccount extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private String userName;

	/**
	 * yyyy-MM-dd
	 */
	@HttpKey
	private String birthday;

	@HttpKey
	private String email;

	/**
	 * 1 or 2, sent as text.
	 */
	@HttpKey
	private String sex;

	@HttpKey
	private String hometown;

	@HttpKey
	private String nickName;

	@HttpKey
	private String motto;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Takes the text "1" or "2" named on the field, not a number.
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

}
