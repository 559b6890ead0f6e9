package com.eldavo.app.model.info;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.Element;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

/**
 * Login token and session kept in the XML store "session_info" as one cached instance.
 */
public class SessionInfo extends ShareInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled once by getSessionInfo. The setters change only this object, and this class never
	 * writes the store back.
	 */
	private static SessionInfo mInfo;
	@Element
	private String token;
	@Element
	private String session;
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSession() {
		return session;
	}
	public void setSession(String session) {
		this.session = session;
	}
	/**
	 * Loads lazily on first call, then returns the same cached object.
	 */
	public static SessionInfo getSessionInfo() {
		if(mInfo == null){
			mInfo = (SessionInfo) XmlInfo.getInfoFromXml(SessionInfo.class, 
					MyApplication.getContext(), Constats.XML_SESSION);
		}
		return mInfo;
	}
}
