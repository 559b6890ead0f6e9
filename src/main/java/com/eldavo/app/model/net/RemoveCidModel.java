package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;

/**
 * 清除Cid
 * 
 */
@HttpUrl(url = "/EldavoService/gt/userController/removeClientId")
public class RemoveCidModel extends Model {
	/**
	 * Carries no fields, so the request sends no model-specific parameters.
	 */
	private static final long serialVersionUID = 1L;

}
