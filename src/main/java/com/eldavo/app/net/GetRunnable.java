/*
 * Runnable that performs one HTTP GET through HttpManager and passes the response to whichever
 * listener its constructor received. The NetResponListener constructor sets mFlag, selecting
 * delivery of the raw string. The NetResultListener constructor leaves mFlag false, selecting a
 * NetBaseResult parsed by NetHttp. In raw mode a failure arrives as null; in parsed mode it
 * arrives as a result whose erroCode is the HTTP status or NET_RESULT_EXCEPTION_ERRO.
 */
package com.eldavo.app.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class GetRunnable implements Runnable {

	private NetResultListener mListener;
	private NetResponListener mReListener;

	private HashMap<String, String> mParams;
	private String mUrl;
	private boolean mFlag = false;

	public GetRunnable(String url, HashMap<String, String> params,
			NetResponListener l) {
		mReListener = l;
		mParams = params;
		mUrl = url;
		mFlag = true;
	}

	public GetRunnable(String url, HashMap<String, String> params,
			NetResultListener l) {
		mListener = l;
		mParams = params;
		mUrl = url;
	}

	private void withData() {
		if (mParams != null) {
			// mUrl is replaced with the URL plus its encoded query string; with null params the
			// URL is used unchanged.
			mUrl = NetHttp.buildGetMethod(mUrl, mParams);
		}

		HttpGet httpGet = new HttpGet(mUrl);

		httpGet.setHeader("Content-Type", "application/json;charset=utf-8");
		try {
			HttpResponse resp = HttpManager.execute(httpGet);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				InputStream inputStream = entity.getContent();
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] sBuffer = new byte[1024];
				int readBytes = 0;
				// The whole body is read in 1024-byte chunks before decoding, so a multi-byte
				// UTF-8 character split across two chunks still decodes correctly.
				while ((readBytes = inputStream.read(sBuffer)) != -1) {
					content.write(sBuffer, 0, readBytes);
				}
				inputStream.close();
				String stringJson = new String(content.toByteArray(), "utf-8");
				if (mFlag && mReListener != null) {
					mReListener.onResult(stringJson);
				} else {
					if (mListener != null) {
						// A body that is not JSON or lacks errorCode throws here and lands in the
						// catch, which gives the listener an error result with code 300.
						mListener.onResult(NetHttp
								.getNetBaseResult(stringJson));
					}
				}
				content.close();
				entity.consumeContent();
			} else {
				if (mFlag && mReListener != null) {
					mReListener.onResult(null);
				} else {
					if (mListener != null) {
						mListener.onResult(NetHttp.getNetBaseResult(resp
								.getStatusLine().getStatusCode()));
					}
				}
			}
		} catch (Exception e) {
			if (mFlag && mReListener != null) {
				mReListener.onResult(null);
			} else {
				if (mListener != null) {
					mListener
							.onResult(NetHttp
									.getNetBaseResult(NetHttp.NET_RESULT_EXCEPTION_ERRO));
				}
			}
			e.printStackTrace();
		} finally {
			if (httpGet != null) {
				httpGet.abort();
				httpGet = null;
			}
		}
	}

	@Override
	public void run() {
		withData();
	}

}
