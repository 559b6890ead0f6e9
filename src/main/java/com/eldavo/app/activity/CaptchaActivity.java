/*
 * Changes the bound mobile number in three network steps. Tapping the get-code text validates the
 * new number, asks for a code, and starts a 60-second resend countdown on success. Tapping next
 * checks the code, then sends UpdateMobile; on success it saves the number into MyUserInfo and the
 * user-info XML and closes. An SMS observer, registered for the activity's lifetime, types
 * incoming codes into the code field. Results arrive through listeners, so every UI change they
 * cause is posted with runOnUiThread, and errors appear in mTextMsg.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.SmsContentObersver;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.CheckCaptchaModel;
import com.eldavo.app.model.net.GetCaptchaModel;
import com.eldavo.app.model.net.UpdateMobile;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 更换绑定手机 (nextFlag 512): 新号码取验证码, 校验, 再修改绑定手机
 */
public class CaptchaActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextMsg;
	private TextView mTextPhoneMsg;
	private EditText mEditPhone;
	private EditText mEditCheck;
	private TextView mTextGet;
	private ImageView mImgBack;
	private ImageView mImgClear;
	private Button mBtnNext;

	/**
	 * Created when a code is sent and set back to null when the countdown reaches zero, so at most
	 * one countdown task is scheduled at a time.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private ProgressDialog progDialog = null;
	/**
	 * Seconds left before a new code may be requested: set to 60 on each request and lowered by
	 * one on each timer tick.
	 */
	private int timeFlag = 0;
	/**
	 * Registered in initView and unregistered in onDestroy, so it only writes into mEditCheck
	 * while this activity exists.
	 */
	private SmsContentObersver mSmsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captcha);
		steupView();
		initView();
	}

	private void steupView() {
		mImgBack = (ImageView) findViewById(R.id.ac_captcha_img_back);
		mTextPhoneMsg = (TextView) findViewById(R.id.ac_captcha_text_phone_msg);
		mEditPhone = (EditText) findViewById(R.id.ac_cap_edit_phone);
		mImgClear = (ImageView) findViewById(R.id.ac_cap_img_clear);
		mEditCheck = (EditText) findViewById(R.id.ac_cap_edit_check);
		mTextGet = (TextView) findViewById(R.id.ac_cap_text_get);
		mBtnNext = (Button) findViewById(R.id.ac_cap_btn_next);
		mTextMsg = (TextView) findViewById(R.id.ac_cap_text_msg);
	}

	private void initView() {
		mImgBack.setOnClickListener(this);
		mImgClear.setOnClickListener(this);
		mTextGet.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		// The prompt names the number currently bound, read from MyUserInfo before any change.
		mTextPhoneMsg.setText(getString(R.string.mobile_change_prompt, MyUserInfo.getUserInfo().getMobile()));

		// Fills the captcha field from incoming SMS
		mSmsObserver = new SmsContentObersver(this, new Handler(), mEditCheck);
		// With notifyForDescendants true, changes under any child of the SMS URI, such as the
		// inbox, also trigger the observer.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mSmsObserver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_captcha_img_back:
			finish();
			break;
		case R.id.ac_cap_img_clear:
			mEditPhone.setText("");
			break;
		case R.id.ac_cap_text_get:
			clickWithGetCaptchar();
			break;
		case R.id.ac_cap_btn_next:
			clickWithNext();
			break;
		}
	}

	/**
	 * 新号码获取验证码
	 */
	private void clickWithGetCaptchar() {
		String mobile = mEditPhone.getText().toString();
		// An empty number gets a toast, while a malformed one gets the inline message; only a
		// valid number reaches the request.
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, getString(R.string.number_input_prompt), Toast.LENGTH_SHORT).show();
		} else if (!NetDataUtils.isMobileNO(mobile)) {
			showMessage(getString(R.string.error_number_input_prompt));
		} else {
			timeFlag = 60;
			GetCaptchaModel m = new GetCaptchaModel();
			m.setMobile(mobile);
			m.setType(3);
			HttpNetCore.core.netGet(m, new NetResultListener() {

				@Override
				public void onResult(NetBaseResult result) {
					if (result.erroCode == NetBaseResult.SUCCESS) {
						// The countdown starts only after the server accepts, so a failed request
						// leaves the button enabled for a retry.
						showCaptchaMessage(60);
					} else {
						showMessage(result.errorMsg);
					}
				}
			});
		}
	}

	/**
	 * 校验验证码, 通过后修改绑定手机
	 */
	private void clickWithNext() {
		final String phone = mEditPhone.getText().toString();
		final String captcha = mEditCheck.getText().toString();
		// The 11-digit check runs first: "1380013800" has ten digits, so it gets the eleven-digit
		// message even when the code field is also empty.
		if (!Pattern.compile("^\\d{11}$").matcher(phone).matches()) {
			showMessage(getString(R.string.only_eleven_numbers));
		} else if (TextUtils.isEmpty(captcha)) {
			showMessage(getString(R.string.empty_input_prompt));
		} else if (!NetDataUtils.isMobileNO(phone)) {
			showMessage(getString(R.string.error_number_input_prompt));
		} else {
			// The dialog stays up across both requests; it is dismissed below when the check
			// fails, or in updateMobile after the second request.
			showProgressDialog(getString(R.string.content_submitting));
			mTextMsg.setVisibility(View.GONE);
			CheckCaptchaModel check = new CheckCaptchaModel();
			check.setMobile(phone);
			check.setCaptcha(captcha);
			HttpNetCore.core.netGet(check, new NetResultListener() {

				@Override
				public void onResult(NetBaseResult result) {
					if (result.erroCode == NetBaseResult.SUCCESS) {
						updateMobile(phone, captcha);
					} else {
						showMessage(result.errorMsg);
						dissmissProgressDialog();
					}
				}
			});
		}
	}

	/**
	 * Second step, reached only after the code has passed the check; it sends the same number and
	 * code again through netGetToken.
	 */
	private void updateMobile(final String phone, String captcha) {
		UpdateMobile m = new UpdateMobile();
		m.setMobile(phone);
		m.setCaptcha(captcha);
		HttpNetCore.core.netGetToken(m, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					updateMobileOk(phone);
				} else {
					showMessage(result.errorMsg);
				}
				// Dismissed after either outcome, since this is the last request of the chain.
				dissmissProgressDialog();
			}
		});
	}

	/**
	 * 保存新号码; UserInfoActivity.onResume 重新读取
	 */
	private void updateMobileOk(final String phone) {
		// Runs on the UI thread because it shows a toast and finishes the activity; the number is
		// written to the XML so the stored user info matches MyUserInfo.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MyUserInfo.getUserInfo().setMobile(phone);
				XmlInfo.saveInfoToXml(MyUserInfo.getUserInfo(), CaptchaActivity.this, Constats.XML_USER_INFO_NAME);
				Toast.makeText(CaptchaActivity.this, getString(R.string.mobile_update_success), Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Safe to call from the network listeners, whatever thread they run on, because the view is
	 * only touched inside the posted Runnable.
	 */
	private void showMessage(final String str) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTextMsg.setVisibility(View.VISIBLE);
				mTextMsg.setText(str);
			}
		});
	}

	/**
	 * One dialog is reused for every submit. Not cancelable, so the user can't dismiss it while
	 * the requests run; called directly from click handling on the UI thread.
	 */
	private void showProgressDialog(String str) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(str);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progDialog != null) {
					progDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Three cases by flag: 60 starts a new countdown, 0 ends it and re-enables the button, and any
	 * other value only updates the label.
	 */
	private void showCaptchaMessage(final int flag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (flag == 60) {
					mTextGet.setEnabled(false);
					if (mTimer == null)
						mTimer = new Timer(true);
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					// Counts down once per second until the button is re-enabled
					mTimerTask = new TimerTask() {

						@Override
						public void run() {
							timeFlag--;
							showCaptchaMessage(timeFlag);
						}
					};
					// First tick after one second, then every second: timeFlag goes 59, 58 … 0, so
					// the button comes back about 60 seconds after a successful request.
					mTimer.schedule(mTimerTask, 1000, 1000);
					mTextGet.setText(getString(R.string.reobtain_prompt) + "(" + flag + ")");
				} else if (flag == 0) {
					// Both are cancelled and nulled because a cancelled Timer can't schedule
					// again; the next request builds a fresh one.
					mTimer.cancel();
					mTimerTask.cancel();
					mTimer = null;
					mTimerTask = null;
					mTextGet.setText(getString(R.string.obtain_verification_code));
					mTextGet.setEnabled(true);
				} else {
					mTextGet.setText(getString(R.string.reobtain_prompt) + "(" + flag + ")");
				}
			}
		});
	}
}
