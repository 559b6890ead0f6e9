/*
 * Checks NetHttp's reply handling and GET building. getNetBaseResult parses the envelope's
 * errorCode and stores a token found in ret in session_info and the in-memory SessionInfo, while a
 * literal "null" token leaves the stored one. buildGetMethod URL-encodes each value.
 */
package com.eldavo.app.net;

import static org.junit.Assert.assertEquals;

import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.SessionInfo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reply envelope: the token it carries is kept in session_info for the next requests. */
@RunWith(RobolectricTestRunner.class)
public class NetHttpTest {

	private static String storedToken() {
		// Reads the token from the session_info preferences, so it tests what was saved, not just
		// what is in memory.
		return ((SessionInfo) XmlInfo.getInfoFromXml(SessionInfo.class,
				RuntimeEnvironment.getApplication(), "session_info")).getToken();
	}

	@Test
	public void tokenInTheReplySurvivesAReload() throws Exception {
		NetBaseResult r = NetHttp.getNetBaseResult(
				"{\"errorCode\":200,\"ret\":{\"token\":\"t-1\",\"session\":\"s-1\"}}");
		assertEquals(200, r.erroCode);
		assertEquals("t-1", storedToken());
		assertEquals("t-1", SessionInfo.getSessionInfo().getToken());

		// "null" is no token: the stored one stays
		NetHttp.getNetBaseResult("{\"errorCode\":3,\"token\":\"null\"}");
		assertEquals("t-1", storedToken());
	}

	@Test
	public void getUrlEncodesTheValues() {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("param", "{\"mobile\":\"1 3\"}");
		// Form encoding turns { into %7B, " into %22, : into %3A and the space into +.
		assertEquals("/a?param=%7B%22mobile%22%3A%221+3%22%7D", NetHttp.buildGetMethod("/a", p));
	}
}
