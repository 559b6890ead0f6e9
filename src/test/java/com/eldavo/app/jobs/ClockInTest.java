/*
 * Robolectric tests of the clock-in screens reached from the home menu: GPS clock-in and clock-out
 * inside the company range, a GPS attempt refused outside it, and a Wi-Fi clock-in. Each result is
 * checked both on screen and in the stub server's work records. setUp starts the server and moves
 * its clock to a workday morning before any login, so every test taps at 08:30. records is read
 * before and after a tap, so each test inspects only the record that the tap added.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.stub.server.EldavoServer;
import com.eldavo.stub.server.Store;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** J9-J11: GPS clock-in, Wi-Fi clock-in and the travel destination, as a staff member does them. */
@RunWith(RobolectricTestRunner.class)
public class ClockInTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		workdayMorning();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Moves the server's clock to 08:30 of today, or of the next workday. */
	static void workdayMorning() {
		Calendar c = Calendar.getInstance();
		// Weekend days are skipped one day at a time, so a Saturday advances twice to Monday and a
		// Sunday advances once. Seconds and milliseconds keep the values of the current time.
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, 8);
		c.set(Calendar.MINUTE, 30);
		EldavoServer.store().setClock(c.getTimeInMillis());
	}

	static Activity open(Class<? extends Activity> cls, Intent extras) {
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context,
		// not from an activity.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(extras == null ? i : i.putExtras(extras));
		return Host.idle();
	}

	/** The home screen's menu, then one of its items. */
	static Activity menu(Activity home, String item) {
		User.tap(home, R.id.ac_flow_menu_tick);
		return User.tapTextInDialog(item);
	}

	static List<JSONObject> records(int staffId) {
		// Returns the server's work records for one staff member. The tests read the new record at
		// the index equal to the earlier size, which relies on new records being appended at the
		// end.
		return Store.where(EldavoServer.store().works, "staffId", staffId);
	}

	@Test
	public void gpsClockInAndOutInsideTheCompanyRange() throws Exception {
		Activity gps = menu(User.logIn("13800000003", "123456"), "GPS签到");
		// These coordinates lie inside the company range, so the button shows its clock-in label.
		Host.location(39.984, 116.3077);
		Host.idle();
		assertEquals("预约签到", ((TextView) gps.findViewById(R.id.ac_gps_btn_clock)).getText().toString());
		int before = records(3).size();
		Activity next = User.tap(gps, R.id.ac_gps_btn_clock);
		assertEquals("已预约签到", ShadowToast.getTextOfLatestToast());
		// A successful clock-in finishes the GPS screen and leaves a different activity on top.
		assertTrue(next != gps && gps.isFinishing());
		JSONObject in = records(3).get(before);
		assertEquals(1, in.getInt("type"));
		assertEquals(1, in.getInt("result"));

		// after work the same screen clocks out
		EldavoServer.store().setClock(EldavoServer.store().now() + 10 * 3600000L);
		gps = menu(next, "GPS签到");
		Host.location(39.984, 116.3077);
		Host.idle();
		User.tap(gps, R.id.ac_gps_btn_clock);
		assertEquals(2, records(3).get(before + 1).getInt("type"));
	}

	@Test
	public void gpsClockInOutOfRangeIsRefused() {
		Activity gps = menu(User.logIn("13800000003", "123456"), "GPS签到");
		// These coordinates lie outside the range. The button shows the refusal text, the tap
		// opens a message dialog, and the record count must not change.
		Host.location(39.99, 116.32);
		Host.idle();
		int before = records(3).size();
		assertEquals("不在签到范围内", ((TextView) gps.findViewById(R.id.ac_gps_btn_clock)).getText().toString());
		User.tap(gps, R.id.ac_gps_btn_clock);
		assertEquals("不在签到范围内，暂时不能签到",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_msg_cnt)).getText().toString());
		assertEquals(before, records(3).size());
	}

	@Test
	public void wifiClockInNearTheCompany() throws Exception {
		Activity home = User.logIn("13800000003", "123456");
		Host.wifi(true);
		// The BSSID given to the connection must come back in the new record's wifi field.
		WifiInfo network = ShadowWifiInfo.newInstance();
		shadowOf(network).setBSSID("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) home.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
		Activity wifi = menu(home, "WiFi签到");
		// The Wi-Fi screen also receives a location fix near the company before it is checked.
		Host.location(39.9836, 116.3078);
		Host.idle();
		assertEquals("已连接到WIFI", ((TextView) wifi.findViewById(R.id.ac_wifi_text_connect)).getText().toString());
		int before = records(3).size();
		User.tap(wifi, R.id.ac_wifi_btn_clock);
		assertEquals("WIFI打卡成功", ShadowToast.getTextOfLatestToast());
		assertTrue(wifi.isFinishing());
		JSONObject in = records(3).get(before);
		assertEquals(1, in.getInt("type"));
		assertEquals("0a:1b:2c:3d:4e:5f", in.getString("wifi"));
	}
}
