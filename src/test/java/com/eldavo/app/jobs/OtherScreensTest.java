/*
 * Robolectric tests that start the alarm, comment and shop screens straight from the launched app.
 * Each test checks one behaviour: a long press opening the alarm dialog, an empty comment refused
 * with a toast, and the shop page loading and then being left with back.
 */
package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.eldavo.app.activity.AlarmMainActivity;
import com.eldavo.app.activity.OrderWebActivity;
import com.eldavo.app.activity.PostMsgActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.host.Host;
import com.eldavo.app.views.dialog.CreateAlarmDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J35-J37: the alarm, comment and shop screens, which nothing in the app opens; they do what their code does. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * The app is launched first so that the target screen is started from an activity. Host.idle
	 * then returns the activity on top.
	 */
	private static Activity open(Class<?> cls) {
		Activity a = Host.launch();
		a.startActivity(new Intent(a, cls));
		return Host.idle();
	}

	@Test
	public void aLongPressOpensTheAlarmDialog() {
		Activity a = open(AlarmMainActivity.class);
		// The dialog appears only after the long click and an idle, and it must be the alarm
		// creation dialog.
		a.findViewById(R.id.ac_alarm_main_btn_create).performLongClick();
		Host.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CreateAlarmDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anEmptyCommentIsRefused() {
		Activity a = open(PostMsgActivity.class);
		a.findViewById(R.id.ac_post_text_save).performClick();
		// Saving with nothing typed must show the input_content toast.
		assertEquals(a.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theShopPageLoads() {
		Activity a = open(OrderWebActivity.class);
		// The WebView shadow records the last URL the screen loaded when it started.
		assertEquals("https://mm.wanggou.com", shadowOf((WebView) a.findViewById(R.id.ac_order_web)).getLastLoadedUrl());
		// back with no page to go back to leaves the shop
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
