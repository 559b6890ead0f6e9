/*
 * Robolectric tests of the app's background work, run against the stub server that Host starts
 * before each test and stops after it. The tests cover the data sync that runs at login and again
 * when its alarm fires, push messages that carry a client id or a notification payload, and the
 * GPS clock widget as it locates and clocks in. The helpers stored and rows read back what the app
 * persisted, from its XML-backed info objects and from its SQLite database. That lets the
 * assertions check saved results as well as what the screens show.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RegisterActivity;
import com.eldavo.app.appwidget.GpsClockWidget;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.info.VersionInfo;
import com.eldavo.app.model.info.WorkSetInfo;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.stub.server.EldavoServer;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30 sync, J32 push, J29 the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Loads the info object that the app saved under name, using the same XmlInfo reader the app
	 * itself uses.
	 */
	private static Object stored(Class<? extends ShareInfo> cls, String name) {
		return XmlInfo.getInfoFromXml(cls, RuntimeEnvironment.getApplication(), name);
	}

	/**
	 * Runs a single-value query against the app's database and returns the first column of the
	 * first row. A query that returns no rows would make getInt throw, so this helper suits
	 * aggregates such as count(*).
	 */
	private static int rows(String sql) throws Exception {
		Cursor c = DaoDatabase.getInstance().getReadableDatabase().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	@Test
	public void afterLoginTheSyncStoresEveryDataSet() throws Exception {
		// Logging in triggers the sync. The asserts then cover each kind of data it fetched: staff
		// and department lookups, time-flow items with nodeType above zero, at least four work
		// records for staff 3, the user, company and work settings, and the data version.
		User.logIn("13800000003", "123456");
		assertEquals("李娜", NetDataUtils.getStaffInfo(2).getName());
		assertEquals("研发部", NetDataUtils.getDeptInfo(2).getName());
		assertTrue(rows("select count(*) from timeflowitem where staffId = 3 and nodeType > 0") > 0);
		assertTrue(rows("select count(*) from workrecord where staffId = 3") >= 4);
		assertEquals("王强", MyUserInfo.getUserInfo().getName());
		assertEquals("示例科技有限公司", ((CompanyInfo) stored(CompanyInfo.class, "staff_info")).getCompanyName());
		assertEquals(500, ((WorkSetInfo) stored(WorkSetInfo.class, "work_set_info")).getGpsRange());
		// The stored staff version must equal the highest ver among the server's staff of company
		// 1. For example, versions 3, 7 and 5 must leave 7 stored.
		VersionInfo ver = (VersionInfo) stored(VersionInfo.class, "data_ver");
		int staffVer = 0;
		for (JSONObject s : EldavoServer.store().staffs) {
			if (s.getInt("companyId") == 1) {
				staffVer = Math.max(staffVer, s.getInt("ver"));
			}
		}
		assertEquals(staffVer, ver.getUpdatedStaffsVer());
	}

	@Test
	public void theNextSyncFetchesOnlyNewerDataAndReplacesRows() throws Exception {
		User.logIn("13800000003", "123456");
		// Department 2 is renamed and touched, so the next sync must bring its new name. Staff 4
		// is renamed without a touch, so its old stored name must stay.
		JSONObject dept = EldavoServer.store().dept(2);
		dept.put("name", "研发中心");
		EldavoServer.store().touch(dept);
		EldavoServer.store().staff(4).put("name", "刘洋洋"); // same version: not newer
		Host.after(120000); // the sync alarm comes again
		assertEquals("研发中心", NetDataUtils.getDeptInfo(2).getName());
		// Exactly one row for department 2 shows that the sync replaced the stored row rather than
		// adding a second one.
		assertEquals(1, rows("select count(*) from departinfo where deptId = 2"));
		assertEquals("刘洋", NetDataUtils.getStaffInfo(4).getName());
	}

	@Test
	public void pushStoresTheClientIdAndSetsTheRedDotsAndTheNotification() throws Exception {
		// Action 10002 carries the client id, which must be saved in the settings and also reach
		// the server's record of user 3.
		Activity a = User.logIn("13800000003", "123456");
		Bundle b = new Bundle();
		b.putInt("action", 10002);
		b.putString("clientid", "cid-wq");
		Host.push(b);
		assertEquals("cid-wq", ((SettingInfo) stored(SettingInfo.class, "setting_info")).getCid());
		assertEquals("cid-wq", EldavoServer.store().user(3).getString("clientId"));

		b = new Bundle();
		// Action 10001 carries a UTF-8 JSON payload. With type 2 it must set notify2 to 1, show
		// the red dot on the logged-in home screen and post exactly one notification.
		b.putInt("action", 10001);
		b.putByteArray("payload", "{\"type\":2,\"message\":\"你昨天迟到了\"}".getBytes("UTF-8"));
		Host.push(b);
		assertEquals(1, ((SettingInfo) stored(SettingInfo.class, "setting_info")).getNotify2());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ac_red_notify).getVisibility());
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// its tap opens the app at the home screen
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		// After the content intent is sent, the top activity must have the same class that the
		// login left on top.
		assertEquals(a.getClass(), Host.idle().getClass());
	}

	@Test
	public void theWidgetLocatesAndClocksIn() throws Exception {
		// The server clock is set to 08:30 on the Wednesday of the current week, so the widget
		// works on a workday morning.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 30);
		EldavoServer.store().setClock(c.getTimeInMillis());
		AppWidgetManager wm = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		// The shadow creates a widget instance with its layout; Host.idle then lets the widget's
		// update run before its view is read.
		int id = shadowOf(wm).createWidget(GpsClockWidget.class, R.layout.widget_gps_clock);
		Host.idle();
		View widget = shadowOf(wm).getViewFor(id);
		assertEquals("登录", text(widget, R.id.widget_clock_btn));
		// 登录 starts the app once: back from its first screen leaves it
		widget.findViewById(R.id.widget_clock_btn).performClick();
		Activity first = Host.idle();
		assertEquals(RegisterActivity.class, first.getClass());
		first.onBackPressed();
		// Host.idle returns null once no activity remains, which shows that back from the first
		// screen closed the app.
		assertNull(Host.idle());

		User.logIn("13800000003", "123456");
		// at login the widget refreshes its status: clock-in time, locate first
		assertEquals("定位", text(widget, R.id.widget_clock_btn));
		// away from the company: a fix for the home screen's weather, then one for the widget
		Host.location(39.99, 116.32);
		Host.idle();
		widget.findViewById(R.id.widget_clock_btn).performClick();
		Host.idle();
		Host.location(39.99, 116.32);
		Host.idle();
		// A fix outside the company's GPS range makes the status text end with the prompt to move
		// and locate again.
		assertTrue(text(widget, R.id.widget_clock_text).endsWith("请移动位置重新定位"));
		// the locate ends with its fix
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// No remaining requests on either provider shows that the widget unregistered its location
		// listeners after its fix.
		assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		assertTrue(shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		// walking to the company, the user locates again
		widget.findViewById(R.id.widget_clock_btn).performClick();
		Host.idle();
		// These coordinates lie inside the company's range, so the widget offers the GPS pre-sign
		// and the next tap sends it.
		Host.location(39.984, 116.308);
		Host.idle();
		assertTrue(text(widget, R.id.widget_clock_text).endsWith("可以GPS预签"));
		widget.findViewById(R.id.widget_clock_btn).performClick();
		Host.idle();
		assertTrue(text(widget, R.id.widget_clock_text).startsWith("已预签成功"));
		// The loop counts staff 3's type 1 records stamped within 600000 ms (ten minutes) of the
		// fixed 08:30 clock. Exactly one such record shows that the tap created a single clock-in.
		int records = 0;
		for (JSONObject w : EldavoServer.store().works) {
			records += w.getInt("staffId") == 3 && w.getInt("type") == 1 && Math.abs(w.getLong("clockTime") - c.getTimeInMillis()) < 600000 ? 1 : 0;
		}
		assertEquals(1, records);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}
}
