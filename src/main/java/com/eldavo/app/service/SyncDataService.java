/*
 * Keeps the local attendance database and an XML-stored version record in step with the server by
 * fetching only what changed since each stored version number. When a staff member exists, onStart
 * asks the server for its current data versions, and parserDataVersion compares each one with
 * mVerInfo. For every kind that is behind (staff, departments, user, time flow, applies, appeals,
 * clock records) it starts one incremental fetch, and it also refreshes company and work-setting
 * data. Each fetch's callback parses the returned list, writes rows through ModelUpdate, advances
 * and saves the matching version, and most callbacks then broadcast an activity refresh. The
 * current user's versions live in mVerInfo and the XML file, other users' versions are VersionInfo
 * rows looked up by user id, and a registered receiver lets other code trigger single syncs.
 */
package com.eldavo.app.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.dao.ModelUpdate;
import com.eldavo.app.model.data.AppealRecord;
import com.eldavo.app.model.data.ApplyAppealRecord;
import com.eldavo.app.model.data.ApplyRecord;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.VersionInfo;
import com.eldavo.app.model.info.WorkSetInfo;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.UserClockUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a started, unbound service: onCreate prepares the version record and the receiver, each
 * onStart begins a sync run, and onDestroy starts the service again.
 */
public class SyncDataService extends Service {

	public static final String ACTION = "com.eldavo.app.service.SyncDataService";

	/**
	 * Version watermark of the logged-in user, mirrored in the XML file named by
	 * XML_DATA_VER_NAME; parsers for the current user change it in memory and then save it back to
	 * that file.
	 */
	private VersionInfo mVerInfo;
	private boolean isCheckVer = false;
	/**
	 * Set when onStart begins a run and cleared once parserDataVersion has dispatched its fetches
	 * or the version request fails; while set, updateData ignores single-sync requests.
	 */
	private boolean isRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only driven through
		// startService and broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		mVerInfo = (VersionInfo) XmlInfo.getInfoFromXml(VersionInfo.class, this,
				Constats.XML_DATA_VER_NAME);

		// Baseline for never-synced kinds: midnight 45 days before now. MILLISECOND is not reset,
		// but the division by 1000 below drops it, e.g. 1,700,000,000,123 ms becomes 1,700,000,000
		// s.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.DAY_OF_YEAR, -45);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		long currentVer = c.getTimeInMillis() / 1000;
		// A zero version means this kind has never been synced; seeding it with the baseline makes
		// the first request start from that point instead of from zero. Staff, department, user
		// and work-record versions are not seeded and start at zero.
		if (mVerInfo.getUpdatedAppealsVer() == 0) {
			mVerInfo.setUpdatedAppealsVer((int) currentVer);
		}

		if (mVerInfo.getUpdatedApplysVer() == 0) {
			mVerInfo.setUpdatedApplysVer((int) currentVer);
		}

		if (mVerInfo.getUpdatedTimeFlowsVer() == 0) {
			mVerInfo.setUpdatedTimeFlowsVer((int) currentVer);
		}

		if (mVerInfo.getDeptApplyListVer() == 0) {
			mVerInfo.setDeptApplyListVer((int) currentVer);
		}

		// Saved at once so the seeded values are what parserDataVersion reads back from the file.
		XmlInfo.saveInfoToXml(mVerInfo, MyApplication.getContext(), Constats.XML_DATA_VER_NAME);

		initReciver();
	}

	private void initReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constats.NET_DATA_REFRESH_ACTION);
		filter.addAction(Constats.NET_NOT_CHECK_ACTION);
		filter.addAction(Constats.NET_GET_CLOCK_RECORD_ACTION);
		filter.addAction(Constats.NET_GET_DEPAT_LIST);
		filter.addAction(Constats.UPDATE_DATA_ACTION);
		filter.addAction(Constats.NET_GET_APPLY_APPEAL_ACTION);
		registerReceiver(mReciver, filter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Without a staff member there is nothing to sync, so the run is skipped and isRunning
		// stays false.
		if (InitUtils.hasStaff) {
			isRunning = true;

			mVerInfo.setUserId(MyUserInfo.getUserInfo().getUserId());
			// Forcing the company version to zero means any positive company version reported by
			// the server triggers NetDataUtils.refreshCompanyInfo in this run.
			mVerInfo.setCompanyInfoVer(0);

			// Also stores the record as a database row keyed by user id, which is what the
			// receiver's ModelQuery.find lookups return for the current user.
			ModelUpdate.refresh(mVerInfo);
			refreshDataVersion();
		}
	}

	// **************************************同步用户信息*******************************************
	/**
	 * 同步用户信息
	 */
	private void syncUserInfo(long verCode) {
		MyUserInfo user = new MyUserInfo();
		user.setVersion(verCode);
		// Asks for user changes newer than verCode; on success the userInfo object replaces the
		// cached user. The users version is not advanced here, so the same comparison fires again
		// on the next run.
		HttpNetCore.core.netGetToken(user, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					MyUserInfo user = new MyUserInfo();
					try {
						user.setJson(result.object.getJSONObject("userInfo"));
						MyUserInfo.resetUserInfo(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, false);
	}

	private void syncStaffInfo(int verCode, int companyId) {
		// A request for the user's own company is sent as company 0. The callback passes that
		// normalized id on, so parserStaffInfo records the version only for the own company: with
		// own company 7, a request for 7 becomes 0 and is recorded, while a request for 9 is not.
		if (companyId == MyUserInfo.getUserInfo().getCompanyId()) {
			companyId = 0;
		}
		// Final so the callback can read back the normalized company id.
		final StaffInfo staff = new StaffInfo();
		staff.setVersion(verCode);
		staff.setCompanyId(companyId);

		HttpNetCore.core.netGetToken(staff, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					if (result.object != null) {
						parserStaffInfo(result.object, staff.getCompanyId());
					}
				}
			}
		}, false);
	}

	/**
	 * 更新员工信息
	 * 
	 * @param object
	 */
	private void parserStaffInfo(JSONObject object, int companyId) {
		try {
			// 其他公司的员工版本不记入本公司
			if (companyId == 0) {
				mVerInfo.setUpdatedStaffsVer(object.getInt("version"));
			}

			// getJSONArray throws when staffList is absent, which skips the save below; any
			// version just set then stays only in memory until a later save.
			JSONArray array = object.getJSONArray("staffList");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					StaffInfo staff = new StaffInfo();
					staff.setJson(item);

					ModelUpdate.refresh(staff);
				}

				// Activities are told to refresh only when at least one row was written.
				MyApplication.sendBroadcast(
						Constats.UPDATE_ACTIVITY_ACTION, 0);
			}

			XmlInfo.saveInfoToXml(mVerInfo, MyApplication.getContext(),
					Constats.XML_DATA_VER_NAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void syncDepatInfo(int verCode, int companyId) {
		// Same normalization as syncStaffInfo: 0 marks the own company, whose department version
		// parserDepartInfo records.
		if (companyId == MyUserInfo.getUserInfo().getCompanyId()) {
			companyId = 0;
		}
		final DepartInfo info = new DepartInfo();
		info.setVersion(verCode);
		info.setCompanyId(companyId);

		HttpNetCore.core.netGetToken(info, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					if (result.object != null) {
						parserDepartInfo(result.object, info.getCompanyId());
					}
				}
			}
		}, false);
	}

	/**
	 * 部门信息
	 * 
	 * @param object
	 */
	private void parserDepartInfo(JSONObject object, int companyId) {
		try {
			// 其他公司的部门版本不记入本公司
			if (companyId == 0) {
				mVerInfo.setUpdatedDepartmentVer(object.getInt("version"));
			}

			JSONArray array = object.getJSONArray("deptList");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					DepartInfo info = new DepartInfo();
					info.setJson(item);

					ModelUpdate.refresh(info);
				}

				MyApplication.sendBroadcast(
						Constats.UPDATE_ACTIVITY_ACTION, 0);
			}

			XmlInfo.saveInfoToXml(mVerInfo, MyApplication.getContext(),
					Constats.XML_DATA_VER_NAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void syncApplyRecord(int verCode, int companyId, final int staffId,
			final int uid) {
		final ApplyRecord apply = new ApplyRecord();

		// Company and staff are set only when syncing someone else; for the current user they are
		// left unset on the request.
		if (uid != MyUserInfo.getUserInfo().getUserId()) {
			apply.setCompanyId(companyId);
			apply.setStaffId(staffId);
		}

		apply.setVersion(verCode);

		HttpNetCore.core.netGetToken(apply, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					if (result.object != null) {
						parserAppyRecord(result.object, staffId, uid);
					}
				}
			}
		}, false);
	}

	private void parserAppyRecord(JSONObject object, int staffId, int uid) {
		try {
			// Chooses whose version to advance. For the current user this is mVerInfo; for another
			// user it is the stored row for that uid, or a new one when find returns null.
			VersionInfo ver = null;
			if (uid != MyUserInfo.getUserInfo().getUserId()) {
				ver = new VersionInfo();
				ver.setUserId(uid);
				ver = (VersionInfo) ModelQuery.find(ver);

				if (ver == null) {
					ver = new VersionInfo();
					ver.setUserId(uid);
				}
			} else {
				ver = mVerInfo;
			}

			ver.setUpdatedApplysVer(object.getInt("version"));

			JSONArray array = object.getJSONArray("applyList");
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					ApplyRecord apply = new ApplyRecord();
					apply.setJson(item);
					// The stored reason is taken from the auditor's description field of the same
					// record.
					apply.setReason(apply.getAuditorDescn());

					ModelUpdate.refresh(apply);

					// Each apply is mirrored into the combined apply/appeal table with type 1,
					// keyed by the day string of its start time and carrying the apply's record
					// id.
					ApplyAppealRecord applyAppeal = new ApplyAppealRecord();
					applyAppeal.setAppleAppealType(1);
					applyAppeal.setCompanyId(apply.getCompanyId());
					applyAppeal.setStartTime(apply.getBeginTime());
					applyAppeal.setEndTime(apply.getEndTime());
					applyAppeal.setStaffId(apply.getStaffId());
					applyAppeal.setStatus(apply.getStatus());
					applyAppeal.setType(apply.getType());
					applyAppeal.setStrKey(NetDataUtils.getTimeString(applyAppeal
							.getStartTime()));
					applyAppeal.setRecordId(apply.getRecordId());

					ModelUpdate.refresh(applyAppeal);
				}

				MyApplication.sendBroadcast(
						Constats.UPDATE_ACTIVITY_ACTION, 0);
			}

			// The current user's version goes to the XML file, another user's to the database row,
			// matching where the sync methods and the receiver read them from.
			if (uid == MyUserInfo.getUserInfo().getUserId()) {
				XmlInfo.saveInfoToXml(ver, MyApplication.getContext(),
						Constats.XML_DATA_VER_NAME);
			} else {
				ModelUpdate.refresh(ver);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void syncAppealRecord(int verCode, int companyId,
			final int staffId, final int uid) {
		final AppealRecord apply = new AppealRecord();
		// Same rule as syncApplyRecord: company and staff are sent only for another user.
		if (uid != MyUserInfo.getUserInfo().getUserId()) {
			apply.setCompanyId(companyId);
			apply.setStaffId(staffId);
		}
		apply.setVersion(verCode);

		HttpNetCore.core.netGetToken(apply, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					if (result.object != null) {
						parserAppealRecord(result.object, staffId, uid);
					}
				}
				// Broadcast runs even on failure, so listeners refresh after every appeal request.
				MyApplication.sendBroadcast(
						Constats.UPDATE_ACTIVITY_ACTION, 0);
			}
		}, false);
	}

	private void parserAppealRecord(JSONObject object, int staffId, int uid) {
		try {
			// Read before the version is touched; a missing appealList throws, and the version
			// stays unchanged.
			JSONArray array = object.getJSONArray("appealList");
			VersionInfo ver = null;
			if (uid != MyUserInfo.getUserInfo().getUserId()) {
				ver = new VersionInfo();
				ver.setUserId(uid);
				ver = (VersionInfo) ModelQuery.find(ver);

				if (ver == null) {
					ver = new VersionInfo();
					ver.setUserId(uid);
				}
			} else {
				ver = mVerInfo;
			}

			ver.setUpdatedAppealsVer(object.getInt("version"));

			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					AppealRecord apply = new AppealRecord();
					apply.setJson(item);
					apply.setReason(apply.getAuditorDescn());

					ModelUpdate.refresh(apply);

					ApplyAppealRecord applyAppeal = new ApplyAppealRecord();
					// Appeals use type 2 in the combined table, keyed by the day of their creation
					// time, with the appeal id as record id and the linked work record id kept.
					applyAppeal.setAppleAppealType(2);
					applyAppeal.setCompanyId(apply.getCompanyId());
					applyAppeal.setStaffId(apply.getStaffId());
					applyAppeal.setStatus(apply.getStatus());
					applyAppeal.setType(apply.getType());
					applyAppeal.setRecordId(apply.getAppealId());
					applyAppeal.setWorkRecordId(apply.getWorkRecordId());
					applyAppeal.setStrKey(NetDataUtils.getTimeString(apply
							.getCreateTime()));

					ModelUpdate.refresh(applyAppeal);
				}
			}

			if (uid == MyUserInfo.getUserInfo().getUserId()) {
				XmlInfo.saveInfoToXml(ver, MyApplication.getContext(),
						Constats.XML_DATA_VER_NAME);
			} else {
				ModelUpdate.refresh(ver);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void syncWorkRecord(int ver, final int companyId, final int staffId,
			final int uid) {
		final WorkRecord record = new WorkRecord();
		// Company and staff are sent only for another user; they are still passed through to the
		// parser for the clock recalculation.
		if (uid != MyUserInfo.getUserInfo().getUserId()) {
			record.setCompanyId(companyId);
			record.setStaffId(staffId);

		}
		record.setVersion(ver);

		HttpNetCore.core.netGetToken(record, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					if (result.object != null) {
						parserWorkRecord(result, staffId, uid, companyId);
					}
				}
				// Uses refresh code 5, unlike the 0 sent by the other syncs.
				MyApplication.sendBroadcast(
						Constats.UPDATE_ACTIVITY_ACTION, 5);
			}
		}, false);
	}

	/**
	 * @param result
	 * @param staffId
	 * @param uid
	 * @param companyId
	 */
	private void parserWorkRecord(NetBaseResult result, int staffId, int uid,
			int companyId) {
		try {
			VersionInfo ver;
			// Selects the version record in the same way as parserAppyRecord: mVerInfo for the
			// current user, otherwise the stored or a new row for uid.
			if (uid != MyUserInfo.getUserInfo().getUserId()) {
				ver = new VersionInfo();
				ver.setUserId(uid);
				ver = (VersionInfo) ModelQuery.find(ver);

				if (ver == null) {
					ver = new VersionInfo();
					ver.setUserId(uid);
				}
			} else {
				ver = mVerInfo;
			}

			ver.setUpdatedWorkRecordsVer(result.object.getInt("version"));
			JSONArray array = result.object.getJSONArray("workRecordList");
			// strKey holds the day currently being collected, so each day's clock summary is
			// recalculated after its records are stored.
			String strKey = "";
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					WorkRecord wor = new WorkRecord();
					String strDate = NetDataUtils
							.getYearMonthDayString(item.getLong("recordDate"));
					// The first record opens the first day without triggering a recalculation.
					if (i == 0) {
						strKey = strDate;
					}
					wor.setJson(item);
					wor.setStrKey(strDate);
					ModelUpdate.refresh(wor);

					// When the day changes, the previous day is recalculated. For days A, A, B:
					// i=2 finds B, recalculates A and moves to B, and the call after the loop
					// recalculates B. A day appearing in two separate runs of the list is
					// recalculated twice.
					if (!strKey.equals(strDate)) {
						UserClockUtils
								.updateNormalClock(strKey, staffId, companyId);
						strKey = strDate;
					}
				}

				UserClockUtils
						.updateNormalClock(strKey, staffId, companyId);
				// The summary counters are refreshed only for the current user's own records.
				if (uid == MyUserInfo.getUserInfo().getUserId()) {
					UserClockUtils.refreshLateCount();
					UserClockUtils.refreshLeaveCount();
					UserClockUtils.refreshUnClockCount();
					UserClockUtils.refreshOvertimeCount();
					UserClockUtils.refreshTrvalCount();
					UserClockUtils.refreshNormalCount();
				}
			}

			if (uid == MyUserInfo.getUserInfo().getUserId()) {
				XmlInfo.saveInfoToXml(ver, MyApplication.getContext(),
						Constats.XML_DATA_VER_NAME);
			} else {
				ModelUpdate.refresh(ver);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新考勤
	 * 
	 * @param verCode
	 */
	private void syncTimeFlow(int verCode) {
		TimeFlowItem flowInfo = new TimeFlowItem();
		// Time flow is synced only for the current user; its version always comes from and goes
		// back to mVerInfo.
		flowInfo.setVersion(verCode);

		HttpNetCore.core.netGetToken(flowInfo, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS && result.object != null) {
					parserTimeFlow(result.object);
				}
			}
		}, false);
	}

	private void parserTimeFlow(JSONObject object) {
		try {
			mVerInfo.setUpdatedTimeFlowsVer(object.getInt("version"));

			JSONArray array = object.getJSONArray("timeflowList");
			String strKey = "";

			// d becomes the earliest node date seen, starting from the stored time-flow date, or
			// from now when none is stored yet.
			long d = mVerInfo.getTimeFlowDate();
			if (d == 0) {
				d = System.currentTimeMillis();
			}

			// Day string of today, used to detect nodes that fall on other days.
			String strTag = NetDataUtils.getYearMonthDayString(System
					.currentTimeMillis());
			boolean needRefreshSysTime = false;
			if (array != null && array.length() > 0) {
				// Walks the list from last to first. Whenever the day changes, a marker row for
				// that day is written before its nodes.
				for (int i = array.length() - 1; i >= 0; i--) {
					TimeFlowItem flow = new TimeFlowItem();
					JSONObject j = array.getJSONObject(i);
					long date = j.getLong("nodeDate");
					String t = NetDataUtils.getYearMonthDayString(date);
					if (!t.equals(strKey)) {
						strKey = t;
						// 写入每天打卡标志
						addFlowTagTime(date);
					}
					flow.setStrKey(NetDataUtils.getYearMonthDayString(date));

					flow.setJson(j);

					// showTime in the node parameters is in seconds; when positive, it is
					// converted to milliseconds and replaces the node time. A parameter string
					// that fails to parse leaves the node time unchanged and does not stop the
					// loop.
					try {
						String param = flow.getNodeParam();
						JSONObject objParam = new JSONObject(param);
						long time = objParam.optLong("showTime") * 1000;

						if (time > 0) {
							flow.setNodeTime(time);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					ModelUpdate.refresh(flow);

					// Keeps the minimum: a stored date of day 10 and nodes on days 12 and 8 leave
					// d at day 8.
					if (date <= d) {
						d = date;
					}
					// The first node not on today sends one time-flow update during the loop; the
					// flag stops further sends until the final one after the loop.
					if (!strTag.equals(strKey) && !needRefreshSysTime) {
						MyApplication.sendUpdateTimeFlow(mVerInfo, 1);
						needRefreshSysTime = true;
					}
				}
				// After a non-empty list, today's end marker is written and a final update is
				// sent.
				addSpaceFlow();
				MyApplication.sendUpdateTimeFlow(mVerInfo, 1);
			}
			// Written even for an empty list, so a zero stored date becomes the current time.
			mVerInfo.setTimeFlowDate(d);

			XmlInfo.saveInfoToXml(mVerInfo, MyApplication.getContext(),
					Constats.XML_DATA_VER_NAME);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a day marker with node type -1 dated at that day's midnight.
	 */
	private static void addFlowTagTime(long date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		String strKey = NetDataUtils.getYearMonthDayString(date);
		long nTime = c.getTimeInMillis();
		// nTime keeps the milliseconds of date because MILLISECOND is not cleared; dividing by
		// 1000 drops them, so the node id depends only on the day.
		int nodeId = (int) (nTime / 1000);

		TimeFlowItem tag = new TimeFlowItem();
		tag.setNodeTime(nTime);
		tag.setNodeDate(nTime);
		tag.setNodeType(-1);
		tag.setStaffId(MyUserInfo.getUserInfo().getStaffId());
		tag.setCompanyId(MyUserInfo.getUserInfo().getCompanyId());
		// The negated midnight seconds give each day its own negative id, so refreshing the same
		// day again targets the same marker.
		tag.setNodeId(nodeId * -1);
		tag.setStrKey(strKey);

		ModelUpdate.refresh(tag);
	}

	/**
	 * Writes one marker for today with node type -2 and fixed node id -1, dated at the next
	 * midnight.
	 */
	private static void addSpaceFlow() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);

		String strDay = NetDataUtils.getYearMonthDayString(c.getTimeInMillis());
		TimeFlowItem f = new TimeFlowItem();
		f.setStrKey(strDay);
		f.setNodeType(-2);
		f.setNodeId(-1);
		f.setStaffId(MyUserInfo.getUserInfo().getStaffId());
		f.setCompanyId(MyUserInfo.getUserInfo().getCompanyId());

		// Moving one day ahead sorts the marker after every node of today.
		c.add(Calendar.DAY_OF_MONTH, 1);
		f.setNodeDate(c.getTimeInMillis());
		f.setNodeTime(c.getTimeInMillis());

		// The condition nodeId = -1 is passed with the row, so each run rewrites the single marker
		// instead of adding one per day.
		ModelUpdate.refresh(f, "nodeId = " + -1);
	}

	private void syncWorkSet(int verCode) {
		final WorkSetInfo work = new WorkSetInfo();
		// Version 0 is always sent, so the whole work setting is fetched each time.
		work.setVersion(verCode);

		HttpNetCore.core.netGetToken(work, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS && result.object != null) {
					try {
						// Settings are saved to their own XML file only when the response contains
						// them; otherwise the previous file is kept.
						if (result.object.has("workSettingInfo")) {
							work.setJson(result.object
									.getJSONObject("workSettingInfo"));
							XmlInfo.saveInfoToXml(work,
									MyApplication.getContext(), Constats.XML_WORK_SET_IFNO);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, false);
	}

	// **************************************同步基本信息***********************************************

	/**
	 * 解析获取到的数据版本信息，如果需要更新，更新相应的数据
	 */
	private void parserDataVersion(NetBaseResult result) {
		try {
			// Reloaded from the file because earlier callbacks save their progress there.
			mVerInfo = (VersionInfo) XmlInfo.getInfoFromXml(VersionInfo.class,
					this, Constats.XML_DATA_VER_NAME);

			VersionInfo ver = new VersionInfo();
			// Without dataVersion, ver keeps the defaults of a new VersionInfo and serves as the
			// server side of each comparison below.
			if (result.object.has("dataVersion")) {
				ver.setJson(result.object.getJSONObject("dataVersion"));
			}

			// Each kind is fetched only when the server's version is higher, and the request sends
			// the local version so that only newer changes are returned.
			if (ver.getUpdatedStaffsVer() > mVerInfo.getUpdatedStaffsVer()) {
				syncStaffInfo(mVerInfo.getUpdatedStaffsVer(), MyUserInfo
						.getUserInfo().getCompanyId());
			}

			if (ver.getUpdatedTimeFlowsVer() > mVerInfo
					.getUpdatedTimeFlowsVer()) {
				syncTimeFlow(mVerInfo.getUpdatedTimeFlowsVer());
			}

			if (ver.getUpdatedUsersVer() > mVerInfo.getUpdatedUsersVer()) {
				syncUserInfo(mVerInfo.getUpdatedUsersVer());
			}

			if (ver.getUpdatedDepartmentVer() > mVerInfo
					.getUpdatedDepartmentVer()) {
				syncDepatInfo(mVerInfo.getUpdatedDepartmentVer(), MyUserInfo
						.getUserInfo().getCompanyId());
			}

			if (ver.getUpdatedApplysVer() > mVerInfo.getUpdatedApplysVer()) {
				syncApplyRecord(mVerInfo.getUpdatedApplysVer(), MyUserInfo
						.getUserInfo().getCompanyId(), MyUserInfo.getUserInfo()
						.getStaffId(), MyUserInfo.getUserInfo().getUserId());
			}

			if (ver.getUpdatedAppealsVer() > mVerInfo.getUpdatedAppealsVer()) {
				syncAppealRecord(mVerInfo.getUpdatedAppealsVer(), MyUserInfo
						.getUserInfo().getCompanyId(), MyUserInfo.getUserInfo()
						.getStaffId(), MyUserInfo.getUserInfo().getUserId());
			}
			if (ver.getUpdatedWorkRecordsVer() > mVerInfo
					.getUpdatedWorkRecordsVer()) {
				syncWorkRecord(mVerInfo.getUpdatedWorkRecordsVer(), MyUserInfo
						.getUserInfo().getCompanyId(), MyUserInfo.getUserInfo()
						.getStaffId(), MyUserInfo.getUserInfo().getUserId());
			}

			// Company info is refreshed and its new version saved at once, not in a callback.
			if (ver.getCompanyInfoVer() > mVerInfo.getCompanyInfoVer()) {
				NetDataUtils.refreshCompanyInfo();
				mVerInfo.setCompanyInfoVer(ver.getCompanyInfoVer());
				XmlInfo.saveInfoToXml(mVerInfo, MyApplication.getContext(),
						Constats.XML_DATA_VER_NAME);
			}

			// Brother-company data has its own version held in NetDataUtils instead of mVerInfo.
			if (ver.getCompanyBrohterVer() > NetDataUtils.mBrotherCompanyVer) {
				NetDataUtils.updateBrotherCompanys();
			}
			syncWorkSet(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached after a JSONException too; the fetches started above may still be running when
		// the flag clears.
		isRunning = false;
	}

	/**
	 * 刷新数据
	 */
	private void refreshDataVersion() {
		Log.e("SyncDataService", "start sync data");
		// Sends the current version record; the response's dataVersion object drives
		// parserDataVersion.
		HttpNetCore.core.netGetToken(mVerInfo, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					parserDataVersion(result);
				} else {
					// Clearing the flag on failure lets updateData run single syncs again.
					isRunning = false;
				}
			}
		}, false);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base implementation forwards to onStart, which is where a sync run begins.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// Service销毁时重新启动Service
		Intent localIntent = new Intent();
		// Starting the service from its own onDestroy makes the system create it again, and
		// onCreate then seeds the versions and registers the receiver anew.
		localIntent.setClass(this, SyncDataService.class);
		startService(localIntent);
		// Copies the version record saved in the file into the database row, so lookups by user id
		// see the latest progress.
		VersionInfo ver = (VersionInfo) XmlInfo.getInfoFromXml(
				VersionInfo.class, MyApplication.getContext(), Constats.XML_DATA_VER_NAME);
		ModelUpdate.refresh(ver);
	}

	/**
	 * Registered in onCreate for the six actions listed there; the base class maps each broadcast
	 * to one of these callbacks.
	 */
	private SyncDataBroadcast mReciver = new SyncDataBroadcast() {

		// 停止版本检测
		@Override
		public void stopCheck() {
			isCheckVer = false;
		}

		@Override
		public void updateData(int params) {
			// Single syncs run only between full runs, after reloading the saved versions.
			if (!isRunning) {
				mVerInfo = (VersionInfo) XmlInfo.getInfoFromXml(
						VersionInfo.class, MyApplication.getContext(),
						Constats.XML_DATA_VER_NAME);
				// 0 syncs clock records, 1 time flow, 2 appeals and 3 applies, each from the
				// current user's stored version; any other value does nothing.
				if (params == 0) {
					// 同步打卡记录
					syncWorkRecord(mVerInfo.getUpdatedWorkRecordsVer(),
							MyUserInfo.getUserInfo().getCompanyId(), MyUserInfo
									.getUserInfo().getStaffId(), MyUserInfo
									.getUserInfo().getUserId());
				} else if (params == 1) {
					// 同步考勤
					syncTimeFlow(mVerInfo.getUpdatedTimeFlowsVer());
				} else if (params == 2) {
					// 同步申诉
					syncAppealRecord(mVerInfo.getUpdatedAppealsVer(), MyUserInfo
							.getUserInfo().getCompanyId(), MyUserInfo
							.getUserInfo().getStaffId(), MyUserInfo
							.getUserInfo().getUserId());
				} else if (params == 3) {
					// 同步申请
					syncApplyRecord(mVerInfo.getUpdatedApplysVer(), MyUserInfo
							.getUserInfo().getCompanyId(), MyUserInfo
							.getUserInfo().getStaffId(), MyUserInfo
							.getUserInfo().getUserId());
				}
			}
		}

		@Override
		public void getDepatList(int companId) {
			// Version 0 fetches the full staff and department lists of the given company. For the
			// user's own company the versions are recorded; for others only the rows are stored.
			syncStaffInfo(0, companId);
			syncDepatInfo(0, companId);
		}

		@Override
		public void getClockRecord(int staffId, int type, int uid,
				int companyId) {
			// Uses the work-record version stored for that user, or 0 for a full fetch when no row
			// exists.
			VersionInfo versionInfo = new VersionInfo();
			versionInfo.setUserId(uid);
			versionInfo = (VersionInfo) ModelQuery.find(versionInfo);
			int ver = 0;
			if (versionInfo != null) {
				ver = versionInfo.getUpdatedWorkRecordsVer();
			}
			syncWorkRecord(ver, companyId, staffId, uid);

		}

		@Override
		public void getApplyAppealRecord(int staffId, int type, int uid,
				int companyId) {
			// Reads both versions from the same stored row, each defaulting to 0, and starts the
			// apply and appeal fetches together.
			VersionInfo versionInfo = new VersionInfo();
			versionInfo.setUserId(uid);
			versionInfo = (VersionInfo) ModelQuery.find(versionInfo);
			int verApply = 0;
			int verAppeal = 0;
			if (versionInfo != null) {
				verApply = versionInfo.getUpdatedApplysVer();
				verAppeal = versionInfo.getUpdatedAppealsVer();
			}
			syncApplyRecord(verApply, companyId, staffId, uid);
			syncAppealRecord(verAppeal, companyId, staffId, uid);
		}
	};
}
