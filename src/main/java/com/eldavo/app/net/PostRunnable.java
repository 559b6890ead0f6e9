/*
 * Runnable that performs one form-encoded HTTP POST through HttpManager and gives the listener a
 * NetBaseResult. On status 200 the result is parsed from the body; otherwise it carries the HTTP
 * status or NET_RESULT_EXCEPTION_ERRO. On a parsed token error it can also broadcast through
 * MyApplication, which isTokenErro controls.
 */
package com.eldavo.app.net;

import android.util.Log;

import com.eldavo.app.activity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class PostRunnable implements Runnable {

	private NetResultListener mListener;
	private HashMap<String, String> mParams;
	private String mUrl;
	/**
	 * Defaults to true, so only the four-argument constructor can turn the token-error broadcast
	 * off.
	 */
	private boolean isTokenErro = true;
	public PostRunnable(String url, HashMap<String, String> params,
			NetResultListener l) {
		this.mListener = l;
		this.mParams = params;
		this.mUrl = url;
	}

	public PostRunnable(String url, HashMap<String, String> params,
			NetResultListener l, boolean isTokenErro) {
		this.mListener = l;
		this.mParams = params;
		this.mUrl = url;
		this.isTokenErro = isTokenErro;
		
	}

	private void withData() throws UnsupportedEncodingException {
		HttpPost httpPost = new HttpPost(mUrl);

		if (mParams != null) {
			List<NameValuePair> vParams = NetHttp.buildPostMethod(mUrl, mParams);
			// This is built outside the try, so an UnsupportedEncodingException skips the listener
			// and reaches run(), which only prints it.
			httpPost.setEntity(new UrlEncodedFormEntity(vParams, "UTF-8"));
			
		}
		
		try {
			HttpResponse resp = HttpManager.execute(httpPost);
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				InputStream inputStream = entity.getContent();
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] sBuffer = new byte[1024];
				int readBytes = 0;
				while ((readBytes = inputStream.read(sBuffer)) != -1) {
					content.write(sBuffer, 0, readBytes);
				}
				inputStream.close();
				String stringJson = new String(content.toByteArray(), "UTF-8");
				// The body is parsed only when a listener exists, so with a null listener the
				// token and session refresh in getNetBaseResult does not happen either.
				if (mListener != null) {
					NetBaseResult result = NetHttp.getNetBaseResult(stringJson);
					if (result.erroCode == NetBaseResult.TOKEN_ERRO) {
						Log.e("erroToken", "url:" + mUrl);
					}
					// erroCode 3 always logs the URL but broadcasts only when isTokenErro is true.
					if (result.erroCode == NetBaseResult.TOKEN_ERRO && isTokenErro) {
						MyApplication.sendTokenErroBroadcast(0);
						
					}
					// erroCode 1 only logs the URL; the result still goes to the listener
					// unchanged.
					if(result.erroCode == 1)
					{
						Log.e("erroToken",  "url:" + mUrl);
					}
					
					mListener.onResult(result);
				}
				entity.consumeContent();
			} else {
				if (mListener != null) {
					mListener.onResult(NetHttp.getNetBaseResult(resp
							.getStatusLine().getStatusCode()));
				}
			}
		} catch (Exception e) {
			if (mListener != null) {
				mListener.onResult(NetHttp
						.getNetBaseResult(NetHttp.NET_RESULT_EXCEPTION_ERRO));
			}
			e.printStackTrace();
		} finally {
			if (httpPost != null) {
				httpPost.abort();
				httpPost = null;
			}
		}
	}

	@Override
	public void run() {
		try {
			withData();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
