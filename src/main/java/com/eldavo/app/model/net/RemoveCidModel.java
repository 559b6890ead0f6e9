/*
 * Model bound to Constats.REMOVE_CID_URL that declares no fields of its own beyond Model.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 清除Cid
 * 
 */
@HttpUrl(url = Constats.REMOVE_CID_URL)
public class RemoveCidModel extends Model {
	private static final long serialVersionUID = 1L;

}
