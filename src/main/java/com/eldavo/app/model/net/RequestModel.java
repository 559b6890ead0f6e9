/*
 * Field-less Model whose only content is its @HttpUrl binding to Constats.REJECT_PASS_REQUEST.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

@HttpUrl(url = Constats.REJECT_PASS_REQUEST)
public class RequestModel extends Model {
	private static final long serialVersionUID = 1L;
	
}
