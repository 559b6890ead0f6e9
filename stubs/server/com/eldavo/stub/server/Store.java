package com.eldavo.stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the data of the app's backend (EldavoService): an in-memory store seeded from
 * stubs/server/seed.json. Rows are kept as the JSON the app reads; each row carries "ver", the
 * version (epoch seconds, strictly increasing) of its last change, from which the data versions
 * the app's sync compares are taken.
 */
public class Store
{
	public final List<JSONObject> companies = new ArrayList<JSONObject>();
	public final List<JSONObject> depts = new ArrayList<JSONObject>();
	public final List<JSONObject> users = new ArrayList<JSONObject>();
	public final List<JSONObject> staffs = new ArrayList<JSONObject>();
	public final List<JSONObject> invitations = new ArrayList<JSONObject>();
	/** the seed's clock history: past workdays' clock-in and clock-out ("" = missed) */
	final List<JSONObject> history = new ArrayList<JSONObject>();
	public final List<JSONObject> works = new ArrayList<JSONObject>();
	public final List<JSONObject> applys = new ArrayList<JSONObject>();
	public final List<JSONObject> appeals = new ArrayList<JSONObject>();
	public final List<JSONObject> flows = new ArrayList<JSONObject>();
	/** token -> userId; one live token per user, a new login replaces the old one */
	public final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** mobile -> captcha code still unused; mobile -> last SMS text */
	public final Map<String, String> captchas = new HashMap<String, String>();
	public final Map<String, String> sms = new HashMap<String, String>();
	/** uploaded files (avatars, logs) by name */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** keys of the daily items already generated */
	public final Set<String> done = new HashSet<String>();
	/** days before this one were settled by the seed's history */
	public final long openedDay;
	public JSONObject weather;
	public JSONObject upgrade;

	private long clockOffset;
	private int lastVer;
	private int lastId = 1000;

	public Store(File seedFile) throws Exception
	{
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
		weather = seed.getJSONObject("weather");
		upgrade = seed.getJSONObject("upgrade");
		openedDay = midnight(now());
		int v = ver();
		for (JSONObject c : list(seed, "companies"))
		{
			c.put("createTime", day(c.getString("createTime")) / 1000);
			c.put("ver", v);
			companies.add(c);
		}
		for (JSONObject d : list(seed, "departments"))
		{
			d.put("deleted", 0);
			d.put("ver", v);
			depts.add(d);
		}
		for (JSONObject u : list(seed, "users"))
		{
			u.put("account", u.getString("mobile"));
			u.put("createTime", day(u.getString("createTime")));
			u.put("deleted", 0);
			u.put("ver", v);
			users.add(u);
		}
		for (JSONObject s : list(seed, "staff"))
		{
			s.put("entryTime", day(s.getString("entryTime")));
			s.put("createTime", s.getLong("entryTime"));
			s.put("status", 1);
			s.put("deleted", 0);
			JSONObject u = find(users, "userId", s.optInt("userId"));
			if (u != null)
			{
				copyUser(u, s);
			}
			s.put("ver", v);
			staffs.add(s);
		}
		invitations.addAll(list(seed, "invitations"));
		history.addAll(list(seed, "history"));
	}

	// ---- time ----

	public long now()
	{
		return System.currentTimeMillis() + clockOffset;
	}

	/** Sets the server's clock to ms from now on; it keeps running. */
	public void setClock(long ms)
	{
		clockOffset = ms - System.currentTimeMillis();
	}

	/** A new version, above every earlier one. */
	public int ver()
	{
		lastVer = Math.max((int) (now() / 1000), lastVer + 1);
		return lastVer;
	}

	public int nextId()
	{
		return ++lastId;
	}

	public static long midnight(long ms)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(ms);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** "yyyy-MM-dd" to local midnight ms */
	public static long day(String ymd)
	{
		String[] p = ymd.split("-");
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
		return c.getTimeInMillis();
	}

	public static int minutes(String hhmm)
	{
		String[] p = hhmm.split(":");
		return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
	}

	public static long addDays(long dayMs, int n)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayMs);
		c.add(Calendar.DATE, n);
		return c.getTimeInMillis();
	}

	/** Whether the company works on that day ("workDays": ISO weekdays, "12345" = Mon-Fri). */
	public static boolean isWorkday(JSONObject company, long dayMs)
	{
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayMs);
		int iso = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		return company.optString("workDays", "12345").indexOf('0' + iso) >= 0;
	}

	public long workdayBefore(JSONObject company, int n)
	{
		long d = midnight(now());
		while (n > 0)
		{
			d = addDays(d, -1);
			if (isWorkday(company, d))
			{
				n--;
			}
		}
		return d;
	}

	// ---- lookups ----

	public static List<JSONObject> list(JSONObject o, String key) throws JSONException
	{
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
		{
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	public static JSONObject find(List<JSONObject> rows, String key, Object value)
	{
		for (JSONObject r : rows)
		{
			if (value != null && String.valueOf(value).equals(r.optString(key)))
			{
				return r;
			}
		}
		return null;
	}

	public JSONObject company(int companyId)
	{
		return find(companies, "companyId", companyId);
	}

	public JSONObject user(int userId)
	{
		return find(users, "userId", userId);
	}

	public JSONObject userByMobile(String mobile)
	{
		return find(users, "mobile", mobile);
	}

	/** The user's current staff row (not left, not deleted), or null. */
	public JSONObject staffOfUser(int userId)
	{
		for (JSONObject s : staffs)
		{
			if (userId > 0 && s.optInt("userId") == userId && s.optInt("status") != 2 && s.optInt("deleted") == 0)
			{
				return s;
			}
		}
		return null;
	}

	public JSONObject staff(int staffId)
	{
		return find(staffs, "staffId", staffId);
	}

	public JSONObject dept(int deptId)
	{
		return find(depts, "deptId", deptId);
	}

	/** Active staff of a company, optionally limited to a department and the ones below it. */
	public List<JSONObject> staffsOf(int companyId, int deptId)
	{
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject s : staffs)
		{
			if (s.optInt("companyId") == companyId && s.optInt("status") != 2 && s.optInt("deleted") == 0
					&& (deptId <= 0 || inDept(s.optInt("deptId"), deptId)))
			{
				l.add(s);
			}
		}
		return l;
	}

	public boolean inDept(int deptId, int topId)
	{
		for (int i = 0; deptId > 0 && i < 64; i++)
		{
			if (deptId == topId)
			{
				return true;
			}
			JSONObject d = dept(deptId);
			deptId = d == null ? 0 : d.optInt("parentId");
		}
		return false;
	}

	/** Who decides a staff member's requests: the leader of the department, or of the first one above it with another leader. */
	public JSONObject approverOf(JSONObject staff)
	{
		JSONObject d = dept(staff.optInt("deptId"));
		for (int i = 0; d != null && i < 64; i++)
		{
			int leader = d.optInt("leaderId");
			if (leader > 0 && leader != staff.optInt("staffId") && staff(leader) != null)
			{
				return staff(leader);
			}
			d = dept(d.optInt("parentId"));
		}
		return null;
	}

	/** Companies the staff member is HR of ("hrOf"); the app offers switching among them. */
	public List<JSONObject> brothersOf(JSONObject staff)
	{
		List<JSONObject> l = new ArrayList<JSONObject>();
		JSONArray a = staff == null ? null : staff.optJSONArray("hrOf");
		for (int i = 0; a != null && i < a.length(); i++)
		{
			JSONObject c = company(a.optInt(i));
			if (c != null)
			{
				l.add(c);
			}
		}
		return l;
	}

	/** Copies the personal fields of an account onto its staff row (the address book shows them). */
	public static void copyUser(JSONObject u, JSONObject s) throws JSONException
	{
		for (String k : new String[] { "name", "sex", "birthday", "hometown", "avatar", "motto" })
		{
			s.put(k, u.opt(k));
		}
		s.put("user_email", u.opt("email"));
		s.put("userId", u.getInt("userId"));
	}

	public static int maxVer(List<JSONObject> rows)
	{
		int v = 0;
		for (JSONObject r : rows)
		{
			v = Math.max(v, r.optInt("ver"));
		}
		return v;
	}

	/** Rows changed after version, as a JSON array. */
	public static JSONArray after(List<JSONObject> rows, int version)
	{
		JSONArray a = new JSONArray();
		for (JSONObject r : rows)
		{
			if (r.optInt("ver") > version)
			{
				a.put(r);
			}
		}
		return a;
	}

	public static List<JSONObject> where(List<JSONObject> rows, String key, int value)
	{
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : rows)
		{
			if (r.optInt(key) == value)
			{
				l.add(r);
			}
		}
		return l;
	}

	// ---- time flow ----

	/**
	 * Adds a time-flow item for staff (the reader of it) at time ms; param becomes nodeParam,
	 * with showTime (seconds) added.
	 */
	public JSONObject flow(JSONObject staff, int nodeType, long ms, JSONObject param, String pormpt) throws JSONException
	{
		param.put("showTime", ms / 1000);
		JSONObject f = new JSONObject();
		f.put("nodeId", nextId());
		f.put("nodeType", nodeType);
		f.put("nodeDate", ms);
		f.put("nodeTime", ms);
		f.put("createTime", now());
		f.put("staffId", staff.getInt("staffId"));
		f.put("companyId", staff.getInt("companyId"));
		f.put("deptId", staff.optInt("deptId"));
		f.put("deleted", 0);
		f.put("pormpt", pormpt == null ? "" : pormpt);
		f.put("workRecordId", param.optInt("workId"));
		f.put("applyId", param.has("applyType") ? param.optInt("requestId") : 0);
		f.put("appealId", param.has("appealType") ? param.optInt("requestId") : 0);
		f.put("nodeParam", param.toString());
		f.put("ver", ver());
		flows.add(f);
		return f;
	}

	/** Moves a row's version after a change, so the next sync sends it again. */
	public void touch(JSONObject row) throws JSONException
	{
		row.put("ver", ver());
	}
}
