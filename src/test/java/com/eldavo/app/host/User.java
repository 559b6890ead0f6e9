package com.eldavo.app.host;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.eldavo.app.activity.R;

import org.robolectric.shadows.ShadowDialog;

/** What a user does on a screen: type into a field, tap a view; then the host runs the app until idle. */
public final class User {

	private User() {
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Taps the view and returns the screen on top once the app is idle. */
	public static Activity tap(Activity a, int id) {
		return tap(a.findViewById(id));
	}

	public static Activity tap(View v) {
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

	/** From a fresh start: the register screen's login link, then phone and password. Returns the screen shown. */
	public static Activity logIn(String mobile, String password) {
		Activity a = tap(Host.launch(), R.id.ac_reg_text_login);
		type(a, R.id.ac_login_edit_name, mobile);
		type(a, R.id.ac_login_edit_pwd, password);
		return tap(a, R.id.ac_login_btn_login);
	}
}
