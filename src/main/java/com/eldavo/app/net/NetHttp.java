/*
 * Shared network front end. Each get, post, down or upfile call wraps its arguments in a Runnable
 * and submits it to one thread pool, keeping the Future so that cancel() can interrupt unfinished
 * work. The static helpers build GET query strings and POST form pairs, and turn a response body
 * or a failure code into a NetBaseResult. Parsing a body also refreshes the token and session in
 * SessionInfo and saves them to XML when either changes.
 */
package com.eldavo.app.net;

import android.text.TextUtils;
import android.util.Log;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.utils.Constats;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetHttp {

	public static NetHttp net = new NetHttp();

	public static final int NET_RESULT_CODE_OK = 200;

	public static final int NET_RESULT_EXCEPTION_ERRO = 300;

	public static final int CORE_POOL_SIZE = 4;

	private ThreadPoolExecutor threadPool;
	private List<Future<?>> mList;

	public NetHttp() {
		this.mList = new ArrayList<Future<?>>();
		// newCachedThreadPool starts with no core threads, an unbounded maximum and no queue.
		// Raising the core size to 4 keeps up to four threads alive when idle, while busy periods
		// still create extra threads.
		this.threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		this.threadPool.setCorePoolSize(CORE_POOL_SIZE);
	}

	public void get(String url, HashMap<String, String> params,
			NetResponListener l) {
		Future<?> f = this.threadPool.submit(new GetRunnable(url, params, l));
		// Every Future stays in mList until cancel() runs, including those already finished.
		this.mList.add(f);
	}

	public void get(String url, HashMap<String, String> params,
			NetResultListener l) {
		Future<?> f = this.threadPool.submit(new GetRunnable(url, params, l));
		this.mList.add(f);
	}

	public void post(String url, HashMap<String, String> params,
			NetResultListener l) {
		Future<?> f = this.threadPool
				.submit(new PostRunnable(url, params, l));
		this.mList.add(f);
	}
	
	
	public void post(String url, HashMap<String, String> params,
			NetResultListener l, boolean isTokenErro) {
		Future<?> f = this.threadPool
				.submit(new PostRunnable(url, params, l, isTokenErro));
		this.mList.add(f);
	}

	public void down(String url, String path, OnDownloadListener l) {
		Future<?> f = this.threadPool.submit(new DownRunnable(url, path, l));
		this.mList.add(f);
	}

	public void upfile(String url, String path, NetResultListener l) {
		Future<?> f = this.threadPool.submit(new UpFileRunnable(url, path, l));
		this.mList.add(f);
	}

	public void cancel() {
		Iterator<Future<?>> it = this.mList.iterator();
		while (it.hasNext()) {
			Future<?> f = it.next();
			if (f != null && !f.isDone()) {
				f.cancel(true);
			}
			// Every entry is removed, finished or not, so the list is empty afterwards; only
			// unfinished tasks are interrupted.
			it.remove();
		}
	}

	/**
	 * 根据参数与请求路径构建GET请求路径
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String buildGetMethod(final String url,
			Map<String, String> params) {
		String p = "";
		int flag = 0;
		if (params != null) {
			for (Entry<String, String> m : params.entrySet()) {
				String va;
				try {
					// A null value makes URLEncoder throw a NullPointerException, which this
					// method does not catch.
					va = URLEncoder.encode(m.getValue(), "UTF-8");
					// flag counts the entries seen, so only the first pair has no leading '&'. For
					// example, {a="x y"} gives url?a=x+y. Keys are not encoded.
					if (flag == 0) {
						p += m.getKey() + "=" + va;
					} else {
						p += "&" + m.getKey() + "=" + va;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				flag++;
			}
		}
		// A null or empty map still yields the URL with a trailing '?'.
		return url + "?" + p;
	}

	/**
	 * 根据参数与请求路径构建POST路径
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static List<NameValuePair> buildPostMethod(final String url,
			Map<String, String> params) {
		List<NameValuePair> retParams = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Entry<String, String> m : params.entrySet()) {
				retParams.add(new BasicNameValuePair(m.getKey(), m.getValue()));
			}
			return retParams;
		}
		return retParams;
	}

	/**
	 * 解析返回结果，构建NetBaseresult
	 */
	public static NetBaseResult getNetBaseResult(final int code) {
		NetBaseResult result = new NetBaseResult();
		result.erroCode = code;
		// Both branches set the same net_error string, so callers can tell failures apart only by
		// erroCode.
		if(code == NET_RESULT_EXCEPTION_ERRO){
			result.errorMsg = MyApplication.getContext().getString(R.string.net_error);
		}else{
			result.errorMsg = MyApplication.getContext().getString(R.string.net_error);
		}
		return result;
	}

	
	// 刷新token
	public static NetBaseResult getNetBaseResult(final String s)
			throws JSONException {
		NetBaseResult result = new NetBaseResult();
		JSONObject obj = new JSONObject(s);
		// errorCode is required (getInt throws JSONException when it is missing), while time
		// defaults to 0 through optLong.
		result.erroCode = obj.getInt("errorCode");
		result.time = obj.optLong("time");
		boolean save_flag = false;
		if (obj.has("token") && SessionInfo.getSessionInfo() != null) {
			String token = obj.getString("token");
			// This runs only when a SessionInfo exists. An empty token or the literal text "null"
			// is ignored, so the stored token is kept.
			if (!TextUtils.isEmpty(token) && !token.equals("null")) {
				result.token = obj.getString("token");
				SessionInfo.getSessionInfo().setToken(result.token);
				Log.e("erroToken", "refresh token");
				save_flag = true;
			}
		}
		if (obj.has("ret")) {
			// getJSONObject throws if ret is present but is not an object, which fails the whole
			// parse.
			result.object = obj.getJSONObject("ret");
			if (result.object != null && SessionInfo.getSessionInfo() != null) {
				if (result.object.has("session")) {
					SessionInfo.getSessionInfo().setSession(
							result.object.getString("session"));
					save_flag = true;
				}

				// This is checked after the top-level token, so a token inside ret wins. For
				// example, {"token":"A","ret":{"token":"B"}} leaves B in both the result and
				// SessionInfo.
				if (result.object.has("token")) {
					String token = result.object.getString("token");
					if (!TextUtils.isEmpty(token) && !token.equals("null")) {
						result.token = result.object.getString("token");
						SessionInfo.getSessionInfo().setToken(result.token);
						save_flag = true;
					}
				}
			}
		}

		if (obj.has("errorMsg")) {
			result.errorMsg = obj.getString("errorMsg");
		}

		// The session is saved at most once per response, however many of token and session
		// changed.
		if (save_flag) {
			XmlInfo.saveInfoToXml(SessionInfo.getSessionInfo(),
					MyApplication.getContext(), Constats.XML_SESSION);
		}
		return result;
	}
}
