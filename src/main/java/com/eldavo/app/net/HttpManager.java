package com.eldavo.app.net;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * One HTTP client shared by every request thread. Its connections are pooled, and it takes the
 * JVM's proxy settings, as HttpClients.createSystem() does. Only http is registered: the app
 * calls no https URL, and the platform's own org.apache.http.conn.ssl classes would clash with
 * httpclient's.
 */
public class HttpManager {

	/**
	 * Milliseconds: 15 s to connect, and 30 s of silence allowed while reading.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int SOCKET_TIMEOUT = 30000;
	private static final int MAX_CONNECTIONS = 20;

	private static final HttpClient sClient;

	static {
		// An https URL fails here, since no socket factory is registered for that scheme.
		PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.build());
		cm.setMaxTotal(MAX_CONNECTIONS);
		// Equal to the total, so a single host may use all 20 connections.
		cm.setDefaultMaxPerRoute(MAX_CONNECTIONS);
		sClient = HttpClientBuilder.create()
				.useSystemProperties()
				.setConnectionManager(cm)
				.setDefaultRequestConfig(RequestConfig.custom()
						.setConnectTimeout(CONNECT_TIMEOUT)
						.setSocketTimeout(SOCKET_TIMEOUT).build())
				.build();
	}

	/**
	 * The caller reads the entity and aborts the request when done, which frees the connection.
	 */
	public static HttpResponse execute(HttpUriRequest request) throws IOException {
		// A response that is neither fully read nor aborted keeps its connection; once all 20 are
		// held, further calls wait for one to be freed.
		return sClient.execute(request);
	}
}
