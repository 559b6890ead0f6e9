/*
 * Robolectric tests for the attendance views: the month calendar, the user's monthly summary,
 * department attendance by day and by month, and yesterday's summary with its share. Each test
 * logs in through User, opens or taps into a screen, and reads back the screen text, the tagged
 * calendar cells, the adapter rows or the intent sent out. Dates come from the real clock or from
 * the stub store's workdayBefore, so the expected months and days follow today's date.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.eldavo.app.activity.DeptRecordActivity;
import com.eldavo.app.activity.MonthRecordActivity;
import com.eldavo.app.activity.MonthSelectActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RecordCollectActivity;
import com.eldavo.app.activity.UserClockActivity;
import com.eldavo.app.adapter.ClockInfoAdapter;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.UserClockUtils;
import com.eldavo.stub.server.EldavoServer;
import com.eldavo.stub.server.Store;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J17-J20: month calendar, my monthly summary, department attendance, yesterday's summary and its share. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	@Before
	public void setUp() throws Exception {
		// Each test runs against the stub server started here and stopped in tearDown.
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * Builds a month label the way the calendar shows it. Calendar.MONTH is zero-based, so month
	 * index 2 gives "年3月" after the year.
	 */
	private static String month(Calendar c) {
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	/** The first view under v whose tag is the object, or null. */
	private static View withTag(View v, Object tag) {
		// Depth-first, parent before children, with equals, so an autoboxed Integer 1 matches a
		// cell tagged with Integer 1 but not one tagged "1". The tag must not be null.
		if (tag.equals(v.getTag())) {
			return v;
		}
		// The loop condition stops at once for a view that is not a ViewGroup.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = withTag(((ViewGroup) v).getChildAt(i), tag);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void monthCalendarShowsThisMonthAndTheMonthBefore() {
		// Tapping the date on the home screen opens the month calendar.
		Activity a = User.tap(User.logIn("13800000003", "123456"), R.id.ac_flow_text_date);
		Calendar c = Calendar.getInstance();
		assertTrue(Host.screen(a), Host.screen(a).contains(month(c)));
		// a day of the month in the calendar
		assertTrue(withTag(a.findViewById(R.id.ac_moth_record_layout), 1) != null);

		// the 1st's details stay open while the month changes
		a = User.tap(withTag(a.findViewById(R.id.ac_moth_record_layout), 1));
		a = User.tap(a, R.id.ac_moth_record_prev);
		// Calendar rolls January back to December of the year before, so the label stays right at
		// a year's start.
		c.add(Calendar.MONTH, -1);
		assertTrue(Host.screen(a), Host.screen(a).contains(month(c)));
		// the header and six weeks of seven days
		ViewGroup grid = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ac_moth_record_layout)).getChildAt(0);
		// Seven rows in the grid: a header and six weeks (existing comment).
		assertEquals(7, grid.getChildCount());
		assertEquals(7, ((ViewGroup) grid.getChildAt(6)).getChildCount());
	}

	@Test
	public void theCalendarOfStaffNotStoredHereLeavesNoSpinner() {
		User.logIn("13800000003", "123456");
		// Staff id 99 has no records in the store. The loading dialog must be gone afterwards and
		// not left spinning.
		User.open(MonthRecordActivity.class, new Intent().putExtra("flag", 1).putExtra("staffId", 99));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mySummaryCountsMyRecordsAndOpensTheCalendar() {
		Activity a = User.menu(User.logIn("13800000003", "123456"), "我的考勤");
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("王强"));
		assertTrue(screen, screen.contains("研发部-工程师"));
		// The late count is shown as a label with its number in parentheses.
		assertTrue(screen, screen.contains("迟到("));

		assertEquals(MonthRecordActivity.class, User.tap(a, R.id.ac_user_img_record).getClass());
	}

	@Test
	public void aStaffMembersSummaryCountsTheirLastDayAsNormal() {
		User.logIn("13800000001", "123456");
		// The staff object is fetched with NetDataUtils and passed as an extra, together with the
		// flag this screen reads.
		Activity a = User.open(UserClockActivity.class, new Intent().putExtra("flag", 517).putExtra("staff", NetDataUtils.getStaffInfo(2)));
		assertTrue(Host.screen(a), Host.screen(a).contains("李娜"));
		// 李娜 clocked in and out in time on the last workday, the last date her records hold
		Store store = EldavoServer.store();
		// workdayBefore returns milliseconds, which are formatted as the year-month-day string the
		// clock records are keyed by.
		String day = NetDataUtils.getYearMonthDayString(store.workdayBefore(store.company(1), 1));
		assertEquals(1, UserClockUtils.getNormalClockCount(day, 2, 1));
	}

	@Test
	public void deptAttendanceByDayAndMonthOpensAPerson() throws Exception {
		Activity a = User.menu(User.logIn("13800000002", "123456"), "部门考勤");
		assertTrue(Host.screen(a), Host.screen(a).contains("研发部"));

		// day view: pick yesterday's workday in the calendar
		Store store = EldavoServer.store();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(store.workdayBefore(store.company(1), 1));
		Activity picker = User.tap(a, R.id.ac_dept_record_text_time);
		assertEquals(MonthRecordActivity.class, picker.getClass());
		// Steps back a month at a time until the calendar's header shows the month of that
		// workday. Across a month boundary this takes one step.
		while (!Host.screen(picker).contains(month(day))) {
			picker = User.tap(picker, R.id.ac_moth_record_prev);
		}
		// The cell tagged with that day of the month leads back to department attendance for that
		// day.
		a = User.tap(withTag(picker.findViewById(R.id.ac_moth_record_layout), day.get(Calendar.DAY_OF_MONTH)));
		assertEquals(DeptRecordActivity.class, a.getClass());
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("王强"));

		// month view: this month from the month picker
		a = User.tap(a, R.id.ac_dept_record_img_switch);
		Activity months = User.tap(a, R.id.ac_dept_record_text_time);
		assertEquals(MonthSelectActivity.class, months.getClass());
		// The first month's button gives January of this year.
		a = User.tap(months, R.id.ac_sel_month_one);
		assertEquals(DeptRecordActivity.class, a.getClass());
		assertTrue(Host.screen(a), Host.screen(a).contains(Calendar.getInstance().get(Calendar.YEAR) + "年1月"));
	}

	@Test
	public void aRecordListBoundFromALaterRowShowsItsMonth() {
		User.logIn("13800000003", "123456");
		// a list restored or jumped to its second row binds that row first
		ClockInfoAdapter days = new ClockInfoAdapter(Host.top(), 1);
		days.setQueryList(ModelQuery.findList("select * from workrecord where staffId = 3", WorkRecord.class), 1);
		// The month header of row 1 must be visible even though row 0 was never bound.
		assertEquals(View.VISIBLE, days.getView(1, null, new ListView(Host.top())).findViewById(R.id.clock_info_moth).getVisibility());
	}

	@Test
	public void theDepartmentChoiceMarksDepartmentsWithChildren() {
		Activity a = User.menu(User.logIn("13800000001", "123456"), "部门考勤");
		Activity depts = User.tap(a, R.id.ac_dept_record_text_name);
		// 总经办 has 研发部 under it
		assertTrue(Host.screen(depts), depts.findViewById(R.id.view_depat_item_tag).isShown());
	}

	@Test
	public void yesterdaysSummarySharesToWeChatWhenItIsThere() {
		User.logIn("13800000001", "123456");
		Store store = EldavoServer.store();
		// The screen's "time" extra is in seconds, so the store's milliseconds are divided by
		// 1000.
		long yesterday = store.workdayBefore(store.company(1), 1) / 1000;
		Activity a = User.open(RecordCollectActivity.class, new Intent().putExtra("time", yesterday));
		String screen = Host.screen(a);
		assertTrue(screen, screen.contains("男"));
		assertTrue(screen, screen.contains("%"));

		a = User.tap(a, R.id.ac_collect_img_share);
		// The share first checks that the messaging app's package is installed. Without it, only a
		// toast appears.
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());

		// Once the package is installed, the share goes out as an ACTION_SEND aimed at its
		// timeline screen, with a screenshot file that is not empty.
		Host.install("com.tencent.mm");
		User.tap(a, R.id.ac_collect_img_share);
		Intent share = Host.lastSentOut();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}
}
