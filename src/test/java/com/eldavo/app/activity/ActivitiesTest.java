package com.eldavo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.Md5;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.net.LoginModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.stub.server.EldavoServer;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Change of mobile by SMS code, a travel destination from the geocoder. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@After
	public void stopServer() {
		EldavoServer.stop();
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Starts the stand-in, points the app at it and logs the mobile in. */
	private static void loggedIn(String mobile) throws Exception {
		EldavoServer.start();
		SettingInfo setting = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, RuntimeEnvironment.getApplication(), "setting_info");
		setting.setEldavoIp(EldavoServer.address());
		XmlInfo.saveInfoToXml(setting, RuntimeEnvironment.getApplication(), "setting_info");
		MyUserInfo.resetUserInfo(null);
		SessionInfo.getSessionInfo().setToken("");
		LoginModel login = new LoginModel();
		login.setAccount(mobile);
		login.setPassword(Md5.getMd5String("123456"));
		final int[] code = { 0 };
		HttpNetCore.core.netGet(login, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				code[0] = result.erroCode;
			}
		});
		waitFor(() -> code[0] != 0);
		assertEquals(200, code[0]);
	}

	@Test
	public void mobileChangesOnlyWithTheSmsCode() throws Exception {
		loggedIn("13800000003");
		final CaptchaActivity a = Robolectric.setupActivity(CaptchaActivity.class);
		((EditText) a.findViewById(R.id.ac_cap_edit_phone)).setText("13900000009");
		a.findViewById(R.id.ac_cap_text_get).performClick();
		waitFor(() -> EldavoServer.lastSms("13900000009") != null);
		String sms = EldavoServer.lastSms("13900000009");
		String captcha = sms.replaceAll("\\D", "");

		EditText check = (EditText) a.findViewById(R.id.ac_cap_edit_check);
		check.setText(captcha.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.ac_cap_btn_next).performClick();
		final TextView msg = (TextView) a.findViewById(R.id.ac_cap_text_msg);
		waitFor(() -> !TextUtils.isEmpty(msg.getText()));
		assertEquals("验证码错误", msg.getText().toString());
		assertFalse(a.isFinishing());

		check.setText(captcha);
		a.findViewById(R.id.ac_cap_btn_next).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("13900000009", MyUserInfo.getUserInfo().getMobile());
		MyUserInfo.resetUserInfo(null);
		assertEquals("13900000009", MyUserInfo.getUserInfo().getMobile());
		assertNotNull(EldavoServer.store().userByMobile("13900000009"));
	}

	@Test
	public void chosenPlaceGoesBackAsCode16() {
		LocationActivity a = Robolectric.setupActivity(LocationActivity.class);
		// the host's geocoder answers
		Geocoder geocoder = ReflectionHelpers.getField(a, "mGeocoder");
		((EditText) a.findViewById(R.id.ac_location_edit_key)).setText("海淀");
		a.findViewById(R.id.ac_location_btn_search).performClick();
		assertEquals(a.getString(R.string.nothing_info_for_searching), ShadowToast.getTextOfLatestToast());

		Address place = new Address(Locale.CHINA);
		place.setFeatureName("中关村大街1号");
		place.setAddressLine(0, "北京市海淀区中关村大街1号");
		place.setLocality("北京市");
		place.setLatitude(39.983424);
		place.setLongitude(116.307690);
		shadowOf(geocoder).setFromLocation(Arrays.asList(place));
		a.findViewById(R.id.ac_location_btn_search).performClick();
		ListView list = (ListView) a.findViewById(R.id.ac_location_list_search);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		assertTrue(a.isFinishing());
		assertEquals(16, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertEquals(39.983424, data.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.307690, data.getDoubleExtra("Lng", 0), 1e-9);
		assertEquals("中关村大街1号", data.getStringExtra("adress"));
	}
}
