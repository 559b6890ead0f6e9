package com.eldavo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;

import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.Md5;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.net.LoginModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.stub.server.EldavoServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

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

/** A travel destination from the geocoder, relating to a company by its QR code. */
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

	/** A 640x480 NV21 preview frame showing the QR code of the text. */
	private static byte[] frame(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
		byte[] f = new byte[640 * 480 * 3 / 2];
		Arrays.fill(f, (byte) 255);
		Arrays.fill(f, 640 * 480, f.length, (byte) 128);
		for (int y = 0; y < 400; y++) {
			for (int x = 0; x < 400; x++) {
				if (m.get(x, y)) {
					f[(y + 40) * 640 + x + 120] = 0;
				}
			}
		}
		return f;
	}

	@Test
	public void scannedCompanyCodeJoinsTheCompany() throws Exception {
		loggedIn("13800000005");
		// the tables LoadingActivity sets up at the app's start
		InitUtils.init();
		final RelveActivity a = Robolectric.setupActivity(RelveActivity.class);
		// the host creates the preview surface, then the camera gives frames
		SurfaceView preview = (SurfaceView) a.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());

		shadowOf(camera).invokePreviewCallback(frame("http://www.company.example"));
		assertEquals(a.getString(R.string.revel_failed), ShadowToast.getTextOfLatestToast());

		shadowOf(camera).invokePreviewCallback(frame("{\"companyId\":1,\"staffId\":5}"));
		waitFor(() -> a.isFinishing());
		assertEquals(a.getString(R.string.revel_success), ShadowToast.getTextOfLatestToast());
		assertEquals(5, MyUserInfo.getUserInfo().getStaffId());
		assertEquals(1, MyUserInfo.getUserInfo().getCompanyId());
	}
}
