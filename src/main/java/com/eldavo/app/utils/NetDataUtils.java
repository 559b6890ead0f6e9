/*
 * Static helpers for the signed-in staff member's session. They cache per-process state: the
 * related ("brother") company list, per-day work start and end times, and a retry counter for
 * sending the push client id. Local database lookups for departments, staff, work records and
 * time-flow items go through ModelQuery. Server refreshes use HttpNetCore callbacks that update
 * the caches or save settings to XML. refreshStaffInfo runs on sign-in and
 * clearUserInfo/resetXmlInfo run on sign-out, so caches filled by one are emptied by the other.
 * Widget updates, date formatting, input validation and file helpers round out the class.
 */
package com.eldavo.app.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.appwidget.GpsClockWidget;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.dao.ModelUpdate;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.PushCid;
import com.eldavo.app.model.info.RemoveCid;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.info.UserClockStatus;
import com.eldavo.app.model.info.VersionInfo;
import com.eldavo.app.model.info.WorkSetInfo;
import com.eldavo.app.model.net.ChangeUserCompany;
import com.eldavo.app.model.net.CheckVersion;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.service.SyncDataService;
import com.eldavo.app.service.SyncServiceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDataUtils {
	
	/**
	 * Company info read lazily from XML by refreshUserInfo and then reused; clearUserInfo sets it
	 * back to null so the next user's company is read again.
	 */
	private static CompanyInfo mCmpInfo = null;
	
	/**
	 * The three maps are keyed by a "yyyy-MM-dd" day string, and the stored values are in seconds,
	 * not milliseconds; clearFlowTime empties all three on sign-out.
	 */
	private static Map<String, Long> workStartTime = new HashMap<String, Long>();
	private static Map<String, Long> startClockTime = new HashMap<String, Long>();
	private static Map<String, Long> workEndTime = new HashMap<String, Long>();
	/**
	 * Holds at most one entry per companyId, because every insert goes through addBrotherCompanys;
	 * getBrotherCompanys hands out this same list, so callers see later changes.
	 */
	private static List<ChangeUserCompany> mBrotherCompanys = new ArrayList<ChangeUserCompany>();
	/**
	 * Counts consecutive failed attempts to send the push client id; sendCidToServer resets it to
	 * 0 on success or once it passes 5.
	 */
	private static int mCidSendCount = 0;
	
	/**
	 * Version number from the last successful related-company reply; it keeps its previous value
	 * when parsing stops before that key is read.
	 */
	public static int mBrotherCompanyVer = 0;
	
	public static void clearBrotherCompanys() {
		mBrotherCompanys.clear();
	}
	
	private static void clearFlowTime() {
		workStartTime.clear();
		startClockTime.clear();
		workEndTime.clear();
	}
	
	public static List<ChangeUserCompany> getBrotherCompanys() {
		return mBrotherCompanys;
	}
	
	/**
	 * Linear search over the cached list; returns null when no cached company has that id,
	 * including before updateBrotherCompanys has answered.
	 */
	public static ChangeUserCompany getBrotherCompany(int companyId) {
		for(ChangeUserCompany cc : mBrotherCompanys) {
			if(cc.getCompanyId() == companyId) {
				return cc;
			}
		}
		return null;
	}
	
	/**
	 * The first object stored for a companyId wins: adding a second object with id 5 returns early
	 * and leaves the original in place.
	 */
	public static void addBrotherCompanys(ChangeUserCompany c) {
		for(ChangeUserCompany cc : mBrotherCompanys) {
			if(cc.getCompanyId() == c.getCompanyId()) return;
		}
		mBrotherCompanys.add(c);
	}
	
	/**
	 * The list is emptied before the request is sent, so it reads as empty until the callback
	 * fills it, and stays empty if the request fails.
	 */
	public static void updateBrotherCompanys() {
		clearBrotherCompanys();
		ChangeUserCompany brothers = new ChangeUserCompany();
		HttpNetCore.core.netGetToken(brothers, new NetResultListener() {
			
			@Override
			public void onResult(NetBaseResult result) {
				if(result.erroCode == NetBaseResult.SUCCESS) {
					parserCompany(result.object);
				}
			}
		});
	}
	
	/**
	 * A missing "companyBrothers" key makes getJSONArray throw, which skips the broadcast and the
	 * version update. A missing version key still leaves the list filled and the broadcast sent,
	 * because both happen first.
	 */
	private static void parserCompany(JSONObject obj) {
		try {
			JSONArray array = obj.getJSONArray("companyBrothers");
			if(array != null && array.length() > 0) {
				for(int i=0;i<array.length();i++) {
					JSONObject o = array.getJSONObject(i);
				
					ChangeUserCompany c = new ChangeUserCompany();
					c.setJson(o);
					addBrotherCompanys(c);
				}
			}
			MyApplication.sendBroadcast(Constats.UPDATE_ACTIVITY_ACTION);
			
			mBrotherCompanyVer = obj.getInt("companyBrohterVer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True when the current user's own company id appears in the cached related-company list.
	 */
	public static boolean isCompanyHr() {
		for(ChangeUserCompany cc : mBrotherCompanys) {
			if(cc.getCompanyId() == MyUserInfo.getUserInfo().getCompanyId()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True with two or more cached companies, or with exactly one that is not the user's own.
	 * Example: cache [7] with user company 7 gives false; with user company 3 it gives true.
	 */
	public static boolean hasBrotherCompany() {
		if(mBrotherCompanys.size() <= 0) return false;
		if(mBrotherCompanys.size() > 1) return true;
		if(mBrotherCompanys.size() == 1) {
			if(mBrotherCompanys.get(0).getCompanyId() != 
					MyUserInfo.getUserInfo().getCompanyId()) return true;
		}
		return false;
	}
	
	public static boolean hasBrotherCompany(int cmpanyId) {
		for(ChangeUserCompany cc : mBrotherCompanys) {
			if(cc.getCompanyId() == cmpanyId) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a lookup key from the record id plus the current user's company and staff ids, and
	 * lets ModelQuery.find resolve it.
	 */
	public static WorkRecord getWorkRecorde(int id) {
		WorkRecord r = new WorkRecord();
		r.setRecordId(id);
		r.setCompanyId(MyUserInfo.getUserInfo().getCompanyId());
		r.setStaffId(MyUserInfo.getUserInfo().getStaffId());
		
		return (WorkRecord) ModelQuery.find(r);
	}
	
	/**
	 * The argument is in seconds and is multiplied by 1000 only to build the day key. When nothing
	 * is cached for that day, it returns the current time in seconds.
	 */
	public static long getWorkStartTime(long l) {
		String key = NetDataUtils.getYearMonthDayString(l * 1000l);
		if(workStartTime.containsKey(key)) {
			return workStartTime.get(key);		
		}
		else {
			return System.currentTimeMillis()/1000;
		}
	}
	
	public static long getWorkStartTime(String key) {
		if(workStartTime.containsKey(key)) {
			return workStartTime.get(key);		
		}
		else {
			return System.currentTimeMillis()/1000;
		}
	}
	
	/**
	 * Only one start time is kept per day, so a later call for the same day replaces the earlier
	 * value.
	 */
	public static void addWorkStartTime(long sWorkStartTime) {
		String key = NetDataUtils.getYearMonthDayString(sWorkStartTime * 1000l);
		workStartTime.remove(key);
		workStartTime.put(key, sWorkStartTime);
	}
	
	/**
	 * Returns the first non-deleted record of the given type for that day key in the current
	 * company, or null when there is none; the cursor list is closed in both cases.
	 */
	public static WorkRecord getClockRecord(String key,int type) {
		ModeQueryList list = ModelQuery.findList(
				new WorkRecord(),
				"strKey = '"+key+"'"+" and type = "+type+" and deleted = 0 and companyId = "+MyUserInfo.getUserInfo().getCompanyId(), 
				null);
		WorkRecord record = null;
		if(list != null && list.getCount()>0) {
			record = (WorkRecord) list.getFirstModel();
		}
		if(list != null)
			list.close();
		return record;
	}
	
	/**
	 * Same day-keyed replacement as addWorkStartTime, but the value goes into the end-time map
	 * read by getWorkEndTime.
	 */
	public static void addWorkEndTime(long sWorkStartTime) {
		String key = NetDataUtils.getYearMonthDayString(sWorkStartTime *1000l);
		workEndTime.remove(key);
		workEndTime.put(key, sWorkStartTime);
	}
	
	public static long getWorkEndTime(String key) {
		if(workEndTime.containsKey(key)) {
			return workEndTime.get(key);		
		}
		else {
			return System.currentTimeMillis()/1000;
		}
	}
	
	/**
	 * Profile counts as complete only with a non-empty name, a non-empty mobile number and a sex
	 * value other than 0.
	 */
	public static boolean checkUserInfo() {
		return !TextUtils.isEmpty(MyUserInfo.getUserInfo().getName()) 
				&& !TextUtils.isEmpty(MyUserInfo.getUserInfo().getMobile())
				&& MyUserInfo.getUserInfo().getSex() != 0;
	}
	
	// nodeType 7：表示未打卡节点
	public static boolean hasUnClockNode(String strKey) {
		// Any matching row for the current staff member and company, not marked deleted, makes the
		// result true.
		ModeQueryList list = ModelQuery.findList(
			"select * from timeflowitem where strKey = '"+strKey+
			"' and nodeType = 7 and staffId = "+
			MyUserInfo.getUserInfo().getStaffId()
			+" and companyId = " + MyUserInfo.getUserInfo().getCompanyId() +
			" and deleted = 0", 
			TimeFlowItem.class);
		boolean ret = false;
		if(list.getCount()>0) ret = true;
		list.close();
		return ret;
	}
	
	/**
	 * Walks up the department chain. It returns true as soon as it meets a department whose leader
	 * is non-zero and is not the user. Departments the user leads, or with leader 0, pass to their
	 * parent. At the root (parentId 0) the result is true only if the user leads it. Example: the
	 * user leads dept 10, whose root parent has leader 99, which gives true. A department that
	 * cannot be found gives false.
	 */
	public static boolean checkDepatLeader(int depatId) {
		DepartInfo d = getDeptInfo(depatId);
		if(d == null) return false;
		if(MyUserInfo.getUserInfo().getStaffId() == d.getLeaderId() || d.getLeaderId() == 0) {
			if(d.getParentId() == 0) {
				if(MyUserInfo.getUserInfo().getStaffId() == d.getLeaderId()) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return checkDepatLeader(d.getParentId());
			}
		}
		else {
			return true;
		}
	}
	
	/**
	 * Starts the walk from the current user's own department.
	 */
	public static boolean checkDepatLeader() {
		return checkDepatLeader(MyUserInfo.getUserInfo().getDepatId());
	}
	
	/**
	 * The company id comes from saved XML but is replaced by InitUtils.sBrotherCompany when that
	 * is positive and different, so lookups follow the selected related company. The finally block
	 * closes the list even if getFirstModel throws.
	 */
	public static DepartInfo getDeptInfo(int id) {
		DepartInfo info = null;
		
		CompanyInfo company = (CompanyInfo)XmlInfo.getInfoFromXml(CompanyInfo.class, MyApplication.getContext(),
				Constats.XML_COMPANY_INFO_NAME);
		int companyId = company.getCompanyId();
		if(InitUtils.sBrotherCompany > 0 && InitUtils.sBrotherCompany != companyId) {
			companyId = InitUtils.sBrotherCompany;
		}
		
		ModeQueryList list = ModelQuery.findList(new DepartInfo(),
				"deptId = "+id+" and companyId = "+companyId, null);
		if(list != null) {
		
			try {
				info = (DepartInfo) list.getFirstModel();
			} finally {
				if(list != null)
					list.close();
			}
		}
		else {
			if(list != null)
				list.close();
		}
		return info;
	}
	
	/**
	 * Same lookup as the one-argument form, but with the caller's company id and no
	 * related-company override.
	 */
	public static DepartInfo getDeptInfo(int id,int companyId) {
		DepartInfo info = null;
		ModeQueryList list = ModelQuery.findList(new DepartInfo(),
				"deptId = "+id+" and companyId = "+companyId, null);
		if(list != null) {
		
			try {
				info = (DepartInfo) list.getFirstModel();
			} finally {
				if(list != null)
					list.close();
			}
		}
		else {
			if(list != null)
				list.close();
		}
		return info;
		
	}
	
	/**
	 * The root department is the first one with parentId 0 in the effective company, picked with
	 * the same override rule as getDeptInfo.
	 */
	public static DepartInfo getRootDepat() {
		DepartInfo info = null;
		
		CompanyInfo company = (CompanyInfo)XmlInfo.getInfoFromXml(CompanyInfo.class, MyApplication.getContext(),
				Constats.XML_COMPANY_INFO_NAME);
		int companyId = company.getCompanyId();
		if(InitUtils.sBrotherCompany > 0 && InitUtils.sBrotherCompany != companyId) {
			companyId = InitUtils.sBrotherCompany;
		}
		
		ModeQueryList list = ModelQuery.findList(
				new DepartInfo(),
				"parentId = 0 and companyId = "+companyId, null);
		if(list != null) {
		
			try {
				info = (DepartInfo) list.getFirstModel();
			} finally {
				if(list != null)
					list.close();
			}
		}
		else {
			if(list != null)
				list.close();
		}
		return info;
	}
	
	public static DepartInfo getRootDepat(int companyId) {
		DepartInfo info = null;
		
		
		ModeQueryList list = ModelQuery.findList(
				new DepartInfo(),
				"parentId = 0 and companyId = "+companyId, null);
		if(list != null) {
		
			try {
				info = (DepartInfo) list.getFirstModel();
			} finally {
				if(list != null)
					list.close();
			}
		}
		else {
			if(list != null)
				list.close();
		}
		return info;
	}
	
	/**
	 * The company id is stamped from the cached company info before the refresh. The cache is read
	 * once, so a company saved to XML later is only seen after clearUserInfo resets it.
	 */
	public static void refreshUserInfo(MyUserInfo info) {
		if(mCmpInfo == null) {
			mCmpInfo = (CompanyInfo)XmlInfo.getInfoFromXml(CompanyInfo.class, MyApplication.getContext(),
					Constats.XML_COMPANY_INFO_NAME);
		}
		info.setCompanyId(mCmpInfo.getCompanyId());
		ModelUpdate.refresh(info);
	}
	
	/**
	 * Uses the same related-company override as getDeptInfo before looking up the staff row.
	 */
	public static StaffInfo getStaffInfo(int staffId) {
		StaffInfo info = null;
		
		CompanyInfo company = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, MyApplication.getContext(),
				Constats.XML_COMPANY_INFO_NAME);
		int companyId = company.getCompanyId();
		if(InitUtils.sBrotherCompany > 0 && InitUtils.sBrotherCompany != companyId) {
			companyId = InitUtils.sBrotherCompany;
		}
				
		ModeQueryList list = ModelQuery.findList(new StaffInfo(), "staffId = "+staffId+" and companyId = "+companyId, null);
		if(list != null) {
		
			try {
				info = (StaffInfo) list.getFirstModel();
			} finally {
				if(list != null)
					list.close();
			}
		}
		else {
			if(list != null)
				list.close();
		}
		return info;
	}
	
	public static StaffInfo getStaffInfo(int staffId,int companyId) {
		StaffInfo info = null;
		
		ModeQueryList list = ModelQuery.findList(new StaffInfo(), "staffId = "+staffId+" and companyId = "+companyId, null);
		
		if(list != null) {
		
			try {
				info = (StaffInfo) list.getFirstModel();
			} finally {
				if(list != null)
					list.close();
			}
		}
		else {
			if(list != null)
				list.close();
		}
		return info;
		
	}
	
	/**
	 * 获取公司信息
	 */
	public static void refreshCompanyInfo() {
		// On success with a "companyInfo" object, the reply is parsed into a fresh CompanyInfo and
		// saved to XML; the cached mCmpInfo field is not touched here.
		CompanyInfo info = new CompanyInfo();
		
		HttpNetCore.core.netGetToken(info, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if(result.erroCode == NetBaseResult.SUCCESS) {
					if(result.object != null && result.object.has("companyInfo")) {
						CompanyInfo info = new CompanyInfo();
						try {
							info.setJson(result.object.getJSONObject("companyInfo"));
							XmlInfo.saveInfoToXml(info, MyApplication.getContext(),
									Constats.XML_COMPANY_INFO_NAME);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
			}
			
		});
	}
	
	/**
	 * Asks UserClockUtils to recompute each attendance counter in turn: late, leave, unclocked,
	 * overtime, travel and normal.
	 */
	public static void refreshClockCount() {
		UserClockUtils.refreshLateCount();
		UserClockUtils.refreshLeaveCount();
		UserClockUtils.refreshUnClockCount();
		UserClockUtils.refreshOvertimeCount();
		UserClockUtils.refreshTrvalCount();
		UserClockUtils.refreshNormalCount();
	}
	
	/**
	 * Marks the user as having a staff record and starts the sync polling service with interval
	 * 120. It sets the widget to its signed-in state, then fires four independent requests whose
	 * callbacks may finish in any order.
	 */
	public static void refreshStaffInfo(final MyUserInfo info) {
		
		InitUtils.hasStaff = true;
		
		SyncServiceUtils.startPollingService(
				MyApplication.getContext(), 120, 
				SyncDataService.class, SyncDataService.ACTION);
		
		updateWidget(1);
		
		refreshCompanyInfo();
		updateBrotherCompanys();
		refreshClockCount();
		refreshCid();
	}
	
	/**
	 * Reads the stored push client id and sends it only when it is non-empty; sendCidToServer
	 * calls back into this method to retry.
	 */
	public static void refreshCid() {
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(),
    	    	Constats.XML_SETTING_INFO);
    	if(!TextUtils.isEmpty(info.getCid())) NetDataUtils.sendCidToServer(info.getCid());
	}
	
	/**
	 * The "staffInfo" object is applied after "userInfo" onto the same singleton, so staff values
	 * overwrite user values with the same field. A missing "userInfo" key throws before the save,
	 * so nothing is persisted.
	 */
	public static void updateUserInfo() {
		HttpNetCore.core.netGetToken(MyUserInfo.getUserInfo(), new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if(result.erroCode == NetBaseResult.SUCCESS) {
					try {
						MyUserInfo.getUserInfo().setJson(result.object.getJSONObject("userInfo"));
					if(result.object.has("staffInfo")) 
						MyUserInfo.getUserInfo().setJson(result.object.getJSONObject("staffInfo"));
						XmlInfo.saveInfoToXml(MyUserInfo.getUserInfo(), MyApplication.getContext(), Constats.XML_USER_INFO_NAME);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	
	/**
	 * Each failure increments the counter and retries through refreshCid. The sixth consecutive
	 * failure (count above 5) resets the counter and stops, giving one first attempt plus five
	 * retries.
	 */
	public static void sendCidToServer(String cid) {
		PushCid pushCid = new PushCid();
		pushCid.setClientId(cid);
		HttpNetCore.core.netGetToken(pushCid, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				Log.d("test", "getui cilent id send to server:"+result.erroCode);
				
				if(result.erroCode != NetBaseResult.SUCCESS) {
					mCidSendCount++;
					if(mCidSendCount > 5) {
						mCidSendCount = 0;
						return;
					}
					else {
						// 推送到服务器失败，再次发送
						refreshCid();
					}
				}
				else
					NetDataUtils.mCidSendCount = 0;
			}
			
		}, false);
	}
	
	/**
	 * Sends the removal request and ignores whatever the server answers.
	 */
	public static void removeCidFromServer() {
		RemoveCid removeCid = new RemoveCid();
		HttpNetCore.core.netGetToken(removeCid, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				
			}
			
		}, false);
	}
	
	/**
	 * Maps "1" to Sunday through "7" to Saturday by adding a day character to the prefix; any
	 * other input, including null, returns only the prefix.
	 */
	public static String getWeekString(String m) {
		String str = "星期";
		if("1".equals(m)) str += "日";
		else if("2".equals(m)) str += "一";
		else if("3".equals(m)) str += "二";
		else if("4".equals(m)) str += "三";
		else if("5".equals(m)) str += "四";
		else if("6".equals(m)) str += "五";
		else if("7".equals(m)) str += "六";
		return str;
	}
	
	/**
	 * The whole string must match: a leading 1, one character from the bracket class, then exactly
	 * nine digits, eleven characters in all.
	 */
	public static boolean isMobileNO(String mobiles) {  
          Pattern p = Pattern.compile("^1[3|4|5|7|8]\\d{9}$");// 验证手机号 
          Matcher m = p.matcher(mobiles);    
          return m.matches();    
	}
	
	/**
	 * Accepts 6 to 16 ASCII letters or digits and nothing else, so spaces or symbols fail.
	 */
	public static boolean isPassword(String pass) {
		Pattern p = Pattern.compile("^([a-zA-Z0-9]{6,16})$"); //验证密码 
        Matcher m = p.matcher(pass);    
        return m.matches();    
	}
	
	public static boolean isAccount(String account) {
		// The negative lookahead rejects an all-digit account: "1234" fails and "a123" passes,
		// with length limited to 4 to 16 letters or digits.
		Pattern p = Pattern.compile("^(?![0-9]+$)[0-9A-Za-z]{4,16}$"); //验证账号 
        Matcher m = p.matcher(account);    
        return m.matches();    
	}

	public static boolean isEmail(String email) {  
		// The local part takes letters, digits, underscore, hyphen and dot. The domain is either a
		// bracketed dotted-number prefix or dotted labels, ending in 2 to 4 letters or 1 to 3
		// digits, with an optional closing bracket.
		Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
		Matcher m = p.matcher(email);  
		return m.matches();    
	}
	
	public static void copyCityDatabase(Context context) {
		// Copies the city database from assets into app storage only on first run; an existing
		// file, even a smaller one, is left as it is.
		File file = new File(context.getFilesDir(), "city_info.db");
		if (file.exists()) {
			Log.i("log:SplashActivity", MyApplication.getContext().getString(R.string.database_already_exists));
			return;
		}
		Log.i("log:SplashActivity", MyApplication.getContext().getString(R.string.start_copy));
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open("city_info.db");
			fos = new FileOutputStream(file);
			// Copies in 8 KB chunks until read returns -1, writing only the len bytes actually
			// read each time.
			byte[] bt = new byte[8192];
			while(true) {
				int len = is.read(bt);
				if(len == -1) break;
				fos.write(bt, 0, len);
			}
			is.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy closes both streams and drops the partial file, so the next start
			// copies again.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			file.delete();
		}
	}

	/**
	 * Resets only the two notify flags and writes the rest of the saved settings back unchanged.
	 */
	private static void clearSettingInfo() {
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(),
    	    	Constats.XML_SETTING_INFO);
		info.setNotify1(0);
		info.setNotify2(0);
    	XmlInfo.saveInfoToXml(info, MyApplication.getContext(), 
    			Constats.XML_SETTING_INFO);
	}
	
	/**
	 * Passing true keeps the sync polling service running, which lets a caller sign out without
	 * stopping it. After that come clearing the saved user, emptying the token, resetting every
	 * in-memory cache, setting the widget to its signed-out state, and dropping the company cache.
	 */
	private static void clearUserInfo(boolean f) {
		if(!f)
			SyncServiceUtils.stopPollingService(
				MyApplication.getContext(), 
				SyncDataService.class, SyncDataService.ACTION);
		
    	XmlInfo.removeShareInfo(MyUserInfo.class, MyApplication.getContext(),
    			Constats.XML_USER_INFO_NAME);
		
    	InitUtils.hasStaff = false;
    	SessionInfo.getSessionInfo().setToken("");
		MyUserInfo.resetUserInfo(null);
		
		clearSettingInfo();
		clearBrotherCompanys();
		clearFlowTime();
		
		InitUtils.sBrotherCompany = 0;
		
		updateWidget(0);
		
		CommonInterface.clearDeptList();
		
		mCmpInfo = null;
	}
	
	/**
	 * Signs out first, then removes the company, clock status, work-set and data-version XML
	 * stores, so the next start fetches them again.
	 */
	public static void resetXmlInfo(boolean f) {
		clearUserInfo(f);
		
    	XmlInfo.removeShareInfo(CompanyInfo.class, MyApplication.getContext(),
    			Constats.XML_COMPANY_INFO_NAME);
    	XmlInfo.removeShareInfo(UserClockStatus.class, MyApplication.getContext(),
    			Constats.XML_USER_STATUS);
    	XmlInfo.removeShareInfo(WorkSetInfo.class, MyApplication.getContext(),
    			Constats.XML_WORK_SET_IFNO);
    	
    	XmlInfo.removeShareInfo(VersionInfo.class, MyApplication.getContext(), Constats.XML_DATA_VER_NAME);
	}
	
	/**
	 * The database is reset before InitUtils.init runs, so init starts from the emptied store.
	 */
	public static void resetDatabase() {
		InitUtils.resetDatabase();
		InitUtils.init();
	}
	
	/**
	 * Depth-first over the child departments of depatId. Each child first adds its own subtree,
	 * then its own staff ids, each as a space and an id. Staff placed directly in depatId are not
	 * included. Example: child 2 with staff 5 and 6, and grandchild 3 with staff 9, gives " 9 5
	 * 6".
	 */
	public static String getDepatStaffList(int depatId) {
		String ret = "";
		ModeQueryList dList = ModelQuery.findList(
				new DepartInfo(),
				"companyId = "+MyUserInfo.getUserInfo().getCompanyId()
				+" and parentId = "+depatId, null);
		if(dList!=null&&dList.getCount()<=0) {
			dList.close();
		}
		else if(dList != null) {
			for(int i=0;i<dList.getCount();i++) {
				DepartInfo info = (DepartInfo) dList.getModel(i);
				if(info != null) {
					ret += getDepatStaffList(info.getDeptId());
					ModeQueryList sList = ModelQuery.findList(
							new StaffInfo(), 
							"companyId = "+MyUserInfo.getUserInfo().getCompanyId()+
							" and deptId = "+info.getDeptId(), null);
					if(sList!=null&& sList.getCount()>0) {
						for(int j=0;j<sList.getCount();j++) {
							StaffInfo staff = (StaffInfo) sList.getModel(j);
							if(staff != null) {
								ret += " " + staff.getStaffId();
							}
						}
					}
					if(sList != null) {
						sList.close();
					}
					
				}
			}
			dList.close();
		}
		
		return ret;
	}
	
	/**
	 * 更新GPS打卡桌面小部件
	 * @param type 0没有登录状态，1没有签到，2没有关联公司
	 */
	public static void updateWidget(int type) {
		Context context = MyApplication.getContext();
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_gps_clock);
		// The click action is cleared first, so a type other than 0, 1 or 2 leaves the button with
		// no action and no text set.
		rv.setOnClickPendingIntent(R.id.widget_clock_btn, null);
		if(type == 0) {
			rv.setTextViewText(R.id.widget_clock_text, "没有登录，点击登录旺财...");
			rv.setTextViewText(R.id.widget_clock_btn, "登录");
			
			Intent intentClick1 = new Intent("com.eldavo.app.appwidget.GPS_ACTION");
			intentClick1.putExtra("type", 1);
			PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context, 0, intentClick1, 0);
			rv.setOnClickPendingIntent(R.id.widget_clock_btn, pendingIntent1);
		}
		else if(type == 1) {
			rv.setTextViewText(R.id.widget_clock_text, "还没有到GPS预签时间,点击刷新");
			rv.setTextViewText(R.id.widget_clock_btn, "刷新");
			
			Intent intentClick2 = new Intent("com.eldavo.app.appwidget.GPS_REFRESH_ACTION");
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intentClick2, 0);
			rv.setOnClickPendingIntent(R.id.widget_clock_btn, pendingIntent2);
			// Besides wiring the button, type 1 also sends the refresh broadcast right away, so
			// the widget refreshes without a tap.
			MyApplication.getContext().sendBroadcast(intentClick2);
		}
		else if(type == 2) {
			rv.setTextViewText(R.id.widget_clock_text, "请先关联公司...");
			rv.setTextViewText(R.id.widget_clock_btn, "关联");
			Intent intentClick2 = new Intent("com.eldavo.app.appwidget.GPS_ACTION");
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context, 0, intentClick2, 0);
			rv.setOnClickPendingIntent(R.id.widget_clock_btn, pendingIntent2);
		}
		
		Log.e("widget", "+++update widget type:"+type);
		ComponentName componentName = new ComponentName(context, GpsClockWidget.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(MyApplication.getContext());
		// Updates every widget instance of GpsClockWidget with the same views.
		manager.updateAppWidget(componentName, rv);
	}
	/**
	 * Does nothing when there is no user singleton; otherwise it saves the given name and the
	 * current avatar into the stored settings.
	 */
	public static void saveAndRefreshSettingInfo(String str) {
		
        if(MyUserInfo.getUserInfo() != null) {
        	SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(),
	    	    	Constats.XML_SETTING_INFO);    
	    	info.setUserName(str);
	    	info.setUserPic(MyUserInfo.getUserInfo().getAvatar());
	    	XmlInfo.saveInfoToXml(info, MyApplication.getContext(), 
	    			Constats.XML_SETTING_INFO);
	    	
        }
	}
	
	/**
	 * Takes milliseconds and formats in the device's default time zone. A new formatter is made on
	 * each call because SimpleDateFormat is not thread-safe.
	 */
	public synchronized static String getYearMonthString(long s) {
		SimpleDateFormat formatterYearMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA);   
        Date date = new Date(s);   
        return formatterYearMonth.format(date);
	}
	
	public synchronized static String getYearMonthDayString(long s) {
		SimpleDateFormat formatterYearMonthDay = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);   
        Date date = new Date(s);   
        return formatterYearMonthDay.format(date);
	}
	
	public synchronized static String getTimeString(long s) {
		SimpleDateFormat formatterYearMonthDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);   
        Date date = new Date(s);   
        return formatterYearMonthDay.format(date);
	}
	
	public synchronized static String getHourMinuString(long l) {
		SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm", Locale.CHINA);   
        Date date = new Date(l);   
        return formatter.format(date);
	}
	
	public synchronized static String getMonthDayHourMinuString(long l) {
		SimpleDateFormat formatter = new SimpleDateFormat ("MM-dd HH:mm", Locale.CHINA);   
        Date date = new Date(l);   
        return formatter.format(date);
	}
	
    /**
     * Reads to end of stream in 1 KB chunks and closes the input stream on success; read errors
     * propagate to the caller.
     */
    public static byte[] readStream(InputStream inputStream) throws Exception{
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while((len = inputStream.read(buffer)) != -1){
            byteArrayOutputStream.write(buffer, 0, len);
        }
        inputStream.close();
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
    
    /**
     * BigInteger drops leading zero bytes, so the hex string is left-padded to 32 characters.
     * Example: a 31-character result gets one '0' in front. A missing file throws
     * FileNotFoundException, while a failure during hashing returns null.
     */
    public static String getMd5ByFile(File file) throws FileNotFoundException {
        String value = null;
        FileInputStream in = new FileInputStream(file);
        try {
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
            if (value.length() < 32) {
            	int pos = 32 - value.length();
            	String str = "00000000000000000000000000000000";
            	value = str.substring(0, pos) + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        return value;
    }
    
    /**
     * Uses netGet rather than netGetToken. On success the same CheckVersion object is filled from
     * the reply, saved to XML, and announced by broadcast. A failed package lookup ends the method
     * without sending anything.
     */
    public static void checkAppVersion() {
    	final CheckVersion ver = new CheckVersion();
    	
    	try {
			ver.setTermType(1);
			PackageInfo pi = MyApplication.getContext().getPackageManager().getPackageInfo(
					MyApplication.getContext().getPackageName(), 0);
			
			ver.setVersionCode(pi.versionCode);
			ver.setModelId(Build.MODEL);
			ver.setUid(MyUserInfo.getUserInfo().getUserId());
			ver.setChannel(Constats.CHANNEL_NAME);           // 渠道
			ver.setDeviceId(HttpNetCore.getUniqueId());
			
			HttpNetCore.core.netGet(ver, new NetResultListener() {
				@Override
				public void onResult(NetBaseResult result) {
					if(result.erroCode == NetBaseResult.SUCCESS) {
						ver.setJson(result.object);
						// 检测app更新版本
						XmlInfo.saveInfoToXml(ver, MyApplication.getContext(), Constats.XML_CHECK_VERSION);
						MyApplication.sendBroadcast(Constats.UPDATE_APP_ACTION);
					}
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
}
