/*
 * Robolectric tests for the requests and appeals a staff member submits, the leader's decisions,
 * and how these show up in the staff member's records and histories. Each test logs in as staff,
 * submits through the request or appeal screen, then uses switchUser to log in as the leader on
 * the same phone and decide in the approval screen. It finally switches back to check the records.
 * Checks read the latest toast, the adapter row counts and the JSON records in the stub store.
 * setUp starts the server and then runs ClockInTest.workdayMorning before every test.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavo.app.activity.AppealActivity;
import com.eldavo.app.activity.ClockInfoActivity;
import com.eldavo.app.activity.LocationActivity;
import com.eldavo.app.activity.LoginActivity;
import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RequestActivity;
import com.eldavo.app.activity.TravelClockActivity;
import com.eldavo.app.activity.UserAppealActivity;
import com.eldavo.app.activity.VerifyHistoryActivity;
import com.eldavo.app.activity.VerifyInfoActivity;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.wheelview.WheelView;
import com.eldavo.stub.server.EldavoServer;
import com.eldavo.stub.server.Store;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J12-J16: requests and appeals a staff member submits, the leader decides, and the staff member's records. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
		// Runs after the server has started, once per test.
		ClockInTest.workdayMorning();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static Activity menu(Activity home, String item) {
		// menu and open hand over to ClockInTest's helpers of the same names.
		return ClockInTest.menu(home, item);
	}

	static Activity open(Class<? extends Activity> cls, Intent extras) {
		return ClockInTest.open(cls, extras);
	}

	/**
	 * An intent that carries just this one int extra.
	 */
	static Intent extra(String name, int value) {
		return new Intent().putExtra(name, value);
	}

	/** Another user on this phone, as Settings' 切换用户 does it: the old user's settings go, the login screen comes. */
	static Activity switchUser(String mobile) {
		// The old user's stored settings are cleared and every open activity is finished. The
		// login screen then starts as the only one.
		NetDataUtils.resetXmlInfo(false);
		MyApplication.finishAllActivity();
		Activity login = open(LoginActivity.class, null);
		User.type(login, R.id.ac_login_edit_name, mobile);
		User.type(login, R.id.ac_login_edit_pwd, "123456");
		// The same password every login in these tests uses.
		return User.tap(login, R.id.ac_login_btn_login);
	}

	/** Picks a time in the request's date picker: today, at the hour given. */
	static void pick(Activity a, int id, int hour) {
		// The tap opens the date dialog. Its hour wheel is set to this index, and OK confirms the
		// choice.
		User.tap(a, id);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.request_hour)).setCurrentItem(hour);
		User.tapInDialog(R.id.dialog_request_date_ok);
	}

	static List<JSONObject> applys(int staffId) {
		// The store's records of this list whose staffId field equals the id given.
		return Store.where(EldavoServer.store().applys, "staffId", staffId);
	}

	/**
	 * getChildAt counts the visible row views, so the position matches the adapter's position only
	 * while the list is scrolled to its top.
	 */
	static void check(ListView list, int position) {
		((CheckBox) list.getChildAt(position).findViewById(R.id.verify_item_check_box)).performClick();
	}

	/** Staff 3 logged in, the menu's records of one kind, the first one tapped: its appeal screen. */
	static Activity appealFirst(int menuItem) {
		// The tick menu lists the record kinds, and menuItem picks one. The first row of that list
		// opens its appeal screen.
		User.tap(User.logIn("13800000003", "123456"), R.id.ac_flow_menu_tick);
		Activity records = User.tapInDialog(menuItem);
		shadowOf((ListView) records.findViewById(R.id.ac_clock_info_list)).performItemClick(0);
		return Host.idle();
	}

	static int rows(Activity a, int listId) {
		// Counts the adapter's items, not the row views laid out.
		return ((ListView) a.findViewById(listId)).getAdapter().getCount();
	}

	@Test
	public void aLeaveTheLeaderApprovesShowsInTheStaffRecords() throws Exception {
		Activity home = User.logIn("13800000003", "123456");
		Activity req = menu(home, "请假申请");
		// The request screen names its approver in brackets.
		assertTrue(Host.screen(req), Host.screen(req).contains("[李娜]"));
		pick(req, R.id.ac_appeal_text_time_start, 9);
		pick(req, R.id.ac_appeal_text_time_end, 18);
		User.type(req, R.id.ac_appeal_edit_cnt, "家里有事");
		User.tap(req, R.id.ac_appeal_text_post);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// A successful submit finishes the request screen.
		assertTrue(req.isFinishing());
		JSONObject leave = applys(3).get(0);
		// Status 1 before the decision. After the leader passes it, the same record reads 2.
		assertEquals(1, leave.getInt("status"));
		assertEquals(2, leave.getInt("auditorId"));

		// The leader logs in on the same phone and opens the approval list, which holds this one
		// request.
		Activity verify = menu(switchUser("13800000002"), "审批管理");
		ListView list = (ListView) verify.findViewById(R.id.ac_verify_list_cnt);
		assertEquals(1, list.getAdapter().getCount());
		check(list, 0);
		User.tap(verify, R.id.ac_verify_btn_pass);
		assertEquals(2, leave.getInt("status"));

		User.tap(switchUser("13800000003"), R.id.ac_flow_menu_tick);
		// The staff member's leave records now include the approved day.
		Activity records = User.tapInDialog(R.id.dialog_menu_text_leave);
		assertEquals(1, ((ListView) records.findViewById(R.id.ac_clock_info_list)).getAdapter().getCount());
		// The passed-requests list of the user's own requests, chosen by param 48.
		Activity mine = open(UserAppealActivity.class, extra("param", 48));
		System.out.println("Screen shown: " + Host.screen(mine));
		assertEquals(1, ((ListView) mine.findViewById(R.id.ac_user_appeal_list)).getAdapter().getCount());
		// an update while the passed tab shows keeps it
		EldavoServer.store().touch(leave);
		// The record is touched and the clock moved 120000 ms, two minutes, on. Whatever the list
		// does in that time, the passed tab must still hold its one row.
		Host.after(120000);
		assertEquals(1, rows(mine, R.id.ac_user_appeal_list));
	}

	@Test
	public void aMissedClockInIsAppealedAsItsKind() throws Exception {
		// Opens the appeal for the first missed clock-in.
		Activity appeal = appealFirst(R.id.dialog_menu_text_unclock);
		assertTrue(Host.screen(appeal), Host.screen(appeal).contains("上班未打卡申诉"));
		// Appeals take only a description, typed into their own field.
		User.type(appeal, R.id.ac_appeal_edit_only_desc, "忘记打卡");
		User.tap(appeal, R.id.ac_appeal_text_post);
		// its kind 3 goes as 4, as a late one's 2 goes as 3
		assertEquals(4, Store.where(EldavoServer.store().appeals, "staffId", 3).get(0).getInt("appealType"));
	}

	@Test
	public void aTripToAPickedPlaceShowsItsDestinationOnceApproved() throws Exception {
		Activity req = menu(User.logIn("13800000003", "123456"), "出差申请");
		pick(req, R.id.ac_appeal_text_time_start, 9);
		pick(req, R.id.ac_appeal_text_time_end, 18);
		Activity where = User.tap(req, R.id.ac_appeal_text_cnt);
		assertEquals(LocationActivity.class, where.getClass());
		Address place = new Address(Locale.CHINA);
		place.setFeatureName("上海世纪大道100号");
		place.setAddressLine(0, "上海市浦东新区世纪大道100号");
		place.setLatitude(31.235929);
		place.setLongitude(121.506377);
		// The activity's private Geocoder is reached by reflection, and its shadow is given this
		// one place, so the search answers without a network.
		shadowOf((Geocoder) ReflectionHelpers.getField(where, "mGeocoder")).setFromLocation(Arrays.asList(place));
		User.type(where, R.id.ac_location_edit_key, "世纪大道");
		User.tap(where, R.id.ac_location_btn_search);
		shadowOf((ListView) where.findViewById(R.id.ac_location_list_search)).performItemClick(0);
		// Picking the result closes the location screen and returns to the request, which now
		// shows the place's feature name.
		assertEquals(req, Host.idle());
		assertEquals("上海世纪大道100号", ((TextView) req.findViewById(R.id.ac_appeal_text_cnt)).getText().toString());
		User.type(req, R.id.ac_appeal_edit_cnt, "客户现场");
		User.tap(req, R.id.ac_appeal_text_post);
		JSONObject trip = applys(3).get(0);
		// A trip is stored as type 3, with the picked latitude kept to within 1e-6.
		assertEquals(3, trip.getInt("type"));
		assertEquals(31.235929, trip.getDouble("lat"), 1e-6);

		Activity verify = menu(switchUser("13800000002"), "审批管理");
		ListView list = (ListView) verify.findViewById(R.id.ac_verify_list_cnt);
		// Tapping the name in the first row opens that request's details instead of toggling its
		// check box.
		Activity info = User.tap(list.getChildAt(0).findViewById(R.id.verify_item_text_name));
		assertEquals(VerifyInfoActivity.class, info.getClass());
		assertTrue(Host.screen(info), Host.screen(info).contains("上海世纪大道100号"));
		// Passing from the details returns to the approval list, which then has no rows left.
		assertEquals(verify, User.tap(info, R.id.ac_verify_info_btn_pass));
		assertEquals(2, trip.getInt("status"));
		assertEquals(0, rows(verify, R.id.ac_verify_list_cnt));

		switchUser("13800000003");
		// The trip records are opened directly, with tag 4 and their title. The first day leads to
		// the trip map, which shows the destination.
		Activity records = open(ClockInfoActivity.class, new Intent().putExtra("tag", 4).putExtra("title", "出差"));
		ListView days = (ListView) records.findViewById(R.id.ac_clock_info_list);
		shadowOf(days).performItemClick(0);
		Activity map = Host.idle();
		assertEquals(TravelClockActivity.class, map.getClass());
		assertEquals("目的地:上海世纪大道100号", ((TextView) map.findViewById(R.id.ac_gps_text_tag)).getText().toString());
	}

	@Test
	public void aLateClockInAppealedAndRejectedShowsInTheHistories() throws Exception {
		Activity appeal = appealFirst(R.id.dialog_menu_text_late);
		assertEquals(AppealActivity.class, appeal.getClass());
		User.type(appeal, R.id.ac_appeal_edit_only_desc, "地铁故障");
		User.tap(appeal, R.id.ac_appeal_text_post);
		assertEquals("申诉提交成功，请等待审批", ShadowToast.getTextOfLatestToast());
		JSONObject a = Store.where(EldavoServer.store().appeals, "staffId", 3).get(0);
		// A new appeal is pending with status 1. Rejection turns it into 3.
		assertEquals(1, a.getInt("status"));

		Activity verify = menu(switchUser("13800000002"), "审批管理");
		User.tap(verify, R.id.ac_verify_text_type);
		// Filtering by leave hides the late appeal, and filtering by late shows it again.
		User.tapInDialog(R.id.dialog_vertify_btn_leave);
		assertEquals(0, rows(verify, R.id.ac_verify_list_cnt));
		User.tap(verify, R.id.ac_verify_text_type);
		User.tapInDialog(R.id.dialog_vertify_btn_late);
		assertEquals(1, rows(verify, R.id.ac_verify_list_cnt));
		assertTrue(Host.screen(verify), Host.screen(verify).contains("申诉：迟到"));
		Activity depts = User.tap(verify, R.id.ac_verify_text_cmp);
		// Choosing the department by its text returns to the approval list with the row still
		// there.
		assertEquals(verify, User.tap(User.withText(depts.getWindow().getDecorView(), "研发部")));
		assertEquals(1, rows(verify, R.id.ac_verify_list_cnt));
		check((ListView) verify.findViewById(R.id.ac_verify_list_cnt), 0);
		User.tap(verify, R.id.ac_verify_btn_reject);
		assertEquals(3, a.getInt("status"));
		// The history's reject tab lists the rejected appeal.
		Activity history = User.tap(verify, R.id.ac_verify_text_more);
		assertEquals(VerifyHistoryActivity.class, history.getClass());
		User.tap(history, R.id.verify_history_text_reject);
		assertEquals(1, rows(history, R.id.verify_history_list_cnt));

		switchUser("13800000003");
		// The user's appeal list, chosen by param 64, shows the rejected late appeal.
		Activity mine = open(UserAppealActivity.class, extra("param", 64));
		assertEquals(1, rows(mine, R.id.ac_user_appeal_list));
		assertTrue(Host.screen(mine), Host.screen(mine).contains("迟到申诉"));
	}

	@Test
	public void aRequestNeedsAnEndAfterItsStartAReasonAndALeader() throws Exception {
		Activity home = User.logIn("13800000003", "123456");
		Activity req = menu(home, "请假申请");
		pick(req, R.id.ac_appeal_text_time_start, 9);
		pick(req, R.id.ac_appeal_text_time_end, 18);
		// An end hour before the start hour is refused at once with a toast.
		pick(req, R.id.ac_appeal_text_time_end, 8);
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		// the earlier valid span doesn't let it pass
		User.tap(req, R.id.ac_appeal_text_post);
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
		pick(req, R.id.ac_appeal_text_time_end, 20);
		User.tap(req, R.id.ac_appeal_text_post);
		// With a valid span, the missing reason is the next check.
		assertEquals("提交失败：请填写请假事由", ShadowToast.getTextOfLatestToast());
		// nor does an end year before the start's
		User.tap(req, R.id.ac_appeal_text_time_end_year);
		// The first item in the year list gives an end year before the start's, which makes the
		// time invalid again.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_chose_year_cnt)).performItemClick(0);
		User.tap(req, R.id.ac_appeal_text_post);
		assertEquals("请选择正确的时间", ShadowToast.getTextOfLatestToast());
		// None of the failed submits reached the store.
		assertEquals(0, applys(3).size());

		User.tap(req, R.id.ac_appeal_img_back);
		// nothing of it is among my requests
		Activity mine = open(UserAppealActivity.class, extra("param", 48));
		assertEquals(0, rows(mine, R.id.ac_user_appeal_list));
		// Back closes the list, and idling brings the home screen to the top before the tick menu
		// is tapped.
		mine.onBackPressed();
		Host.idle();
		User.tap(home, R.id.ac_flow_menu_tick);
		Activity late = User.tapInDialog(R.id.dialog_menu_text_late);
		shadowOf((ListView) late.findViewById(R.id.ac_clock_info_list)).performItemClick(0);
		// An appeal posted without a description is refused with a toast, and nothing is stored.
		User.tap(Host.idle(), R.id.ac_appeal_text_post);
		assertEquals("请输入申诉说明", ShadowToast.getTextOfLatestToast());
		assertEquals(0, EldavoServer.store().appeals.size());

		// the general manager leads the top department: nobody approves for him
		req = menu(switchUser("13800000001"), "请假申请");
		pick(req, R.id.ac_appeal_text_time_start, 9);
		pick(req, R.id.ac_appeal_text_time_end, 18);
		User.type(req, R.id.ac_appeal_edit_cnt, "年假");
		User.tap(req, R.id.ac_appeal_text_post);
		assertEquals("提交失败：没有审批人，请联系公司管理员", ShadowToast.getTextOfLatestToast());
		assertEquals(0, applys(1).size());
	}

	@Test
	public void withoutAnyLeaderTheRequestScreenCloses() throws Exception {
		// With no department leader anywhere, opening a request finds no approver. A toast appears
		// and the request screen does not stay on top.
		for (JSONObject d : EldavoServer.store().depts) {
			d.put("leaderId", 0);
		}
		Activity shown = menu(User.logIn("13800000003", "123456"), "加班申请");
		assertEquals("没有找到审批人，请联系公司管理员", ShadowToast.getTextOfLatestToast());
		assertTrue(!(shown instanceof RequestActivity));
	}
}
