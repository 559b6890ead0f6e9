/*
 * Tied to Constats.REMOVE_CID_URL and declares no fields, so it carries only what ShareInfo
 * provides.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

@HttpUrl(url=Constats.REMOVE_CID_URL)
public class RemoveCid extends ShareInfo {
	private static final long serialVersionUID = 1L;
}
