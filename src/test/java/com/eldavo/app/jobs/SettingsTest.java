/*
 * Runs the settings-related flows end to end against a started host and its stub server: the
 * settings, about, protocol and rating screens, feedback mail, server address discovery after a
 * network change, crash logging, and the in-app update. Each test starts the server in setUp and
 * stops it in tearDown. Asynchronous results are awaited through waitFor, which polls a condition
 * while idling the host. The update test also holds the version-check reply and the home screen's
 * start against each other with a latch, so that the update broadcast lands in a chosen moment.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldavo.app.activity.AboutEldavoActivity;
import com.eldavo.app.activity.EldavoProtocol;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.SettingActivity;
import com.eldavo.app.activity.SettingFeedbackActivity;
import com.eldavo.app.activity.TimeFlowActivity;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.stub.server.EldavoServer;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, about, protocol, rating and feedback; server IP discovery; the crash log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		// Each test gets a freshly started server, so state from an earlier test does not carry
		// over.
		Host.startServer();
	}

	@After
	public void tearDown() {
		// Stopping the host here pairs with startServer, so the server is released even when an
		// assertion fails.
		Host.stop();
	}

	/**
	 * Polls done up to 300 times with a 50 ms sleep and a Host.idle between tries, about 15
	 * seconds in all, then asserts done once more so a timeout fails the test instead of passing
	 * silently.
	 */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(50);
			Host.idle();
		}
		assertTrue(done.call());
	}

	/** The settings screen as the menu opens it. */
	private static Activity openSettings() {
		Application app = RuntimeEnvironment.getApplication();
		Host.launch();
		// The extra param 16 and FLAG_ACTIVITY_NEW_TASK match how the menu starts the screen; the
		// flag is needed because the start comes from the application context, not an activity.
		app.startActivity(new Intent(app, SettingActivity.class).putExtra("param", 16).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		// Host.idle runs pending work and returns the activity now on top, which is the settings
		// screen.
		return Host.idle();
	}

	@Test
	public void settingsOpenAboutProtocolAndRating() throws Exception {
		Activity s = openSettings();
		assertEquals("Eldavo 1.0", ((TextView) s.findViewById(R.id.tv_eldavo_app_version)).getText().toString());

		Activity about = User.tap(s, R.id.ac_setting_text_about);
		assertEquals(AboutEldavoActivity.class, about.getClass());
		assertEquals(s, User.tap(about, R.id.ac_setting_about_img_back));

		Activity protocol = User.tap(s, R.id.tv_eldavo_protocol);
		assertEquals(EldavoProtocol.class, protocol.getClass());
		WebView web = (WebView) protocol.findViewById(R.id.wv_eldavo_protocal);
		// The protocol screen's WebView is expected to have loaded this exact terms URL.
		assertEquals("http://www.terms-site.example/terms.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(s, User.tap(protocol, R.id.ac_setting_protocol));

		// no app store on the device: rating opens nothing
		assertEquals(s, User.tap(s, R.id.ac_setting_text_grade));
		// With no activity for the market intent, nothing leaves the app.
		assertEquals(null, Host.nextOutside());
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		IntentFilter details = new IntentFilter(Intent.ACTION_VIEW);
		details.addCategory(Intent.CATEGORY_DEFAULT);
		details.addDataScheme("market");
		// Registers a store activity with a VIEW/DEFAULT filter for the market scheme, so the same
		// tap now resolves and an outside intent is recorded.
		shadowOf(s.getPackageManager()).addActivityIfNotPresent(store);
		shadowOf(s.getPackageManager()).addIntentFilterForActivity(store, details);
		assertEquals(s, User.tap(s, R.id.ac_setting_text_grade));
		Intent market = Host.nextOutside();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market URI is built from the app's package id.
		assertEquals("market://details?id=com.eldavo.app.activity", market.getDataString());
	}

	@Test
	public void feedbackIsMailedToTheFeedbackMailbox() throws Exception {
		GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.setUser("feedback@eldavo.local", "feedback@eldavo.local", "feedback");
		mail.start();
		try {
			Activity f = User.tap(openSettings(), R.id.ac_setting_text_reject);
			assertEquals(SettingFeedbackActivity.class, f.getClass());
			User.tap(f, R.id.feedback_submit_button);
			// An empty submit only shows the input_feedback_content toast; the screen stays on top
			// and no mail is sent.
			waitFor(() -> f.getString(R.string.input_feedback_content).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(f, Host.top());

			User.type(f, R.id.feedback_content_edit, "签到按钮有时没有反应，请检查一下");
			User.type(f, R.id.feedback_contact_edit, "13800000003");
			User.tap(f, R.id.feedback_submit_button);
			waitFor(() -> f.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
			// A successful submit returns to the settings screen.
			assertEquals(SettingActivity.class, Host.idle().getClass());
			MimeMessage[] got = mail.getReceivedMessages();
			assertEquals(1, got.length);
			// The subject is the content cut to its first 15 characters followed by "...".
			assertEquals("签到按钮有时没有反应，请检查一...", got[0].getSubject());
			String body = (String) got[0].getContent();
			assertTrue(body, body.contains("反馈:签到按钮有时没有反应，请检查一下") && body.contains("联系方式:13800000003"));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void networkChangeFindsTheServerAddress() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.launch();
		final File list = new File(app.getFilesDir(), "iplist.txt");
		// Removing any old list makes the later wait see only the file written for this broadcast.
		list.delete();
		SettingInfo setting = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, app, "setting_info");
		// A host name is stored as the server IP so the test can see it replaced by the address
		// found after the network change.
		setting.setEldavoIp("api.server.example");
		XmlInfo.saveInfoToXml(setting, app, "setting_info");

		// A connectivity broadcast sets off the server address lookup.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Host.idle();
		waitFor(() -> list.exists());
		String address = EldavoServer.address();
		// The list file holds the found address under both updateList and eldavoList, and the same
		// address is written back to setting_info as both eldavo and update IP.
		assertEquals("{\"updateList\":[\"" + address + "\"],\"eldavoList\":[\"" + address + "\"]}", new String(Files.readAllBytes(list.toPath()), "UTF-8"));
		setting = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, app, "setting_info");
		assertEquals(address, setting.getEldavoIp());
		assertEquals(address, setting.getUpdateIp());
	}

	@Test
	public void crashIsLoggedAndHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Host.launch();
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is captured because the default handler's "FATAL EXCEPTION" report goes
		// there.
		System.setErr(new PrintStream(log, true));
		try {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					throw new IllegalStateException("签到崩溃");
				}
			}, "worker");
			t.start();
			// Joining waits until the uncaught-exception handling on the dead thread has finished.
			t.join();
		} finally {
			// Restoring System.err in finally keeps later output visible even if the thread setup
			// throws.
			System.setErr(err);
		}
		String crash = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
		// The log must hold the thread name, the app version 1.0 and the exception with its
		// message.
		assertTrue(crash, crash.contains("worker") && crash.contains("1.0") && crash.contains("IllegalStateException: 签到崩溃"));
		assertTrue(log.toString().contains("FATAL EXCEPTION: worker"));
	}

	@Test
	public void updateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		// the server answers the version check while the home screen starts: the login screen no
		// longer listens and the home screen does not listen yet
		final CountDownLatch homeStarts = new CountDownLatch(1);
		// Replaces the upgrade reply with a copy whose optInt waits up to 20 seconds for the home
		// screen to start, then puts versionCode 99, versionName and versionDesc on it.
		EldavoServer.store().upgrade = new JSONObject(EldavoServer.store().upgrade.toString()) {
			@Override
			public int optInt(String name) {
				try {
					homeStarts.await(20, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return super.optInt(name);
			}
		}.put("versionCode", 99).put("versionName", "2.0").put("versionDesc", "审批提醒");
		final Application app = RuntimeEnvironment.getApplication();
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity a) {
				// Only the first start of TimeFlowActivity counts: the latch is released there,
				// and the callback then parks in 10 ms steps, up to 2000 times (about 20 seconds),
				// until the BROADCAST_UPDATE_APP broadcast has been sent.
				if (a instanceof TimeFlowActivity && homeStarts.getCount() > 0) {
					homeStarts.countDown();
					// The broadcast list is copied before it is streamed, since the reply is
					// handled on another thread while this loop reads it.
					for (int i = 0; i < 2000 && !new ArrayList<Intent>(shadowOf(app).getBroadcastIntents()).stream()
							.anyMatch(b -> "com.eldavo.app.BROADCAST_UPDATE_APP".equals(b.getAction())); i++) {
						LockSupport.parkNanos(10000000);
					}
				}
			}

			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// Logging in opens the home screen, which releases the held version-check reply.
		User.logIn("13800000003", "123456");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d != null && d.isShowing());
		// The dialog text is built from versionName and versionDesc of the reply.
		assertEquals("有新版本，版本号：2.0\n主要更新：审批提醒", ((TextView) d.findViewById(R.id.dialog_down_text_msg_cnt)).getText().toString());
		User.tapInDialog(R.id.dialog_down_btn_msg_ok);
		final Intent[] install = new Intent[1];
		// The first outside intent is kept in install[0] so later polls do not consume another
		// one.
		waitFor(() -> install[0] != null || (install[0] = Host.nextOutside()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		byte[] apk = Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
		// The file handed to the installer must match, byte for byte, the server's eldavo-99.apk,
		// named after versionCode 99.
		assertArrayEquals(EldavoServer.store().files.get("eldavo-99.apk"), apk);
		assertTrue(install[0].getData().getPath().endsWith(".apk"));
		// Confirming the download closes the dialog.
		assertFalse(d.isShowing());
	}
}
