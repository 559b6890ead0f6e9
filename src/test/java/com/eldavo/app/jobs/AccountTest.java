package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.eldavo.app.activity.CaptchaActivity;
import com.eldavo.app.activity.ForgetActivity;
import com.eldavo.app.activity.LoginActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RegisterActivity;
import com.eldavo.app.activity.SettingActivity;
import com.eldavo.app.activity.TimeFlowActivity;
import com.eldavo.app.core.Md5;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.stub.server.EldavoServer;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs: start and route, register, log in, reset and change the password, log out, change mobile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		// Destroys the screens, stops the server, waits for the app's background threads, then
		// closes the database and resets the app's statics, so the next test's launch meets a new
		// process.
		Host.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the app until the condition holds (the server answers off the main thread). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls at most 300 times with a 50 ms sleep plus a Host.idle each time, so it gives up
		// after roughly 15 seconds or more; idle is what lets the answer reach the screen.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		// One last call decides, so a condition that turns true during the final idle still
		// passes.
		assertTrue(done.call());
	}

	/** The 6 digits of the last captcha SMS the server sent to the mobile. */
	private static String smsCode(final String mobile) throws Exception {
		waitFor(() -> EldavoServer.lastSms(mobile) != null);
		// Drops every non-digit and keeps the digits in their order, so it works whatever text the
		// server wraps around the code.
		return EldavoServer.lastSms(mobile).replaceAll("\\D", "");
	}

	@Test
	public void registerRefusesBadPhonePasswordAndCaptcha() throws Exception {
		// A fresh install with no session routes from the loading screen to registration.
		final Activity a = Host.launch();
		assertEquals(RegisterActivity.class, a.getClass());
		// Ten digits, one short, so the local eleven-digit check fails before any request.
		User.type(a, R.id.ac_reg_edit_name, "1390000001");
		User.type(a, R.id.ac_reg_edit_pwd, "abc123");
		User.type(a, R.id.ac_reg_edit_captcha, "123456");
		User.tap(a, R.id.ac_reg_btn_join);
		assertEquals(a.getString(R.string.only_eleven_numbers), text(a, R.id.ac_reg_text_msg));

		User.type(a, R.id.ac_reg_edit_name, "13900000011");
		User.type(a, R.id.ac_reg_edit_pwd, "abc");
		User.tap(a, R.id.ac_reg_btn_join);
		assertEquals(a.getString(R.string.only_six_to_sixteen), text(a, R.id.ac_reg_text_msg));

		User.tap(a, R.id.ac_reg_text_get_captcha);
		String code = smsCode("13900000011");
		User.type(a, R.id.ac_reg_edit_pwd, "abc123");
		// Always a wrong code: if the real code is "000000" it types "111111", otherwise "000000".
		User.type(a, R.id.ac_reg_edit_captcha, code.equals("000000") ? "111111" : "000000");
		User.tap(a, R.id.ac_reg_btn_join);
		waitFor(() -> "验证码错误".equals(text(a, R.id.ac_reg_text_msg)));
		assertEquals(a, Host.top());
		// The refused captcha must leave the server without the user.
		assertEquals(null, EldavoServer.store().userByMobile("13900000011"));
	}

	@Test
	public void loginRefusesBadPhoneAndShowsTheServersMessage() throws Exception {
		// The ten-digit number is refused on the login screen itself, shown as a toast and not in
		// a message view.
		final Activity a = User.logIn("1380000000", "123456");
		assertEquals(LoginActivity.class, a.getClass());
		assertEquals(a.getString(R.string.only_eleven_numbers), ShadowToast.getTextOfLatestToast());

		User.type(a, R.id.ac_login_edit_name, "13800000003");
		// A known user with a wrong password, so the refusal text comes from the server.
		User.type(a, R.id.ac_login_edit_pwd, "654321");
		User.tap(a, R.id.ac_login_btn_login);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(a, Host.top());
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		final Activity login = User.tap(Host.launch(), R.id.ac_reg_text_login);
		final Activity a = User.tap(login, R.id.ac_login_text_forget);
		assertEquals(ForgetActivity.class, a.getClass());
		User.type(a, R.id.ac_forget_edit_mobile, "13800000003");
		// tapped twice before the first answer
		a.findViewById(R.id.ac_forget_text_get).performClick();
		// tap idles only after this second click, so both requests are sent before the first
		// answer arrives.
		User.tap(a, R.id.ac_forget_text_get);
		String code = smsCode("13800000003");
		User.type(a, R.id.ac_forget_edit_pwd, "newpass1");
		User.type(a, R.id.ac_forget_edit_captcha, code.equals("000000") ? "111111" : "000000");
		User.tap(a, R.id.ac_forget_btn_ok);
		waitFor(() -> "更改密码失败，验证码错误".equals(text(a, R.id.ac_forget_text_msg)));

		User.type(a, R.id.ac_forget_edit_captcha, code);
		User.tap(a, R.id.ac_forget_btn_ok);
		waitFor(() -> Host.top() == login);
		assertEquals("修改密码成功，请使用最新没密码登录", ShadowToast.getTextOfLatestToast());
		// The server keeps the password as the lowercase hex MD5 of the plain text.
		assertEquals(Md5.getMd5String("newpass1").toLowerCase(), EldavoServer.store().userByMobile("13800000003").getString("password"));
		// the closed register and password screens no longer watch the SMS
		assertTrue(shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
	}

	/** A screen opened as the app opens it (the menu's settings, the profile's mobile change). */
	private static Activity open(Class<? extends Activity> cls, String extra, int value) {
		Application app = RuntimeEnvironment.getApplication();
		// FLAG_ACTIVITY_NEW_TASK makes Host start the screen with no caller, so no result goes
		// back to the screen below; Host.idle is what actually starts it.
		app.startActivity(new Intent(app, cls).putExtra(extra, value).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return Host.idle();
	}

	/** On the password screen opened with flag 1024: the SMS code and the new password. */
	private static void changePassword(final Activity a, String password) throws Exception {
		assertEquals(ForgetActivity.class, a.getClass());
		assertEquals("13800000003", text(a, R.id.ac_forget_edit_mobile));
		assertFalse(a.findViewById(R.id.ac_forget_edit_mobile).isEnabled());
		// Removes any earlier SMS for the number, so smsCode waits for the code this tap asks for
		// rather than returning an old one.
		EldavoServer.store().sms.remove("13800000003");
		User.tap(a, R.id.ac_forget_text_get);
		User.type(a, R.id.ac_forget_edit_captcha, smsCode("13800000003"));
		User.type(a, R.id.ac_forget_edit_pwd, password);
		User.tap(a, R.id.ac_forget_btn_ok);
		// Finishing alone does not destroy the screen: the following idle is what destroys it and
		// hands its result to the screen that asked.
		waitFor(() -> a.isFinishing());
		Host.idle();
		assertEquals(Md5.getMd5String(password).toLowerCase(), EldavoServer.store().userByMobile("13800000003").getString("password"));
		// A password change must keep the current session token valid on the server.
		assertTrue(EldavoServer.store().tokens.containsKey(SessionInfo.getSessionInfo().getToken()));
	}

	@Test
	public void registeredUserLandsOnHome() throws Exception {
		Activity a = Host.launch();
		User.type(a, R.id.ac_reg_edit_name, "13900000012");
		User.tap(a, R.id.ac_reg_text_get_captcha);
		User.type(a, R.id.ac_reg_edit_captcha, smsCode("13900000012"));
		User.type(a, R.id.ac_reg_edit_pwd, "abc123");
		User.tap(a, R.id.ac_reg_btn_join);
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		JSONObject user = EldavoServer.store().userByMobile("13900000012");
		assertEquals(Md5.getMd5String("abc123").toLowerCase(), user.getString("password"));
		assertEquals(user.getInt("userId"), MyUserInfo.getUserInfo().getUserId());
		// The cast picks assertEquals(Object, Object), since an int against the map's Integer
		// would leave the call ambiguous between the long and Object overloads.
		assertEquals((Integer) user.getInt("userId"), EldavoServer.store().tokens.get(SessionInfo.getSessionInfo().getToken()));
	}

	@Test
	public void loginLandsHomeAndTheNextStartGoesStraightThere() throws Exception {
		User.logIn("13800000003", "123456");
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		assertEquals(3, MyUserInfo.getUserInfo().getStaffId());
		// No stop between the two launches, so the session survives and the loading screen routes
		// straight home.
		assertEquals(TimeFlowActivity.class, Host.launch().getClass());
	}

	@Test
	public void tokenErrorLeadsToLogin() throws Exception {
		User.logIn("13800000003", "123456");
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		final Activity a = open(CaptchaActivity.class, "nextFlag", 512);
		User.type(a, R.id.ac_cap_edit_phone, "13900000010");
		User.tap(a, R.id.ac_cap_text_get);
		User.type(a, R.id.ac_cap_edit_check, smsCode("13900000010"));
		// the session ends on the server
		EldavoServer.store().tokens.clear();
		User.tap(a, R.id.ac_cap_btn_next);
		waitFor(() -> Host.top() instanceof LoginActivity);
		// A staff id of 0 shows the app cleared its user info when it sent the user to login.
		assertEquals(0, MyUserInfo.getUserInfo().getStaffId());
		// The failed request must not have changed the user's mobile on the server.
		assertEquals("13800000003", EldavoServer.store().userByMobile("13800000003").getString("mobile"));
	}

	@Test
	public void passwordIsChangedFromTheSettings() throws Exception {
		User.logIn("13800000003", "123456");
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		Activity settings = open(SettingActivity.class, "param", 16);
		changePassword(User.tap(settings, R.id.ac_setting_text_pwd), "changed1");
		// The password screen was opened for a result, so once it closes the settings screen is on
		// top again.
		assertEquals(settings, Host.top());
	}

	@Test
	public void forcedOfflineOffersPasswordChangeOrLogin() throws Exception {
		User.logIn("13800000003", "123456");
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		final Activity home = Host.top();
		String forced = "{\"type\":3,\"message\":\"您的账号在另一台设备登录\"}";
		// The push goes through the app's push receiver with action 10001, and Host.push idles
		// until the dialog is shown.
		Host.push(forced);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.modify_password), ((TextView) dialog.findViewById(R.id.dialog_btn_msg_no)).getText().toString());
		// changed: the dialog closes, the home screen stays (result 36)
		changePassword(User.tapInDialog(R.id.dialog_btn_msg_no), "changed2");
		assertEquals(home, Host.top());
		assertFalse(dialog.isShowing());

		// back from the password screen (result 516): login
		Host.push(forced);
		Activity forget = User.tapInDialog(R.id.dialog_btn_msg_no);
		assertEquals(LoginActivity.class, User.tap(forget, R.id.ac_forget_img_back).getClass());

		// the other way out: log in again
		User.type(Host.top(), R.id.ac_login_edit_name, "13800000003");
		User.type(Host.top(), R.id.ac_login_edit_pwd, "changed2");
		User.tap(Host.top(), R.id.ac_login_btn_login);
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		Host.push(forced);
		// After a fresh login the same push offers the relogin button, which leads to the login
		// screen.
		assertEquals(home.getString(R.string.reland), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_msg_ok)).getText().toString());
		assertEquals(LoginActivity.class, User.tapInDialog(R.id.dialog_btn_msg_ok).getClass());
	}

	@Test
	public void switchUserRemovesTheClientIdAndClearsTheAccount() throws Exception {
		User.logIn("13800000003", "123456");
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		final JSONObject user = EldavoServer.store().userByMobile("13800000003");
		// Stores a client id on the server record so the test can see the logout remove it.
		user.put("clientId", "cid-13800000003");
		Activity settings = open(SettingActivity.class, "param", 16);
		assertEquals(LoginActivity.class, User.tap(settings, R.id.ac_setting_btn_change).getClass());
		// The removal arrives through a background request, hence the wait.
		waitFor(() -> !user.has("clientId"));
		assertEquals(0, MyUserInfo.getUserInfo().getStaffId());
		// The account was cleared, so a new launch lands on login and not home.
		assertEquals(LoginActivity.class, Host.launch().getClass());
	}

	@Test
	public void mobileChangesOnlyWithTheSmsCode() throws Exception {
		User.logIn("13800000003", "123456");
		waitFor(() -> Host.top() instanceof TimeFlowActivity);
		// the profile's phone row opens it so
		final Activity a = open(CaptchaActivity.class, "nextFlag", 512);
		User.type(a, R.id.ac_cap_edit_phone, "13900000009");
		User.tap(a, R.id.ac_cap_text_get);
		String code = smsCode("13900000009");
		User.type(a, R.id.ac_cap_edit_check, code.equals("000000") ? "111111" : "000000");
		User.tap(a, R.id.ac_cap_btn_next);
		waitFor(() -> "验证码错误".equals(text(a, R.id.ac_cap_text_msg)));
		assertEquals(a, Host.top());

		User.type(a, R.id.ac_cap_edit_check, code);
		User.tap(a, R.id.ac_cap_btn_next);
		// The right code finishes the screen; the idle that follows destroys it and unregisters
		// its SMS observer.
		waitFor(() -> a.isFinishing());
		Host.idle();
		// the closed screen no longer watches the SMS
		assertTrue(shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
		assertEquals("13900000009", MyUserInfo.getUserInfo().getMobile());
		// The server moves the record to the new number, so the old number no longer finds a user.
		assertEquals(null, EldavoServer.store().userByMobile("13800000003"));
		assertEquals("13900000009", EldavoServer.store().userByMobile("13900000009").getString("account"));
	}
}
