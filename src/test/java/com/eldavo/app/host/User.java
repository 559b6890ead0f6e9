package com.eldavo.app.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldavo.app.activity.R;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on a screen: type into a field, tap a view; then the host runs the app until idle. */
public final class User {

	private User() {
	}

	/**
	 * Sets the text directly; no key events reach the field.
	 */
	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the screen on top once the app is idle. */
	public static Activity tap(Activity a, int id) {
		return tap(a.findViewById(id));
	}

	public static Activity tap(View v) {
		// A user cannot tap a hidden view, so tapping one fails the test.
		if (!v.isShown()) {
			throw new AssertionError("not shown: " + v);
		}
		v.performClick();
		return Host.idle();
	}

	/** Taps a view of the dialog shown last. */
	public static Activity tapInDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		return tap(d.findViewById(id));
	}

	/** Taps the shown view with this text in the dialog shown last. */
	public static Activity tapTextInDialog(String text) {
		View v = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no view shows " + text);
		}
		return tap(v);
	}

	/** The shown view under v with this text, or null. */
	public static View withText(View v, String text) {
		// Exact text only; the first match is returned, in depth-first order.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags the view's content down by half a screen and lets go, as for pull to refresh. */
	public static Activity pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		// All events share t as down and event time; 31 moves from y 30 to 630 in steps of 20, 620
		// px below the touch.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 30; y <= 630; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 630, 0));
		return Host.idle();
	}

	/** From a fresh start: the register screen's login link, then phone and password. Returns the screen shown. */
	public static Activity logIn(String mobile, String password) {
		// Needs a fresh start that lands on the register screen.
		Activity a = tap(Host.launch(), R.id.ac_reg_text_login);
		type(a, R.id.ac_login_edit_name, mobile);
		type(a, R.id.ac_login_edit_pwd, password);
		return tap(a, R.id.ac_login_btn_login);
	}

	/** The screen opened with this intent from the screen on top, as the app's own code opens it. */
	public static Activity open(Class<?> cls, Intent extras) {
		// The class is set on the given intent itself; it throws when no screen is on top.
		Host.top().startActivity(extras.setClass(Host.top(), cls));
		return Host.idle();
	}

	/** The home screen's menu, then its item with this text. */
	public static Activity menu(Activity home, String item) {
		tap(home, R.id.ac_flow_menu_tick);
		return tapTextInDialog(item);
	}
}
