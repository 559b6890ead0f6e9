package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavo.app.activity.ClockInfoActivity;
import com.eldavo.app.activity.LoginActivity;
import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RequestActivity;
import com.eldavo.app.activity.UserAppealActivity;
import com.eldavo.app.activity.VerifyActivity;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.wheelview.WheelView;
import com.eldavo.stub.server.EldavoServer;
import com.eldavo.stub.server.Store;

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

/** J12-J16: requests and appeals a staff member submits, the leader decides, and the staff member's records. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		ClockInTest.workdayMorning();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static Activity open(Class<? extends Activity> cls, Intent extras) {
		return ClockInTest.open(cls, extras);
	}

	static Intent extra(String name, int value) {
		return new Intent().putExtra(name, value);
	}

	/** Another user on this phone, as Settings' 切换用户 does it: the old user's settings go, the login screen comes. */
	static Activity switchUser(String mobile) {
		NetDataUtils.resetXmlInfo(false);
		MyApplication.finishAllActivity();
		Activity login = open(LoginActivity.class, null);
		User.type(login, R.id.ac_login_edit_name, mobile);
		User.type(login, R.id.ac_login_edit_pwd, "123456");
		return User.tap(login, R.id.ac_login_btn_login);
	}

	/** Picks a time in the request's date picker: today, at the hour given. */
	static void pick(Activity a, int id, int hour) {
		User.tap(a, id);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.request_hour)).setCurrentItem(hour);
		User.tapInDialog(R.id.dialog_request_date_ok);
	}

	static List<JSONObject> applys(int staffId) {
		return Store.where(EldavoServer.store().applys, "staffId", staffId);
	}

	static void check(ListView list, int position) {
		Host.idle();
		android.view.View row = list.getChildAt(position);
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		((CheckBox) row.findViewById(R.id.verify_item_check_box)).performClick();
	}

	@Test
	public void aLeaveTheLeaderApprovesShowsInTheStaffRecords() throws Exception {
		User.logIn("13800000003", "123456");
		Activity req = open(RequestActivity.class, extra("param", 0));
		assertTrue(Host.screen(req), Host.screen(req).contains("[李娜]"));
		pick(req, R.id.ac_appeal_text_time_start, 9);
		pick(req, R.id.ac_appeal_text_time_end, 18);
		User.type(req, R.id.ac_appeal_edit_cnt, "家里有事");
		User.tap(req, R.id.ac_appeal_text_post);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(req.isFinishing());
		JSONObject leave = applys(3).get(0);
		assertEquals(1, leave.getInt("status"));
		assertEquals(2, leave.getInt("auditorId"));

		switchUser("13800000002");
		Activity verify = open(VerifyActivity.class, extra("param", 32));
		ListView list = (ListView) verify.findViewById(R.id.ac_verify_list_cnt);
		assertEquals(1, list.getAdapter().getCount());
		check(list, 0);
		User.tap(verify, R.id.ac_verify_btn_pass);
		assertEquals(2, leave.getInt("status"));

		switchUser("13800000003");
		Activity records = open(ClockInfoActivity.class, new Intent().putExtra("tag", 3).putExtra("title", "请假"));
		assertEquals(1, ((ListView) records.findViewById(R.id.ac_clock_info_list)).getAdapter().getCount());
		Activity mine = open(UserAppealActivity.class, extra("param", 48));
		System.out.println("Screen shown: " + Host.screen(mine));
		assertEquals(1, ((ListView) mine.findViewById(R.id.ac_user_appeal_list)).getAdapter().getCount());
	}
}
