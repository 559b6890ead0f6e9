/*
 * On connectivity changes, fetches server address lists, ranks each address by ping time and
 * persists the fastest choice. onReceive calls getIpList when Wi-Fi is connected, or when mobile
 * is connected while Wi-Fi is not. getIpList requests the lists and hands a successful reply to
 * parserIpList, which pings every host, sorts each list fastest first and passes both to
 * saveIpList. saveIpList stores the first entry of each list in SettingInfo and writes the full
 * ordered lists as JSON to three external-storage folders and to an app-private file. updateIpList
 * later restores the current addresses from that private file, or sets a fixed host and starts a
 * fetch when the file is empty.
 */
package com.eldavo.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.NetDataInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// a device may lack one of the network types
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State mobileState = mobileInfo != null ? mobileInfo.getState() : null;
		// The mobile branch also requires a Wi-Fi entry, so a device reporting no Wi-Fi type never
		// triggers a fetch from this receiver.
		if( wifiState!=null && mobileState!=null && NetworkInfo.State.CONNECTED!=wifiState && NetworkInfo.State.CONNECTED==mobileState ){
			getIpList();
		}else if( wifiState!=null && NetworkInfo.State.CONNECTED==wifiState ){
			getIpList();
		}
	}
	
	public static void getIpList() {
		try {
			PackageInfo pi = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0);
			// Only the version code is set on a fresh NetDataInfo; the other request fields come
			// from its defaults.
			final NetDataInfo info = new NetDataInfo();
			info.setVersionCode(pi.versionCode);
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("deviceType", info.getDeviceType()+"");
			params.put("modeId", info.getModeId()+"");
			params.put("versionCode", info.getVersionCode()+"");
			params.put("channelId", info.getChannelId()+"");
			HttpNetCore.core.getIpList(info, params, new NetResultListener() {
				
				@Override
				public void onResult(NetBaseResult result) {
					// Failed replies and replies without a JSON object leave the stored addresses
					// untouched.
					if (result.erroCode == NetBaseResult.SUCCESS && result.object != null) {
						parserIpList(result.object);
					}
				}
			});
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	private static void parserIpList(JSONObject obj){
		List<PingTimeHolder> mEldavoList = new ArrayList<PingTimeHolder>();
		List<PingTimeHolder> mUpdateList = new ArrayList<PingTimeHolder>();
		try {
			// Each key is read in its own try block, so a missing or malformed "eldaVoIpList" does
			// not stop "updateIpList" from being processed.
			JSONArray array = obj.getJSONArray("eldaVoIpList");
			if(array != null && array.length() > 0){
				for(int i=0;i<array.length();i++){
					String ip = array.getString(i);
					String preip = ip.substring(0, ip.indexOf(":"));
					float t = pingIp(preip);
					PingTimeHolder holder = new PingTimeHolder();
					holder.t = t;
					holder.ip = array.getString(i);
					mEldavoList.add(holder);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			JSONArray array = obj.getJSONArray("updateIpList");
			if(array != null && array.length() > 0){
				for(int i=0;i<array.length();i++){
					String ip = array.getString(i);
					String preip = ip.substring(0, ip.indexOf(":"));
					float t = pingIp(preip);
					PingTimeHolder holder = new PingTimeHolder();
					holder.t = t;
					holder.ip = array.getString(i);
					mUpdateList.add(holder);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both lists are sorted ascending by average ping, so index 0 is the fastest reachable
		// host, and hosts whose ping failed are ranked at 1000 and fall toward the end.
		MyComparator mComp = new MyComparator();
		Collections.sort(mEldavoList, mComp);
		Collections.sort(mUpdateList, mComp);
		saveIpList(mUpdateList, mEldavoList);
	}
	
	private static void saveIpList(List<PingTimeHolder> mUpdateList,List<PingTimeHolder> mEldavoList){
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		// An empty list keeps the previously saved address for that role.
		if(mUpdateList != null && mUpdateList.size() > 0){
			info.setUpdateIp(mUpdateList.get(0).ip);
		}
		if(mEldavoList != null && mEldavoList.size() > 0){
			info.setEldavoIp(mEldavoList.get(0).ip);
		}
		XmlInfo.saveInfoToXml(info, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		
		JSONArray arrayUpdate = new JSONArray();
		for(PingTimeHolder h : mUpdateList){
			arrayUpdate.put(h.ip);
		}
		JSONArray arrayEldavo = new JSONArray();
		for(PingTimeHolder h : mEldavoList){
			arrayEldavo.put(h.ip);
		}
		// The keys written here, "updateList" and "eldavoList", are the ones updateIpList reads
		// back.
		JSONObject obj = new JSONObject();
		try {
			obj.put("updateList", arrayUpdate);
			obj.put("eldavoList", arrayEldavo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String fileName = "iplist.txt";
		String path = Environment.getExternalStorageDirectory().getPath()+"/eldavo/data/";
		String path1 = Environment.getExternalStorageDirectory().getPath()+"/360/data/";
		String path2 = Environment.getExternalStorageDirectory().getPath()+"/QQ/data/";
		// Each copy overwrites any earlier iplist.txt in its folder.
		saveIpListToSdcard(path,fileName,obj.toString());
		saveIpListToSdcard(path1,fileName,obj.toString());
		saveIpListToSdcard(path2,fileName,obj.toString());
		saveIpListToData(fileName, obj.toString());
	}
	
	public static void updateIpList(){
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		String fileName = "iplist.txt";
		// only the app's private copy: the shared storage copies can be written by any app
		String str = getIpListFromData(fileName);
		// An empty or missing private file lands in the else branch. Malformed JSON or a missing
		// key is logged and the settings are saved with whatever was set before the error; for
		// example, a missing "updateList" also skips "eldavoList".
		if(!TextUtils.isEmpty(str)){
			try {
				JSONObject obj = new JSONObject(str);
				JSONArray arrayUpate = obj.getJSONArray("updateList");
				if(arrayUpate!=null&&arrayUpate.length()>0){
					info.setUpdateIp(arrayUpate.getString(0));
				}
				JSONArray arrayEldavo = obj.getJSONArray("eldavoList");
				if(arrayEldavo!=null&&arrayEldavo.length()>0){
					info.setEldavoIp(arrayEldavo.getString(0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// With no saved list, both roles are set to this fixed host and a fetch is started; a
			// successful reply later overwrites them through saveIpList.
			info.setUpdateIp("api.server.example");
			info.setEldavoIp("api.server.example");
			getIpList();
		}
		XmlInfo.saveInfoToXml(info, MyApplication.getContext(), Constats.XML_SETTING_INFO);
	}
	
	private static String getIpListFromData(String fileName){
		try {
			FileInputStream inStream = MyApplication.getContext().openFileInput(fileName);
			 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			 byte[] buffer = new byte[1024];
			 int len = 0;
			 while ((len = inStream.read(buffer)) != -1) {
				 outStream.write(buffer, 0, len);
			 }
			 byte[] content_byte = outStream.toByteArray();
			 // The whole file is decoded with the platform default charset; null is returned only
			 // when opening or reading fails, and an empty file gives an empty string.
			 return new String(content_byte);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private static void saveIpListToData(String fileName,String str){
		try {
			FileOutputStream outStream = MyApplication.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			outStream.write(str.getBytes());
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static void saveIpListToSdcard(String folder,String fileName,String str) {
		final String SDCARD = Environment.MEDIA_MOUNTED;
		// Writing is skipped when external storage is not mounted; folder must end with a slash
		// because the file name is appended directly.
		if (SDCARD.equals(Environment.getExternalStorageState())) {
			File dir = new File(folder);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				FileOutputStream fos = new FileOutputStream(folder+fileName);
				fos.write(str.getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
	}

	/**
	 * Returns the average round-trip time in milliseconds from three pings limited to ten seconds.
	 * It returns 1000 when ping cannot run, exits non-zero or leaves a summary that cannot be
	 * parsed.
	 */
	private static float pingIp(String ip){
        Process p;
        try {
            // the host is passed as a single argument so it cannot add options
            p = Runtime.getRuntime().exec(new String[] { "ping", "-c", "3", "-w", "10", ip });
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer stringBuffer = new StringBuffer();
            String content = "";
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            int status = p.waitFor();
            if (status == 0) {
            	try {
            		String replace = "min/avg/max/mdev = ";
            		// Output lines are joined without breaks, so the text after "min/avg/max/mdev
            		// = " runs to the end; for "min/avg/max/mdev = 12.1/15.3/20.0/2.1 ms" the
            		// second slash field gives 15.3.
            		String results = stringBuffer.substring(stringBuffer.indexOf(replace) + replace.length(), stringBuffer.length());
            		String avg = results.split("/")[1];
            		return Float.parseFloat(avg);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 1000f;
	}
	
    private static class PingTimeHolder
    {
    	/**
    	 * ip holds the full "host:port" string; t holds the average ping in milliseconds, or 1000
    	 * on failure.
    	 */
    	public String ip ;
    	public float t;
    	
    	@Override
    	public String toString() {
    	    return ip+"";
    	}
    }
    
    private static class MyComparator implements Comparator<PingTimeHolder>
    {
    	/**
    	 * Orders by t ascending, returning -1, 1 or 0; equal times, and any comparison involving
    	 * NaN, give 0.
    	 */
    	public int compare(PingTimeHolder p1,PingTimeHolder p2 ){
             int ret = 0;
             float time1 = p1.t;
             float time2= p2.t;
             if (time1<time2)
             {
                 ret = -1;
             }
             else if (time1 != time2)
             {
                 if (time1>time2)
                 {
                     ret = 1;
                 }
             }
             return ret;
    	}

    }

}
