/*
 * Runs the app under Robolectric against a local server that Host starts before each test and
 * stops after it. One test expects the first launch to land on RegisterActivity. The other sends a
 * token request with an invalid session token and a login request whose signc does not match,
 * waits for both asynchronous answers, and expects each to be refused with its own error code.
 */
package com.eldavo.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.eldavo.app.activity.RegisterActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.Md5;
import com.eldavo.app.host.Host;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetHttp;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.stub.server.EldavoServer;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README's start command): the app launched on a fresh install against the server
 * stand-in, and the stand-in's checks of the app's signature and token.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void firstUseShowsTheRegisterScreen() {
		Activity shown = Host.launch();
		System.out.println("Screen shown: " + Host.screen(shown));
		assertEquals(RegisterActivity.class, shown.getClass());
	}

	@Test
	public void theServerRefusesAWrongTokenAndAWrongSignature() throws Exception {
		Host.launch();
		// Filled by the two callbacks and polled below until both are set.
		final NetBaseResult[] results = new NetBaseResult[2];
		SessionInfo.getSessionInfo().setToken("not-a-token");
		HttpNetCore.core.netGetToken(new MyUserInfo(), new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				results[0] = result;
			}
		}, false);
		HashMap<String, String> forged = new HashMap<String, String>();
		forged.put("param", "{\"account\":\"13800000003\"}");
		forged.put("unique", "1_1234567890123_device");
		forged.put("signc", Md5.getMd5String("forged"));
		NetHttp.net.get(HttpNetCore.getEldavoUrl(Constats.USER_LOGIN_URL), forged, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				results[1] = result;
			}
		});
		// Waits at most 200 x 50 ms = 10 s; if an answer never arrives, the asserts below fail on
		// a null instead of the test hanging.
		for (int i = 0; i < 200 && (results[0] == null || results[1] == null); i++) {
			Thread.sleep(50);
		}
		assertEquals(NetBaseResult.TOKEN_ERRO, results[0].erroCode);
		assertEquals(EldavoServer.SIGN_ERROR, results[1].erroCode);
	}
}
