package com.eldavo.app.core;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS store and fills the captcha field with the code of the newest inbox message.
 */
public class SmsContentObersver extends ContentObserver {

	private Activity mActivity;
	private EditText mEditText;

	public SmsContentObersver(Activity activity, Handler handler, EditText edit) {
		super(handler);
		mActivity = activity;
		mEditText = edit;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor c = null;
		try {
			c = mActivity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (c != null && c.moveToFirst()) {
				// Takes the first run of 4 to 6 digits. An 8-digit run gives its first 6.
				Matcher m = Pattern.compile("\\d{4,6}").matcher(c.getString(0));
				if (m.find()) {
					// onChange runs on the Handler passed in. CaptchaActivity creates that Handler
					// on the UI thread, where setText has to run.
					mEditText.setText(m.group());
				}
			}
		} catch (Exception e) {
			// no SMS store, or no permission to read it
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
