package com.eldavo.stub.server;

import static com.eldavo.stub.server.EldavoServer.FAILED;
import static com.eldavo.stub.server.EldavoServer.TOKEN;
import static com.eldavo.stub.server.EldavoServer.route;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldavo.stub.server.EldavoServer.Fail;
import com.eldavo.stub.server.EldavoServer.Req;

/**
 * Part of the EldavoService stand-in: data versions and sync sets, the time flow generated from
 * what the data holds, clock-in (work hours, GPS range), requests and appeals decided by the
 * leader, colleague testimony, records and statistics.
 */
final class Works
{
	static final String WORK = "/EldavoService/app/token/WorkController/";
	static final String REQ = "/EldavoService/app/token/RequestController/";
	static final String COMMON = "/EldavoService/app/token/CommonController/";
	static final long DAY = 24 * 3600 * 1000L;
	private static final String[] KINDS = { "", "请假", "加班", "出差" };

	private Works()
	{
	}

	static Store store()
	{
		return EldavoServer.store();
	}

	static void install()
	{
		String sync = Accounts.SYNC;
		route(COMMON + "getDataVersion", TOKEN, Works::dataVersion);
		route(sync + "getUpdatedStaffs", TOKEN, r -> rows("staffList",
				Store.where(store().staffs, "companyId", r.company(r.i("companyId")).getInt("companyId")), r));
		route(sync + "getUpdatedDepartments", TOKEN, r -> rows("deptList",
				Store.where(store().depts, "companyId", r.company(r.i("companyId")).getInt("companyId")), r));
		route(COMMON + "getUpdatedTimeflow", TOKEN, r -> rows("timeflowList", flowsOf(r.staff()), r));
		route(sync + "getUpdatedApplyRecords", TOKEN, r -> rows("applyList", Store.where(store().applys, "staffId", target(r)), r));
		route(sync + "getUpdatedAppealRecords", TOKEN, r -> rows("appealList", Store.where(store().appeals, "staffId", target(r)), r));
		route(sync + "getUpdatedWorkRecords", TOKEN, r -> {
			int sid = target(r);
			settle(store().staff(sid));
			return rows("workRecordList", Store.where(store().works, "staffId", sid), r);
		});
		route(sync + "getUpdatedWorkSet", TOKEN, r -> {
			JSONObject c = r.company(0);
			JSONObject ws = new JSONObject(c.getJSONObject("workSet").toString());
			ws.put("companyId", c.getInt("companyId")).put("createTime", c.getLong("createTime") * 1000);
			return new JSONObject().put("workSettingInfo", ws).put("version", c.getInt("ver"));
		});
		route(sync + "getUpdatedCompanyRecords", TOKEN, r -> {
			List<JSONObject> l = awaiting(r.staff(), 0, 1);
			return new JSONObject().put("version", Store.maxVer(l)).put("deptVertifyList", items(l, true));
		});
		route(WORK + "getGpsClockStatus", TOKEN, r -> new JSONObject().put("type", gpsStatus(r.staff())));
		route(WORK + "gpsReserveClock", TOKEN, r -> {
			inRange(r, "gpsClock");
			if (gpsStatus(r.staff) != 1)
			{
				throw new Fail(FAILED, gpsStatus(r.staff) == 4 ? "今天已签到" : "不在签到时间内");
			}
			JSONObject w = clock(r.staff, 1);
			store().flow(r.staff, 100, store().now(), new JSONObject().put("workId", w.getInt("recordId"))
					.put("nodeDesc", "GPS签到时间 " + hhmm(w.getLong("clockTime"))), null);
			return null;
		});
		route(WORK + "gpsClockOut", TOKEN, r -> {
			inRange(r, "gpsClock");
			clock(r.staff, 2);
			return null;
		});
		route(WORK + "wifiClock", TOKEN, r -> {
			JSONObject s = r.staff();
			if (r.company(0).getJSONObject("workSet").optInt("wifiClock") == 2)
			{
				throw new Fail(FAILED, "公司未开启WIFI打卡");
			}
			boolean in = today(s, 1) == null;
			if (in && gpsStatus(s) != 1)
			{
				throw new Fail(FAILED, "不在签到时间内");
			}
			clock(s, in ? 1 : 2).put("wifi", r.s("wifi"));
			return null;
		});
		route(WORK + "getTravelClockStatus", TOKEN, r -> {
			JSONObject trip = trip(r.staff());
			return new JSONObject().put("type", trip == null ? 1 : today(r.staff, 3) == null ? 2 : 3);
		});
		route(WORK + "gpsTravelClock", TOKEN, r -> {
			JSONObject trip = trip(r.staff());
			if (trip == null || today(r.staff, 3) != null)
			{
				throw new Fail(FAILED, trip == null ? "不在出差时间内" : "今天已出差打卡");
			}
			int range = r.company(0).getJSONObject("workSet").optInt("gpsRange");
			double m = distance(r.d("lat"), r.d("lng"), trip.getDouble("lat"), trip.getDouble("lng"));
			if (m > range)
			{
				throw new Fail(FAILED, "不在出差地点范围内（相距" + (int) m + "米）");
			}
			long now = store().now();
			JSONObject w = record(r.staff, 3, now, now);
			w.put("lotRecordId", trip.getInt("recordId"));
			return null;
		});
		route(WORK + "getTravelList", TOKEN, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject x : Store.where(store().applys, "staffId", r.staff().getInt("staffId")))
			{
				if (x.getInt("type") == 3 && x.getInt("deleted") == 0)
				{
					a.put(x);
				}
			}
			return new JSONObject().put("travelList", a);
		});
		route(REQ + "getWifiRecordList", TOKEN, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject w : Store.where(store().works, "staffId", r.staff().getInt("staffId")))
			{
				if (w.has("wifi") && w.getLong("recordDate") == Store.midnight(r.i("date") * 1000L))
				{
					a.put(new JSONObject().put("wifiRecordId", w.getInt("recordId")).put("time", w.getLong("clockTime") / 1000)
							.put("type", w.getInt("type")));
				}
			}
			return new JSONObject().put("wifiRecordList", a);
		});
		route(REQ + "submitLeaveApply", TOKEN, r -> apply(r, 1, "applyHoliday"));
		route(REQ + "submitOvertimeApply", TOKEN, r -> apply(r, 2, "applyWork"));
		route(REQ + "submitTravelApply", TOKEN, r -> apply(r, 3, "applyTravel"));
		route(REQ + "submitWorkAppeal", TOKEN, Works::appeal);
		route(REQ + "cancelRequest", TOKEN, r -> {
			JSONObject a = Store.find(store().applys, "recordId", r.i("requestId"));
			if (a == null || a.getInt("staffId") != r.staff().getInt("staffId") || a.getInt("status") != 1)
			{
				throw new Fail(FAILED, "该申请不能撤销");
			}
			a.put("deleted", 1);
			store().touch(a);
			JSONObject f = Store.find(store().flows, "nodeId", a.optInt("leaderNode"));
			f.put("deleted", 1);
			store().touch(f);
			return null;
		});
		route(REQ + "colleagueTestify", TOKEN, Works::testify);
		route(REQ + "getNewWaitVerifyList", TOKEN, r -> {
			List<JSONObject> l = awaiting(r.staff(), r.i("deptId"), r.i("status"));
			JSONObject ret = new JSONObject().put("verifyList", items(l, true)).put("appealList", items(l, false));
			return ret.put("deptApplyListVer", Store.maxVer(awaiting(r.staff, 0, 1)));
		});
		route(REQ + "passOrRejectApplyAndAppeal", TOKEN, Works::decide);
		route(COMMON + "getPersWorkList", TOKEN, Works::workList);
		route(WORK + "getWorkRecordList", TOKEN, Works::workList);
		route(WORK + "getDeptWorkRecordStatByDay", TOKEN, r -> {
			JSONObject c = r.company(r.i("companyId"));
			JSONObject ret = new JSONObject();
			for (String k : new String[] { "clockin", "clockout", "noclockin", "noclockout", "late", "leave", "wark", "travel",
					"noclocktravel" })
			{
				ret.put(k, new JSONArray());
			}
			for (JSONObject s : store().staffsOf(c.getInt("companyId"), r.i("deptId")))
			{
				JSONObject st = dayStat(s, Store.midnight(r.i("time") * 1000L));
				for (String k : keys(st))
				{
					if (ret.has(k))
					{
						ret.getJSONArray(k).put(st.get(k));
					}
				}
			}
			return ret;
		});
		route(WORK + "getDeptWorkRecordStat", TOKEN, r -> {
			JSONObject c = r.company(r.i("companyId"));
			JSONObject ret = new JSONObject();
			for (String k : new String[] { "normal", "noclockin", "noclockout", "late", "leave", "wark", "travel", "noclocktravel" })
			{
				ret.put(k, new JSONArray());
			}
			for (JSONObject s : store().staffsOf(c.getInt("companyId"), r.i("deptId")))
			{
				JSONObject n = monthStat(s, r.i("year"), r.i("month"));
				for (String k : keys(ret))
				{
					if (n.optInt(k) > 0)
					{
						ret.getJSONArray(k).put(new JSONObject().put("staffId", s.getInt("staffId")).put("count", n.getInt(k)));
					}
				}
			}
			return new JSONObject().put("retList", ret);
		});
		route(WORK + "getStaffWorkRecordStat", TOKEN, r -> monthStat(store().staff(target(r)), r.i("year"), r.i("month")));
		route(Accounts.CMP + "getCompanyYesterdayInfo", TOKEN, Works::yesterday);
	}

	/** Turns the seed's clock history into records, counting workdays back from today. */
	static void seed(Store st) throws JSONException
	{
		for (JSONObject h : st.history)
		{
			JSONObject s = st.staff(h.getInt("staffId"));
			JSONObject c = st.company(s.getInt("companyId"));
			long d = st.workdayBefore(c, h.getInt("daysAgo"));
			for (int type = 1; type <= 2; type++)
			{
				String t = h.getString(type == 1 ? "in" : "out");
				record(s, type, workTime(c, d, type), t.length() == 0 ? 0 : d + Store.minutes(t) * 60000L);
			}
		}
	}

	private static List<String> keys(JSONObject o)
	{
		List<String> l = new ArrayList<String>();
		for (Iterator<String> it = o.keys(); it.hasNext();)
		{
			l.add(it.next());
		}
		return l;
	}

	// ---- sync ----

	/** {version, key: rows changed after the requested version}; version is the newest of all rows. */
	private static JSONObject rows(String key, List<JSONObject> rows, Req r) throws JSONException
	{
		return new JSONObject().put("version", Store.maxVer(rows)).put(key, Store.after(rows, r.i("version")));
	}

	/** The staff asked about (another one of an accessible company), else the caller. */
	private static int target(Req r)
	{
		JSONObject own = r.staff();
		JSONObject s = r.i("staffId") > 0 ? store().staff(r.i("staffId")) : own;
		if (s == null)
		{
			throw new Fail(FAILED, "没有该员工");
		}
		r.company(s.optInt("companyId"));
		return s.optInt("staffId");
	}

	private static JSONObject dataVersion(Req r) throws JSONException
	{
		JSONObject s = r.staff();
		int cid = s.getInt("companyId");
		int sid = s.getInt("staffId");
		settle(s);
		List<JSONObject> flows = flowsOf(s);
		JSONObject v = new JSONObject();
		v.put("updatedStaffsVer", Store.maxVer(Store.where(store().staffs, "companyId", cid)));
		v.put("updatedDepartmentVer", Store.maxVer(Store.where(store().depts, "companyId", cid)));
		v.put("updatedTimeFlowsVer", Store.maxVer(flows));
		v.put("updatedUsersVer", r.user.getInt("ver"));
		v.put("updatedApplysVer", Store.maxVer(Store.where(store().applys, "staffId", sid)));
		v.put("updatedAppealsVer", Store.maxVer(Store.where(store().appeals, "staffId", sid)));
		v.put("updatedWorkRecordsVer", Store.maxVer(Store.where(store().works, "staffId", sid)));
		v.put("updatedcompanyInfoVer", store().company(cid).getInt("ver"));
		v.put("updatedWorkSetVer", store().company(cid).getInt("ver"));
		v.put("companyBrohterVer", Store.maxVer(store().brothersOf(s)));
		v.put("deptApplyListVer", Store.maxVer(awaiting(s, 0, 1)));
		v.put("userId", r.user.getInt("userId"));
		long first = 0;
		for (JSONObject f : flows)
		{
			first = first == 0 ? f.getLong("nodeDate") : Math.min(first, f.getLong("nodeDate"));
		}
		v.put("timeFlowDate", first);
		return new JSONObject().put("dataVersion", v);
	}

	/** The staff member's time flow, newest first, with today's daily items generated. */
	private static List<JSONObject> flowsOf(JSONObject s) throws JSONException
	{
		settle(s);
		JSONObject c = store().company(s.getInt("companyId"));
		long today = Store.midnight(store().now());
		String key = s.getInt("staffId") + ":" + today;
		if (Store.isWorkday(c, today) && store().done.add(key + ":hours"))
		{
			store().flow(s, 101, workTime(c, today, 1), new JSONObject().put("nodeDesc", "上班时间"), "上班时间 " + c.getString("workStart"));
			store().flow(s, 102, workTime(c, today, 2), new JSONObject().put("nodeDesc", "下班时间"), "下班时间 " + c.getString("workEnd"));
		}
		boolean leader = !Store.where(store().depts, "leaderId", s.getInt("staffId")).isEmpty();
		if ((leader || !store().brothersOf(s).isEmpty()) && store().done.add(key + ":summary"))
		{
			store().flow(s, 59, today + 8 * 3600000L, new JSONObject().put("nodeDesc", "昨日总结"), null);
		}
		List<JSONObject> l = Store.where(store().flows, "staffId", s.getInt("staffId"));
		Collections.sort(l, new Comparator<JSONObject>()
		{
			@Override
			public int compare(JSONObject a, JSONObject b)
			{
				return Long.compare(b.optLong("nodeTime"), a.optLong("nodeTime"));
			}
		});
		return l;
	}

	// ---- clock-in ----

	static long workTime(JSONObject c, long day, int type) throws JSONException
	{
		return day + Store.minutes(c.getString(type == 1 ? "workStart" : "workEnd")) * 60000L;
	}

	/** The staff member's record of a type on a day. */
	static JSONObject dayRecord(JSONObject s, long day, int type)
	{
		for (JSONObject w : Store.where(store().works, "staffId", s.optInt("staffId")))
		{
			if (w.optLong("recordDate") == day && w.optInt("type") == type && w.optInt("deleted") == 0)
			{
				return w;
			}
		}
		return null;
	}

	static JSONObject today(JSONObject s, int type)
	{
		return dayRecord(s, Store.midnight(store().now()), type);
	}

	/**
	 * Adds a clock record (clock 0 = missed) and its time-flow item: on-duty after the work time is
	 * late, off-duty before it left early; a record that isn't normal may be appealed.
	 */
	static JSONObject record(JSONObject s, int type, long workTime, long clock) throws JSONException
	{
		Store st = store();
		int result = clock == 0 ? 3 : type == 1 && clock > workTime ? 2 : type == 2 && clock < workTime ? 4 : 1;
		JSONObject w = new JSONObject();
		w.put("recordId", st.nextId()).put("companyId", s.getInt("companyId")).put("staffId", s.getInt("staffId"));
		w.put("type", type).put("result", result).put("appealStatus", result == 1 || type == 3 ? 0 : 1);
		w.put("workTime", workTime).put("clockTime", clock).put("recordDate", Store.midnight(workTime));
		w.put("startTime", 0L).put("endTime", 0L).put("lotRecordId", 0).put("deleted", 0).put("ver", st.ver());
		st.works.add(w);
		int node = type == 3 ? 33 : type == 1 ? new int[] { 0, 1, 3, 2 }[result] : result == 1 ? 12 : result == 3 ? 13 : 7;
		String desc = clock == 0 ? "未打卡" : (type == 1 ? "签到 " : type == 2 ? "签退 " : "出差打卡 ") + hhmm(clock);
		st.flow(s, node, clock == 0 ? workTime : clock, new JSONObject().put("workId", w.getInt("recordId"))
				.put("workTime", workTime / 1000).put("clockTime", clock / 1000).put("workType", type).put("nodeDesc", desc), null);
		return w;
	}

	/** Clocks in (type 1) or out (type 2) now, within the day's work hours. */
	private static JSONObject clock(JSONObject s, int type) throws JSONException
	{
		JSONObject c = store().company(s.getInt("companyId"));
		long day = Store.midnight(store().now());
		if (!Store.isWorkday(c, day))
		{
			throw new Fail(FAILED, "今天不是工作日");
		}
		if (type == 2 && today(s, 1) == null)
		{
			throw new Fail(FAILED, "今天还没有签到");
		}
		if (today(s, type) != null)
		{
			throw new Fail(FAILED, type == 1 ? "今天已签到" : "今天已签退");
		}
		return record(s, type, workTime(c, day, type), store().now());
	}

	/** 1 may clock in (from 3 h before work until its end), 2 may clock out, 3 outside the time, 4 done. */
	static int gpsStatus(JSONObject s) throws JSONException
	{
		JSONObject c = store().company(s.getInt("companyId"));
		long now = store().now();
		long day = Store.midnight(now);
		if (!Store.isWorkday(c, day))
		{
			return 3;
		}
		if (today(s, 1) == null)
		{
			return now >= workTime(c, day, 1) - 3 * 3600000L && now < workTime(c, day, 2) ? 1 : 3;
		}
		return today(s, 2) == null && now >= workTime(c, day, 2) ? 2 : 4;
	}

	/** Refuses a GPS clock when the feature is off or the fix is farther from the company than the work setting's range. */
	private static void inRange(Req r, String feature) throws JSONException
	{
		JSONObject c = r.company(0);
		JSONObject ws = c.getJSONObject("workSet");
		if (ws.optInt(feature) == 2)
		{
			throw new Fail(FAILED, "公司未开启GPS打卡");
		}
		double m = distance(r.d("lat"), r.d("lng"), Double.parseDouble(c.getString("lat")), Double.parseDouble(c.getString("lng")));
		if (m > ws.getInt("gpsRange"))
		{
			throw new Fail(FAILED, "不在打卡范围内（距公司" + (int) m + "米）");
		}
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String hhmm(long ms)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	/** Passed requests of a type covering a time. */
	private static JSONObject passed(JSONObject s, int type, long from, long to)
	{
		for (JSONObject a : Store.where(store().applys, "staffId", s.optInt("staffId")))
		{
			if (a.optInt("type") == type && a.optInt("status") == 2 && a.optInt("deleted") == 0
					&& a.optLong("beginTime") < to && a.optLong("endTime") > from)
			{
				return a;
			}
		}
		return null;
	}

	private static JSONObject trip(JSONObject s)
	{
		long now = store().now();
		return passed(s, 3, now, now + 1);
	}

	/** Closes the workdays that ended since the server opened: a missing clock becomes a missed record. */
	static void settle(JSONObject s) throws JSONException
	{
		JSONObject c = store().company(s.getInt("companyId"));
		long today = Store.midnight(store().now());
		for (long d = store().openedDay; d < today; d = Store.addDays(d, 1))
		{
			if (Store.isWorkday(c, d) && d >= Store.midnight(s.getLong("entryTime")) && s.optInt("userId") > 0
					&& store().done.add(s.getInt("staffId") + ":settle:" + d)
					&& passed(s, 1, d, d + DAY) == null && passed(s, 3, d, d + DAY) == null)
			{
				for (int type = 1; type <= 2; type++)
				{
					if (dayRecord(s, d, type) == null)
					{
						record(s, type, workTime(c, d, type), 0);
					}
				}
			}
		}
	}

	// ---- requests, appeals, decisions ----

	private static JSONObject approver(JSONObject s)
	{
		JSONObject leader = store().approverOf(s);
		if (leader == null)
		{
			throw new Fail(FAILED, "没有审批人，请联系公司管理员");
		}
		return leader;
	}

	private static JSONObject apply(Req r, int type, String feature) throws JSONException
	{
		JSONObject s = r.staff();
		if (r.company(0).getJSONObject("workSet").optInt(feature) == 2)
		{
			throw new Fail(FAILED, "公司未开启" + KINDS[type] + "申请");
		}
		long begin = r.i("beginTime") * 1000L;
		long end = r.i("endTime") * 1000L;
		if (begin <= 0 || end <= begin)
		{
			throw new Fail(FAILED, "结束时间必须晚于开始时间");
		}
		if (r.s("desc").trim().length() == 0)
		{
			throw new Fail(FAILED, "请填写" + KINDS[type] + "事由");
		}
		if (type == 3 && (r.d("lat") <= 0 || r.d("lng") <= 0 || r.s("address").length() == 0))
		{
			throw new Fail(FAILED, "请选择出差地点");
		}
		JSONObject leader = approver(s);
		JSONObject a = new JSONObject();
		a.put("recordId", store().nextId()).put("companyId", s.getInt("companyId")).put("staffId", s.getInt("staffId"));
		a.put("type", type).put("childType", type == 1 ? (r.i("leaveType") > 0 ? r.i("leaveType") : 3) : 0).put("status", 1);
		a.put("beginTime", begin).put("endTime", end).put("desc", r.s("desc")).put("address", r.s("address"));
		a.put("lat", r.d("lat")).put("lng", r.d("lng")).put("auditorId", leader.getInt("staffId")).put("auditorDescn", "");
		a.put("createTime", store().now()).put("deleted", 0).put("ver", store().ver());
		store().applys.add(a);
		JSONObject p = item(a, true).put("applyStartTime", begin / 1000).put("applyEndTime", end / 1000)
				.put("applyAddress", r.s("address")).put("nodeDesc", s.optString("name") + "提交了" + KINDS[type] + "申请");
		a.put("leaderNode", store().flow(leader, 60, store().now(), p, null).getInt("nodeId"));
		return null;
	}

	/** The appealed record's time-flow type: appealing, succeeded, failed (by its present type). */
	private static final int[][] APPEAL_NODES = { { 3, 4, 5, 6 }, { 7, 8, 9, 10 }, { 13, 14, 15, 16 } };

	private static void appealNode(JSONObject w, int stage) throws JSONException
	{
		for (JSONObject f : Store.where(store().flows, "workRecordId", w.getInt("recordId")))
		{
			for (int[] n : APPEAL_NODES)
			{
				for (int i = 0; i < 3; i++)
				{
					if (f.getInt("nodeType") == n[i])
					{
						f.put("nodeType", n[stage]);
						store().touch(f);
						break;
					}
				}
			}
		}
	}

	private static JSONObject appeal(Req r) throws JSONException
	{
		JSONObject s = r.staff();
		JSONObject w = Store.find(store().works, "recordId", r.i("workId"));
		if (w == null || w.getInt("staffId") != s.getInt("staffId") || w.getInt("appealStatus") != 1)
		{
			throw new Fail(FAILED, "该记录不能申诉");
		}
		if (r.s("desc").trim().length() == 0)
		{
			throw new Fail(FAILED, "请填写申诉说明");
		}
		JSONObject leader = approver(s);
		JSONObject a = new JSONObject();
		a.put("appealId", store().nextId()).put("workRecordId", w.getInt("recordId")).put("companyId", s.getInt("companyId"));
		a.put("staffId", s.getInt("staffId")).put("status", 1).put("appealType", r.i("appealType"));
		a.put("type", w.getInt("result") == 2 ? 3 : w.getInt("type") == 3 ? 4 : w.getInt("type")).put("desc", r.s("desc"));
		a.put("createTime", store().now()).put("auditorId", leader.getInt("staffId")).put("auditorDescn", "");
		a.put("testifyList", "").put("deleted", 0).put("ver", store().ver());
		store().appeals.add(a);
		w.put("appealStatus", 2);
		store().touch(w);
		appealNode(w, 1);
		JSONObject p = item(a, false).put("workId", w.getInt("recordId")).put("nodeDesc", s.optString("name") + "提交了考勤申诉");
		a.put("leaderNode", store().flow(leader, 60, store().now(), p, null).getInt("nodeId"));
		// colleagues of the department may testify
		for (JSONObject o : store().staffsOf(s.getInt("companyId"), s.getInt("deptId")))
		{
			if (o.getInt("deptId") == s.getInt("deptId") && o != s && o != leader && o.optInt("userId") > 0)
			{
				store().flow(o, 30, store().now(), new JSONObject().put("requestId", a.getInt("appealId"))
						.put("appealType", a.getInt("appealType")).put("staffId", s.getInt("staffId"))
						.put("workTime", w.getLong("workTime") / 1000).put("workType", w.getInt("type"))
						.put("nodeDesc", "请为同事作证"), s.optString("name") + ":" + r.s("desc"));
			}
		}
		return null;
	}

	private static JSONObject testify(Req r) throws JSONException
	{
		JSONObject f = Store.find(store().flows, "nodeId", r.i("timeFlowId"));
		if (f == null || f.getInt("staffId") != r.staff().getInt("staffId") || f.getInt("nodeType") != 30 || f.getInt("deleted") != 0)
		{
			throw new Fail(FAILED, "该作证已失效");
		}
		int result = r.i("testifyResult");
		if (result < 1 || result > 3)
		{
			throw new Fail(FAILED, "作证结果不正确");
		}
		JSONObject a = Store.find(store().appeals, "appealId", f.getInt("appealId"));
		String list = a.getString("testifyList");
		a.put("testifyList", (list.length() > 0 ? list + "," : "") + r.staff.optString("name") + ":"
				+ new String[] { "", "同意", "不明确", "不同意" }[result]);
		store().touch(a);
		f.put("deleted", 1);
		store().touch(f);
		return null;
	}

	/** A request or appeal as the verify list (and its time-flow item) shows it; times in seconds. */
	private static JSONObject item(JSONObject x, boolean apply) throws JSONException
	{
		JSONObject o = new JSONObject();
		o.put("staffId", x.getInt("staffId")).put("status", x.getInt("status")).put("desc", x.getString("desc"));
		o.put("requestTime", x.getLong("createTime") / 1000);
		if (apply)
		{
			o.put("requestId", x.getInt("recordId")).put("applyType", x.getInt("type")).put("leaveType", x.getInt("childType"));
			o.put("beginTime", x.getLong("beginTime") / 1000).put("endTime", x.getLong("endTime") / 1000);
			return o.put("address", x.getString("address"));
		}
		JSONObject w = Store.find(store().works, "recordId", x.getInt("workRecordId"));
		o.put("requestId", x.getInt("appealId")).put("type", x.getInt("type")).put("appealType", x.getInt("appealType"));
		o.put("appealTime", x.getLong("createTime") / 1000).put("workTime", w.getLong("workTime") / 1000);
		o.put("clockTime", w.getLong("clockTime") / 1000).put("testifyList", x.getString("testifyList"));
		return o.put("wifiId", "").put("wifiTime", 0).put("wifiType", 0);
	}

	private static JSONArray items(List<JSONObject> l, boolean apply) throws JSONException
	{
		JSONArray a = new JSONArray();
		for (JSONObject x : l)
		{
			if (x.has("recordId") == apply)
			{
				a.put(item(x, apply));
			}
		}
		return a;
	}

	/** Requests and appeals the leader decides: pending (status 1) or decided (other status). */
	private static List<JSONObject> awaiting(JSONObject leader, int deptId, int status)
	{
		List<JSONObject> l = new ArrayList<JSONObject>();
		List<JSONObject> all = new ArrayList<JSONObject>(store().applys);
		all.addAll(store().appeals);
		for (JSONObject x : all)
		{
			JSONObject s = store().staff(x.optInt("staffId"));
			if (x.optInt("auditorId") == leader.optInt("staffId") && x.optInt("deleted") == 0
					&& (status == 1) == (x.optInt("status") == 1) && (deptId <= 0 || store().inDept(s.optInt("deptId"), deptId)))
			{
				l.add(x);
			}
		}
		return l;
	}

	private static JSONObject decide(Req r) throws JSONException
	{
		JSONObject me = r.staff();
		int result = r.i("verifyResult");
		JSONArray list = r.p.optJSONArray("requestList");
		if (list == null || list.length() == 0 || result < 1 || result > 2)
		{
			throw new Fail(FAILED, "请选择要审批的申请");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject q = list.getJSONObject(i);
			JSONObject x = q.getInt("type") == 2 ? Store.find(store().applys, "recordId", q.getInt("requestId"))
					: Store.find(store().appeals, "appealId", q.getInt("requestId"));
			if (x == null || x.getInt("auditorId") != me.getInt("staffId") || x.getInt("status") != 1 || x.getInt("deleted") != 0)
			{
				throw new Fail(FAILED, "该申请已处理或不存在");
			}
			rows.add(x);
		}
		String word = result == 1 ? "通过" : "拒绝";
		for (JSONObject x : rows)
		{
			boolean apply = x.has("recordId");
			JSONObject s = store().staff(x.getInt("staffId"));
			x.put("status", result + 1).put("auditorDescn", me.optString("name") + word);
			store().touch(x);
			JSONObject f = Store.find(store().flows, "nodeId", x.getInt("leaderNode"));
			f.put("nodeParam", new JSONObject(f.getString("nodeParam")).put("status", result + 1).toString());
			store().touch(f);
			String kind = apply ? KINDS[x.getInt("type")] + "申请" : "考勤申诉";
			JSONObject p = new JSONObject().put("staffId", s.getInt("staffId")).put("requestId", apply ? x.getInt("recordId") : x.getInt("appealId"))
					.put("status", result + 1).put("nodeDesc", "你的" + kind + "已被" + me.optString("name") + word);
			store().flow(s, 65, store().now(), p, null);
			if (!apply)
			{
				JSONObject w = Store.find(store().works, "recordId", x.getInt("workRecordId"));
				w.put("appealStatus", result == 1 ? 3 : 4);
				store().touch(w);
				appealNode(w, result == 1 ? 2 : 3);
			}
			else if (result == 1)
			{
				passedApply(s, x);
			}
		}
		return null;
	}

	/** A passed request: its records per day, its begin and end items, and word to the colleagues. */
	private static void passedApply(JSONObject s, JSONObject a) throws JSONException
	{
		int type = a.getInt("type");
		long begin = a.getLong("beginTime");
		long end = a.getLong("endTime");
		for (long d = Store.midnight(begin); d < end; d = Store.addDays(d, 1))
		{
			JSONObject w = new JSONObject();
			w.put("recordId", store().nextId()).put("companyId", s.getInt("companyId")).put("staffId", s.getInt("staffId"));
			w.put("type", 4 + type).put("result", 1).put("appealStatus", 0).put("recordDate", d);
			w.put("startTime", Math.max(begin, d)).put("endTime", Math.min(end, Store.addDays(d, 1)));
			w.put("workTime", w.getLong("startTime")).put("clockTime", 0L).put("lotRecordId", a.getInt("recordId"));
			w.put("deleted", 0).put("ver", store().ver());
			store().works.add(w);
		}
		int[] nodes = { 0, 28, 26, 24 };
		JSONObject p = new JSONObject().put("requestId", a.getInt("recordId"));
		store().flow(s, nodes[type], begin, new JSONObject(p.toString()).put("nodeDesc", KINDS[type] + "开始"), null);
		store().flow(s, nodes[type] + 1, end, new JSONObject(p.toString()).put("nodeDesc", KINDS[type] + "结束"), null);
		for (JSONObject o : store().staffsOf(s.getInt("companyId"), s.getInt("deptId")))
		{
			if (o.getInt("deptId") == s.getInt("deptId") && o != s && o.optInt("userId") > 0)
			{
				store().flow(o, 67, store().now(), new JSONObject().put("staffId", s.getInt("staffId")).put("applyType", type)
						.put("applyStartTime", begin / 1000).put("applyEndTime", end / 1000).put("applyAddress", a.getString("address"))
						.put("nodeDesc", s.optString("name") + KINDS[type]), null);
			}
		}
	}

	// ---- records and statistics ----

	/** A month of days for the calendar: work hours on workdays and the passed requests of each day. */
	private static JSONObject workList(Req r) throws JSONException
	{
		JSONObject s = store().staff(target(r));
		JSONObject c = store().company(s.getInt("companyId"));
		long first = Store.day(r.s("moth") + "-01");
		long next = monthAfter(first);
		JSONArray a = new JSONArray();
		String[][] lists = { {}, { "leaveList", "leave" }, { "overtimeList", "overtime" }, { "travelList", "travel" } };
		for (long d = Math.max(first, Store.midnight(s.getLong("entryTime"))); d < next; d = Store.addDays(d, 1))
		{
			boolean work = Store.isWorkday(c, d);
			JSONObject hours = new JSONObject();
			if (work)
			{
				hours.put("workStartTime", workTime(c, d, 1) / 1000).put("workEndTime", workTime(c, d, 2) / 1000);
			}
			JSONObject o = new JSONObject().put("date", d / 1000).put("type", work ? 0 : 2).put("work", hours);
			for (int t = 1; t <= 3; t++)
			{
				JSONArray l = new JSONArray();
				for (JSONObject x : Store.where(store().applys, "staffId", s.getInt("staffId")))
				{
					if (x.getInt("type") == t && x.getInt("status") == 2 && x.getInt("deleted") == 0
							&& x.getLong("beginTime") < d + DAY && x.getLong("endTime") > d)
					{
						l.put(new JSONObject().put(lists[t][1] + "StartTime", x.getLong("beginTime") / 1000)
								.put(lists[t][1] + "EndTime", x.getLong("endTime") / 1000));
					}
				}
				o.put(lists[t][0], l);
			}
			a.put(o);
		}
		return new JSONObject().put("workList", a);
	}

	private static long monthAfter(long first)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(first);
		c.add(Calendar.MONTH, 1);
		return c.getTimeInMillis();
	}

	/** One staff member's day by category, each an item {staffId, count, clockTime, workTime} (ms). */
	static JSONObject dayStat(JSONObject s, long day) throws JSONException
	{
		settle(s);
		JSONObject c = store().company(s.getInt("companyId"));
		long now = store().now();
		JSONObject st = new JSONObject();
		if (day > now || day < Store.midnight(s.getLong("entryTime")))
		{
			return st;
		}
		JSONObject on = dayRecord(s, day, 1);
		JSONObject off = dayRecord(s, day, 2);
		JSONObject leave = passed(s, 1, day, day + DAY);
		JSONObject trip = passed(s, 3, day, day + DAY);
		JSONObject over = passed(s, 2, day, day + DAY);
		// a day before the server opened has only the records its history holds
		boolean work = Store.isWorkday(c, day) && leave == null && trip == null && day >= store().openedDay && s.optInt("userId") > 0;
		put(st, "clockin", s, on != null && on.getLong("clockTime") > 0 ? on : null);
		put(st, "clockout", s, off != null && off.getLong("clockTime") > 0 ? off : null);
		put(st, "late", s, on != null && on.getInt("result") == 2 && on.getInt("appealStatus") != 3 ? on : null);
		boolean missIn = on == null ? work && now > workTime(c, day, 1) : on.getInt("result") == 3 && on.getInt("appealStatus") != 3;
		boolean missOut = off == null ? work && now > workTime(c, day, 2) : off.getInt("result") == 3 && off.getInt("appealStatus") != 3;
		put(st, "noclockin", s, missIn ? new JSONObject().put("clockTime", 0L).put("workTime", workTime(c, day, 1)) : null);
		put(st, "noclockout", s, missOut ? new JSONObject().put("clockTime", 0L).put("workTime", workTime(c, day, 2)) : null);
		if (on != null && off != null && !st.has("late") && !missIn && !missOut && (off.getInt("result") == 1 || off.getInt("appealStatus") == 3))
		{
			put(st, "normal", s, off);
		}
		put(st, "leave", s, span(leave));
		put(st, "wark", s, span(over));
		put(st, "travel", s, span(trip));
		put(st, "noclocktravel", s, trip != null && dayRecord(s, day, 3) == null ? span(trip) : null);
		return st;
	}

	private static JSONObject span(JSONObject a) throws JSONException
	{
		return a == null ? null : new JSONObject().put("clockTime", a.getLong("beginTime")).put("workTime", a.getLong("endTime"));
	}

	private static void put(JSONObject st, String k, JSONObject s, JSONObject w) throws JSONException
	{
		if (w != null)
		{
			st.put(k, new JSONObject().put("staffId", s.getInt("staffId")).put("count", 1)
					.put("clockTime", w.optLong("clockTime")).put("workTime", w.optLong("workTime")));
		}
	}

	/** Days of a month (1-12) per category for one staff member. */
	static JSONObject monthStat(JSONObject s, int year, int month) throws JSONException
	{
		JSONObject n = new JSONObject();
		long first = Store.day(year + "-" + month + "-01");
		for (long d = first; d < monthAfter(first); d = Store.addDays(d, 1))
		{
			JSONObject st = dayStat(s, d);
			for (String k : keys(st))
			{
				n.put(k, n.optInt(k) + 1);
			}
		}
		return n;
	}

	/** The company's day (time: its midnight in seconds) as the summary screen shows it. */
	private static JSONObject yesterday(Req r) throws JSONException
	{
		JSONObject c = r.company(0);
		long day = Store.midnight(r.i("time") * 1000L);
		JSONObject o = new JSONObject();
		int men = 0, women = 0, normal = 0, travel = 0, leave = 0, late = 0, over = 0, clocks = 0, should = 0;
		long best = 0, first = 0, last = 0;
		int bestId = 0, firstId = 0, lastId = 0;
		Map<Integer, long[]> depts = new HashMap<Integer, long[]>();
		JSONArray joined = new JSONArray(), left = new JSONArray();
		for (JSONObject s : Store.where(store().staffs, "companyId", c.getInt("companyId")))
		{
			int sid = s.getInt("staffId");
			if (s.optLong("leftTime") >= day && s.optLong("leftTime") < day + DAY)
			{
				left.put(new JSONObject().put("staffId", sid));
			}
			if (s.getInt("status") == 2 || s.getInt("deleted") != 0)
			{
				continue;
			}
			men += s.optInt("sex") == 1 ? 1 : 0;
			women += s.optInt("sex") == 2 ? 1 : 0;
			if (Store.midnight(s.getLong("entryTime")) == day)
			{
				joined.put(new JSONObject().put("staffId", sid));
			}
			JSONObject st = dayStat(s, day);
			normal += st.has("normal") ? 1 : 0;
			travel += st.has("travel") ? 1 : 0;
			leave += st.has("leave") ? 1 : 0;
			late += st.has("late") ? 1 : 0;
			over += st.has("wark") ? 1 : 0;
			should += Store.isWorkday(c, day) && s.optInt("userId") > 0 && !st.has("leave") && !st.has("travel") && day <= store().now() ? 2 : 0;
			JSONObject on = dayRecord(s, day, 1), off = dayRecord(s, day, 2);
			long in = on == null ? 0 : on.getLong("clockTime"), out = off == null ? 0 : off.getLong("clockTime");
			clocks += (on != null && on.getInt("result") == 1 ? 1 : 0) + (off != null && off.getInt("result") == 1 ? 1 : 0);
			if (in > 0 && (first == 0 || in < first))
			{
				first = in;
				firstId = sid;
			}
			if (out > last)
			{
				last = out;
				lastId = sid;
			}
			if (in > 0 && out > in)
			{
				long minutes = (out - in) / 60000;
				if (minutes > best)
				{
					best = minutes;
					bestId = sid;
				}
				long[] sum = depts.containsKey(s.getInt("deptId")) ? depts.get(s.getInt("deptId")) : new long[2];
				sum[0] += minutes;
				sum[1]++;
				depts.put(s.getInt("deptId"), sum);
			}
		}
		int bestDept = 0;
		long bestAvg = 0;
		for (Map.Entry<Integer, long[]> e : depts.entrySet())
		{
			if (e.getValue()[0] / e.getValue()[1] > bestAvg)
			{
				bestAvg = e.getValue()[0] / e.getValue()[1];
				bestDept = e.getKey();
			}
		}
		o.put("manCount", men).put("womanCount", women).put("normal", normal).put("travel", travel).put("leave", leave);
		o.put("late", late).put("overTime", over).put("bestHardWorkStaffId", bestId).put("bestHardWorkStaffWorkTime", best);
		o.put("bestHardWorkDeptId", bestDept).put("bestHardWorkDeptAvgTime", bestAvg);
		o.put("firstComeStaffId", firstId).put("firstComeStaffClockTime", first / 1000);
		o.put("lastLeaveStaffId", lastId).put("lastLeaveStaffClockTime", last / 1000);
		o.put("newStaffList", joined).put("leaveStaffList", left);
		return o.put("shouldClockCount", should).put("normalClockCount", clocks);
	}
}
