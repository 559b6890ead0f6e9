/*
 * Checks that HttpManager sends absolute URLs through the JVM's http.proxyHost and http.proxyPort
 * settings. setUp starts a local server that answers with the request URI it was given and points
 * the proxy properties at it; tearDown clears them and stops the server.
 */
package com.eldavo.app.net;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Absolute URLs (weather, IP list) reach the server through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back when setting the proxy port.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				// a proxy sees the full URL on the request line
				byte[] body = ex.getRequestURI().toString().getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		mServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + mServer.getAddress().getPort());
	}

	@After
	public void tearDown() {
		// The proxy properties are JVM-wide, so they are cleared to keep later tests off this
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		mServer.stop(0);
	}

	@Test
	public void sendsAbsoluteUrlsThroughTheJvmProxy() throws Exception {
		// The weather URL never reaches the network: the proxy answers with the URL itself.
		HttpGet get = new HttpGet("http://www.weather.com.cn/data/cityinfo/101010100.html");
		try {
			HttpResponse resp = HttpManager.execute(get);
			assertEquals(200, resp.getStatusLine().getStatusCode());
			assertEquals("http://www.weather.com.cn/data/cityinfo/101010100.html",
					EntityUtils.toString(resp.getEntity()));
		} finally {
			// Aborting releases the connection even when an assertion fails.
			get.abort();
		}
	}
}
