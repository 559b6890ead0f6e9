/*
 * Robolectric tests of the home time-flow screen after login: its list and pull-down loading of
 * earlier days, the weather for the located city, the skin dialog, the menu counters and
 * permission gate, switching to a brother company, and a colleague confirming an appeal. Each test
 * starts the stub server, logs in through the User helper, and checks both the screen and what the
 * app saved, read back through settings() or XmlInfo. Host.location followed by Host.idle delivers
 * a position with a city name and lets the resulting weather request finish before the asserts
 * run.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.activity.TimeFlowActivity;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.VersionInfo;
import com.eldavo.app.model.net.SubmitAppeal;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.XListView;
import com.eldavo.stub.server.EldavoServer;

import java.util.HashMap;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7, J8, J24, J27: the home time flow, its weather and skin, the menu, switching company and testimony. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private static SettingInfo settings() {
		return (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, RuntimeEnvironment.getApplication(), "setting_info");
	}

	@Test
	public void theHomeShowsTheTimeFlowTheWeatherOfTheCityAndEarlierDays() {
		Activity a = User.logIn("13800000003", "123456");
		assertEquals(TimeFlowActivity.class, a.getClass());
		XListView list = (XListView) a.findViewById(R.id.ac_flow_list_time);
		assertEquals(View.VISIBLE, list.getVisibility());
		int today = list.getAdapter().getCount();
		assertTrue(today > 2); // today's rows beside the list's header and footer
		assertEquals(0, list.getChildAt(0).getHeight()); // the pull header takes no room at rest

		// A fix in the listed city fills the temperature text and saves the forecast's weather to
		// the settings.
		Host.location(39.983424, 116.307690, "北京市");
		Host.idle();
		assertEquals("14℃~24℃", ((TextView) a.findViewById(R.id.ac_flow_text_temp)).getText().toString());
		assertEquals("多云", settings().getWeather());

		// pulling down loads the day before, until the late clock-in of the last workday shows
		for (int i = 0; i < 4 && !Host.screen(a).contains("迟到"); i++) {
			User.pullDown(list);
		}
		System.out.println("Screen shown: " + Host.screen(a));
		assertTrue(list.getAdapter().getCount() > today);
		assertTrue(Host.screen(a).contains("迟到"));
	}

	@Test
	public void aCityOutOfTheListGetsNoOtherCitysWeatherAndFloatingDustItsIcon() {
		User.logIn("13800000003", "123456");
		// 杭州 is not in the city list
		Host.location(30.274, 120.155, "杭州市");
		Host.idle();
		assertFalse("浮尘".equals(settings().getWeather()));

		// 深圳's forecast is floating dust
		Activity a = User.open(TimeFlowActivity.class, new Intent());
		Host.location(22.543, 114.058, "深圳市");
		Host.idle();
		assertEquals("浮尘", settings().getWeather());
		// For this city the weather icon view must be visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ac_flow_img_weather).getVisibility());
	}

	@Test
	public void theSkinChosenInTheDialogIsKept() {
		Activity a = User.logIn("13800000003", "123456");
		// Tapping the info area opens the skin dialog. Its first choice must be saved as the skin
		// type and must close the dialog.
		User.tap(a, R.id.ac_flow_layout_info);
		User.tapInDialog(R.id.weather_sel_1);
		assertEquals("雪", settings().getSkinType());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theMenuShowsTheCountersAndGatesTheLeadersItems() {
		Activity a = User.logIn("13800000003", "123456");
		User.tap(a, R.id.ac_flow_menu_tick);
		// The late counter must read 1. The approval item must refuse this user with a message
		// dialog instead of opening.
		assertEquals("迟到\n1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_text_late)).getText().toString());
		User.tapTextInDialog("审批管理");
		assertEquals("你没有使用此功能的权限", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text_msg_cnt)).getText().toString());
	}

	@Test
	public void anHrSwitchesToTheBrotherCompanyAndItsStaffAreSynced() throws Exception {
		Activity a = User.logIn("13800000001", "123456");
		// the brother company's staff and departments changed after ours
		EldavoServer.store().touch(EldavoServer.store().staff(6));
		EldavoServer.store().touch(EldavoServer.store().dept(3));
		User.tap(a, R.id.ac_flow_menu_tick);
		User.tapTextInDialog("切换公司");
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_change_user_list);
		// Each visible row is compared by company name, and the matching row is clicked to start
		// the switch.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if ("示例科技（上海）有限公司".equals(((TextView) row.findViewById(R.id.change_company_item_name)).getText().toString())) {
				list.performItemClick(row, i, i);
			}
		}
		Host.idle();
		// sBrotherCompany must hold 2, the id of the company switched to.
		assertEquals(2, InitUtils.sBrotherCompany);
		CompanyInfo brother = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, a, "brother_cmp_info");
		assertEquals("示例科技（上海）有限公司", brother.getCompanyName());
		assertEquals("赵敏", NetDataUtils.getStaffInfo(6).getName());
		// their versions are not taken for ours
		VersionInfo ver = (VersionInfo) XmlInfo.getInfoFromXml(VersionInfo.class, a, "data_ver");
		assertTrue(ver.getUpdatedStaffsVer() < EldavoServer.store().staff(6).getInt("ver"));
		assertTrue(ver.getUpdatedDepartmentVer() < EldavoServer.store().dept(3).getInt("ver"));
		// the menu now offers the brother company's pages: its information, whose back arrow goes home
		Activity info = User.menu(a, "公司信息");
		assertTrue(Host.screen(info), Host.screen(info).contains("示例科技（上海）有限公司"));
		// The back arrow must return the very same home activity instance.
		assertEquals(a, User.tap(info, R.id.ac_cmp_img_back));
		// and its address book, with its one department and staff
		String book = Host.screen(User.menu(a, "通讯录"));
		assertTrue(book, book.contains("上海办事处") && book.contains("赵敏"));
	}

	@Test
	public void aColleagueConfirmsAnAppealFromTheTimeFlow() throws Exception {
		// 王强 appeals his late clock-in as the appeal screen sends it
		User.logIn("13800000003", "123456");
		int workId = 0;
		// The loop finds staff 3's record with result 2. If several match, the last one wins.
		for (JSONObject w : EldavoServer.store().works) {
			if (w.getInt("staffId") == 3 && w.getInt("result") == 2) {
				workId = w.getInt("recordId");
			}
		}
		HashMap<String, String> param = new HashMap<String, String>();
		// The param JSON names the record, appeal type 3 and a reason, in the form the appeal
		// screen sends.
		param.put("param", "{\"workId\":" + workId + ",\"appealType\":3,\"desc\":\"路上堵车\"}");
		HttpNetCore.core.netGetToken(new SubmitAppeal(), param, null);
		Host.idle();
		NetDataUtils.resetXmlInfo(false);

		// 刘洋 of the same department finds the request in his time flow and confirms it
		Activity a = Host.launch();
		// The second user logs in through the login screen by typing and tapping, rather than
		// through User.logIn.
		User.type(a, R.id.ac_login_edit_name, "13800000004");
		User.type(a, R.id.ac_login_edit_pwd, "123456");
		a = User.tap(a, R.id.ac_login_btn_login);
		// withText finds the time-flow item for the colleague's appeal request. Tapping it opens
		// the dialog with the accept button.
		View item = User.withText(a.getWindow().getDecorView(), "同事发来的申诉求助");
		assertTrue(item != null);
		User.tap(item);
		User.tapInDialog(R.id.accept_appeal_btn_ok);
		assertEquals("作证提交成功", ShadowToast.getTextOfLatestToast());
		// Every appeal stored on the server must record the colleague's agreement.
		for (JSONObject appeal : EldavoServer.store().appeals) {
			assertEquals("刘洋:同意", appeal.getString("testifyList"));
		}
	}
}
