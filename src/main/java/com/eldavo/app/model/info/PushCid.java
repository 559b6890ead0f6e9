/*
 * Request bean tied to Constats.PUSH_CID_URL that adds one @HttpKey field, clientId, to what
 * ShareInfo carries. clientId is null until setClientId is called.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

@HttpUrl(url=Constats.PUSH_CID_URL)
public class PushCid extends ShareInfo {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private String clientId;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	
}
