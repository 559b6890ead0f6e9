/*
 * Request model bound to Constats.GET_DEPAT_VERTIFY with two int @HttpKey fields, the department
 * id and the list status. Both stay 0 until their setters run.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 请求部门待验证列表
 * 
 */
@HttpUrl(url = Constats.GET_DEPAT_VERTIFY)
public class VerifyList extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private int deptId;

	/**
	 * 1 waiting, 2 history.
	 */
	@HttpKey
	private int status;

	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
