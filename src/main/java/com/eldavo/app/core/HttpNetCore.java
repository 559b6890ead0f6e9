/*
 * Builds request URLs and signed parameter maps and passes them to NetHttp. Model-based calls take
 * the path from the model class's HttpUrl annotation and prefix the server address stored in
 * SettingInfo; when either is missing, the URL is null and the call does nothing. Every parameter
 * map gets a time-based unique value and an MD5 signc, and token calls add the session token and
 * an MD5 signt built on signc. The device UUID is computed once and cached in a static field.
 */
package com.eldavo.app.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.net.NetHttp;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class HttpNetCore
{
	public static HttpNetCore core = new HttpNetCore();
	public static String mUniqueId = null;

	public void netGet(Model m, NetResultListener listener)
	{
		String url = getUrl(m);
		
		if(!TextUtils.isEmpty(url))
		{
			// Signed without a token and sent as a GET, with the model serialized into param.
			getWithSignc(url, null, m.toHttpObject(), listener);
		}
	}
	public void getIpList(Model m,HashMap<String, String> sParams, NetResultListener listener)
	{
		// The annotation value is used as the full URL, with no stored server address prepended.
		String url = getIpListUrl(m);
		if(!TextUtils.isEmpty(url))
		{
			NetHttp.net.get(url, getUrlParams(sParams, null), listener);
		}
	}
	public void netGetToken(Model m, NetResultListener listener)
	{
		String url = getUrl(m);
		if(!TextUtils.isEmpty(url))
		{
			// Token requests go out through NetHttp.post whatever the method names say.
			getWithToken(url, null, m.toHttpObject(), listener);
		}
	}
	public void netGetToken(Model m, NetResultListener listener,boolean isTokenErro)
	{
		String url = getUrl(m);
		if(!TextUtils.isEmpty(url))
		{
			// isTokenErro is passed through unchanged to NetHttp.post.
			getWithToken(url, null, m.toHttpObject(), listener,isTokenErro);
		}
	}

	public void netPostToken(Model m, NetResultListener listener)
	{
		String url = getUrl(m);
		if(!TextUtils.isEmpty(url))
		{
			postWithToken(url, null, m.toHttpObject(), listener);
		}
	}
	
	public void netGetToken(Model m, HashMap<String,String> p, NetResultListener listener)
	{
		String url = getUrl(m);
		
		if(!TextUtils.isEmpty(url))
		{
			// getWithToken signs this map again, so the unique, signc, token and signt it finally
			// carries are the ones computed there.
			HashMap<String,String> params = getTokenParams(p, null);
			getWithToken(url, params, null, listener);
		}
	}
	public void netUpdateToken(Model m, NetResultListener listener)
	{
		String url = getUrl(m);
		if(!TextUtils.isEmpty(url))
		{
			getWithSignc(url, null, m.toHttpObject(), listener);
		}
	}

	public void netUpdateToken(String path, String upPath, NetResultListener l)
	{
		HashMap<String,String> params = getTokenParams(null, null);
		// The upload URL uses the update server address, the token parameters are combined into it
		// by buildGetMethod, and upfile sends the file at upPath.
		path = NetHttp.buildGetMethod(getUpdateUrl(path), params);
		NetHttp.net.upfile(path, upPath, l);
	}
	
	public void netUploadToken(String path, String upPath, NetResultListener l)
	{
		HashMap<String,String> params = getTokenParams(null, null);
		path = NetHttp.buildGetMethod(getUpdateUrl(path), params);
		NetHttp.net.upfile(path, upPath, l);
	}
	public void netUploadToken(String path, String upPath, JSONObject param, NetResultListener l)
	{
		// As above, but the JSON is also included as param in the signed parameters.
		HashMap<String,String> params = getTokenParams(null, param);
		path = NetHttp.buildGetMethod(getUpdateUrl(path), params);
		NetHttp.net.upfile(path, upPath, l);
	}
	
	private String getUrl(Model m)
	{
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		HttpUrl h = m.getClass().getAnnotation(HttpUrl.class);
		String url = null;
		if(h != null && info != null && !TextUtils.isEmpty(info.getEldavoIp()))
		{
			url = "http://" + info.getEldavoIp() + h.url();
		}
		return url;
	}
	public static String getIpListUrl(Model m)
	{
		HttpUrl h = m.getClass().getAnnotation(HttpUrl.class);
		String url = null;
		if(h != null )
		{
			url = h.url();
		}
		return url;
	}
	public static String getUpdateUrl(String path)
	{
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		String url = null;
		
		// Unlike getUrl, no annotation is involved, because the path is given directly.
		if(info != null)
		{
			url = "http://" + info.getUpdateIp() + path;
		}
		return url;
	}
	public static String getEldavoUrl(String path)
	{
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		String url = null;
		
		if(info != null)
		{
			url = "http://" + info.getEldavoIp() + path;
		}
		return url;
	}
	private HashMap<String,String> getTokenParams(HashMap<String,String> params, JSONObject obj)
	{
		HashMap<String,String> p = getUrlParams(params, obj);
		// signt is the MD5 of the hashed signc, a fixed part and the session token joined by
		// underscores, so it changes whenever signc or the token changes.
		String signc = p.get("signc");
		String token = SessionInfo.getSessionInfo().getToken();
		String signt = signc + "_" + "888888" + "_" + token;
		signt = Md5.getMd5String(signt);
		p.put("token", token);
		p.put("signt", signt);
		return p;
	}

	private void getWithToken(String url, HashMap<String,String> params, JSONObject obj, NetResultListener l)
	{
		NetHttp.net.post(url, getTokenParams(params, obj), l);
	}
	private void getWithToken(String url, HashMap<String,String> params, JSONObject obj, NetResultListener l,boolean isTokenErro)
	{
		NetHttp.net.post(url, getTokenParams(params, obj), l,isTokenErro);
	}
	private void postWithToken(String url, HashMap<String,String> params, JSONObject obj, NetResultListener l)
	{
		NetHttp.net.post(url, getTokenParams(params, obj), l);
	}
	private void getWithSignc(String url, HashMap<String,String> params, JSONObject obj, NetResultListener l)
	{
		NetHttp.net.get(url, getUrlParams(params, obj), l);
	}
	private HashMap<String,String> getUrlParams(HashMap<String,String> params, JSONObject obj)
	{
		// Seconds since the epoch, so requests within the same second share this part of unique.
		long unique = System.currentTimeMillis() / 1000;
		// For time t, unique is t, a fixed part and the device id joined by underscores; signc is
		// the MD5 of unique plus another fixed part.
		String uni = unique + "_" + "1234567890123" + "_" + HttpNetCore.getUniqueId();
		String signc = uni + "_" + "888888";
		// A caller's map is filled in place rather than copied, so the caller sees the added
		// entries.
		HashMap<String,String> p = params == null ? new HashMap<String,String>() : params;
		if(obj != null)
		{
			// The whole model JSON travels as text in a single param field.
			p.put("param", obj.toString());
		}

		p.put("unique", "" + uni);
		p.put("signc", Md5.getMd5String(signc));
		
		return p;
	}

	public static String getUniqueId()
	{
		if(mUniqueId == null)
		{
			TelephonyManager tm = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice, tmSerial, androidId;
			// Prefixing an empty string turns a null id into the text null instead of failing on
			// hashCode.
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			// The high 64 bits come from the Android id hash; the low 64 bits OR the device id
			// hash shifted left by 32 with the SIM serial hash, so the same three values always
			// give the same UUID.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			mUniqueId = deviceUuid.toString();
		}
		return mUniqueId;
	}
}
