package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.eldavo.app.activity.ForgetActivity;
import com.eldavo.app.activity.LoginActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RegisterActivity;
import com.eldavo.app.core.Md5;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.stub.server.EldavoServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		Host.stop();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the app until the condition holds (the server answers off the main thread). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		assertTrue(done.call());
	}

	/** The 6 digits of the last captcha SMS the server sent to the mobile. */
	private static String smsCode(final String mobile) throws Exception {
		waitFor(() -> EldavoServer.lastSms(mobile) != null);
		return EldavoServer.lastSms(mobile).replaceAll("\\D", "");
	}

	@Test
	public void registerRefusesBadPhonePasswordAndCaptcha() throws Exception {
		final Activity a = Host.launch();
		assertEquals(RegisterActivity.class, a.getClass());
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
		User.type(a, R.id.ac_reg_edit_captcha, code.equals("000000") ? "111111" : "000000");
		User.tap(a, R.id.ac_reg_btn_join);
		waitFor(() -> "验证码错误".equals(text(a, R.id.ac_reg_text_msg)));
		assertEquals(a, Host.top());
		assertEquals(null, EldavoServer.store().userByMobile("13900000011"));
	}

	@Test
	public void loginRefusesBadPhoneAndShowsTheServersMessage() throws Exception {
		final Activity a = User.logIn("1380000000", "123456");
		assertEquals(LoginActivity.class, a.getClass());
		assertEquals(a.getString(R.string.only_eleven_numbers), ShadowToast.getTextOfLatestToast());

		User.type(a, R.id.ac_login_edit_name, "13800000003");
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
		assertEquals(Md5.getMd5String("newpass1").toLowerCase(), EldavoServer.store().userByMobile("13800000003").getString("password"));
	}
}
