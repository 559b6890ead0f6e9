/*
 * Request bean tied to Constats.UNBIND_COMPANY with one @HttpKey field, password, which holds
 * whatever string setPassword is given and is null until then.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

@HttpUrl(url=Constats.UNBIND_COMPANY)
public class UnBindCompany extends Model {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
