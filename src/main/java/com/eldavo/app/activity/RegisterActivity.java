/*
 * Registration screen that checks a phone number, password and SMS captcha, sends a registration
 * request with the password MD5-hashed, and on success fetches a token for the shared MyUserInfo,
 * saves the returned user data to XML and opens TimeFlowActivity. Requesting a captcha starts a
 * 60-second countdown on the get-captcha label, driven by a Timer that calls back through the UI
 * thread each second. An SMS content observer, registered in initView and unregistered in
 * onDestroy, fills the captcha field from incoming messages. Network callbacks update the message
 * line through runOnUiThread.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.Md5;
import com.eldavo.app.core.SmsContentObersver;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.GetCaptchaModel;
import com.eldavo.app.model.net.RegisterModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTextLogin;
	private TextView mTextGet;
	private EditText mEditPhone;
	private EditText mEditPwd;
	private EditText mEditCaptcha;
	private Button mBtnJoin;
	private ImageView mImgBack;
	private RegisterModel mRegModel;
	private TextView mTextMsg;
	private TextView mTextProc;
	private ProgressDialog progDialog = null;
	/**
	 * Seconds left in the captcha countdown: set to 60 when a request is sent, lowered by one on
	 * each timer tick, and the label resets at 0.
	 */
	private int timeFlag = 0;
	/**
	 * Read from the "flag" intent extra, default 0; 0 hides the login link, and 0x0102 makes that
	 * link open LoginActivity before finishing.
	 */
	private int mFlag = 0;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private SmsContentObersver mSmsObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		steupView();
		initView();
	}

	private void steupView() {
		// Read before the views are bound so the visibility check below can use it.
		mFlag = getIntent().getIntExtra("flag", 0);
		mEditPhone = (EditText) findViewById(R.id.ac_reg_edit_name);
		mEditPwd = (EditText) findViewById(R.id.ac_reg_edit_pwd);
		mBtnJoin = (Button) findViewById(R.id.ac_reg_btn_join);
		mTextMsg = (TextView) findViewById(R.id.ac_reg_text_msg);
		mEditCaptcha = (EditText) findViewById(R.id.ac_reg_edit_captcha);
		mTextLogin = (TextView) findViewById(R.id.ac_reg_text_login);
		mTextGet = (TextView) findViewById(R.id.ac_reg_text_get_captcha);
		mTextProc = (TextView) findViewById(R.id.ac_reg_text_pro);
		mImgBack = (ImageView) findViewById(R.id.ac_reg_img_back);

		// Rendered as HTML so the agreement title shows in colour; tapping anywhere on this text
		// opens the protocol screen in onClick.
		String html = "轻触上面的\"欢迎加入\"按钮，即表示你同意<font color = '#0099FF'>《旺财考勤软件许可及服务协议》</font>";
		mTextProc.setText(Html.fromHtml(html));
		if (mFlag == 0) {
			mTextLogin.setVisibility(View.GONE);
		}
	}

	private void initView() {
		mBtnJoin.setOnClickListener(this);
		mTextLogin.setOnClickListener(this);
		mTextGet.setOnClickListener(this);
		mTextProc.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		mRegModel = new RegisterModel();
		// Fills the captcha field from incoming SMS
		mSmsObserver = new SmsContentObersver(RegisterActivity.this, new Handler(), mEditCaptcha);
		// Passing true also delivers changes under any sms sub-URI; the matching unregister is in
		// onDestroy.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mSmsObserver);
	}

	/**
	 * 显示进度框
	 */
	@SuppressWarnings("deprecation")
	private void showProgressDialog(String str) {
		// One dialog is created lazily and reused; each call only resets its message and shows it
		// again.
		if (progDialog == null)
			progDialog = new ProgressDialog(RegisterActivity.this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Not cancelable, so only dissmissProgressDialog closes it once the request finishes.
		progDialog.setCancelable(false);
		progDialog.setMessage(str);
		progDialog.show();
	}

	/**
	 * 取消进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	private void clickWithJoin() {
		String mPhone;
		String pwd;
		String mCaptcha;
		// Exactly 11 digits: "1380013800" has ten, fails, and shows the only_eleven_numbers
		// message.
		Pattern pattern = Pattern.compile("^\\d{11}$");
		Matcher matcher = pattern.matcher(mEditPhone.getText().toString());
		if (matcher.matches()) {
			mPhone = mEditPhone.getText().toString();
			mCaptcha = mEditCaptcha.getText().toString();
			// 6 to 16 ASCII letters or digits: "abc12" fails on length, "abc123" passes. Checked
			// before the emptiness test, so an empty password gets the length message.
			pattern = Pattern.compile("[\\da-zA-Z]{6,16}");
			if (pattern.matcher(mEditPwd.getText().toString()).matches()) {
				pwd = mEditPwd.getText().toString();
			} else {
				showTextMsg(getString(R.string.only_six_to_sixteen));
				return;
			}
			// The phone already matched 11 digits, so this test can only fail on an empty captcha.
			if (TextUtils.isEmpty(mPhone) || TextUtils.isEmpty(mCaptcha)) {
				showTextMsg(getString(R.string.empty_input_prompt));
				return;
			}

			if (NetDataUtils.isMobileNO(mPhone)) {
				if (NetDataUtils.isPassword(pwd)) {
					// Clears any earlier error before the request starts.
					showTextMsg("");
					showProgressDialog(getString(R.string.registratering));
					// Only the MD5 hash of the password is put in the model.
					mRegModel.setPassword(Md5.getMd5String(pwd));
					mRegModel.setMobile(mPhone);
					mRegModel.setCaptcha(mCaptcha);
					HttpNetCore.core.netGet(mRegModel, new NetResultListener() {

						@Override
						public void onResult(NetBaseResult result) {
							if (result.erroCode == NetBaseResult.SUCCESS) {
								// On success the dialog stays open; updateUserInfo dismisses it
								// after the token request.
								updateUserInfo();
							} else {
								showTextMsg(result.errorMsg);
								dissmissProgressDialog();
							}
						}
					});

				} else {
					showTextMsg(getString(R.string.password_Irregular));
				}
			} else {
				showTextMsg(getString(R.string.error_number_input_prompt));
			}

		} else {
			showTextMsg(getString(R.string.only_eleven_numbers));
		}
	}

	private void joinOk() {
		// Posted to the UI thread because it is reached from a network callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				startMainActivity();
			}
		});
	}

	private void updateUserInfo() {
		// On success, stores the response's "userInfo" object into the shared MyUserInfo and saves
		// it to XML; staff info is refreshed only when the staff id is positive.
		HttpNetCore.core.netGetToken(MyUserInfo.getUserInfo(), new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					try {
						MyUserInfo.getUserInfo().setJson(result.object.getJSONObject("userInfo"));
						XmlInfo.saveInfoToXml(MyUserInfo.getUserInfo(), MyApplication.getContext(), Constats.XML_USER_INFO_NAME);

						if (MyUserInfo.getUserInfo().getStaffId() > 0)
							NetDataUtils.refreshStaffInfo(MyUserInfo.getUserInfo());
						NetDataUtils.saveAndRefreshSettingInfo(mEditPhone.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					joinOk();
				} else
					showTextMsg(result.errorMsg);
				// Runs after both branches, so the dialog closes whether or not the token request
				// succeeded.
				dissmissProgressDialog();
			}
		});
	}

	private void startMainActivity() {
		Intent i = new Intent(RegisterActivity.this, TimeFlowActivity.class);
		startActivity(i);
		finish();
	}

	private void showTextMsg(final String msg) {
		// Lets network callbacks call this from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mTextMsg.setText(msg);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_reg_btn_join:
			clickWithJoin();
			break;
		case R.id.ac_reg_text_get_captcha:
			clickWithGetCaptchar();
			break;
		case R.id.ac_reg_text_login:
			if (mFlag == 0x0102) {
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
			}
			// Finishes for every flag value, with or without opening the login screen first.
			finish();
			break;
		case R.id.ac_reg_text_pro:
			Intent intent = new Intent(RegisterActivity.this, EldavoProtocol.class);
			startActivity(intent);
			break;
		case R.id.ac_reg_img_back:
			finish();
			break;
		}
	}

	private void clickWithGetCaptchar() {
		String mobile = mEditPhone.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			// An empty number gives a Toast instead of the message line.
			Toast.makeText(this, getString(R.string.number_input_prompt), Toast.LENGTH_SHORT).show();
		} else {
			if (NetDataUtils.isMobileNO(mobile)) {
				// Set before the request, but the countdown only starts when the request succeeds,
				// through getCaptchaOk.
				timeFlag = 60;
				GetCaptchaModel captchaModel = new GetCaptchaModel();
				captchaModel.setMobile(mobile);
				captchaModel.setType(1);
				HttpNetCore.core.netGet(captchaModel, new NetResultListener() {

					@Override
					public void onResult(NetBaseResult result) {
						if (result.erroCode == NetBaseResult.SUCCESS) {
							getCaptchaOk();
						} else {
							showTextMsg(result.errorMsg);
						}
					}
				});
			} else {
				showTextMsg(getString(R.string.error_number_input_prompt));
			}

		}

	}

	private void getCaptchaOk() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showCaptchaMessage(60);
			}
		});
	}

	/**
	 * 60 starts or restarts the countdown, 0 stops it, and any other value only updates the label.
	 * Example: on success the label shows (60); one second later timeFlag is 59 and it shows (59);
	 * after 60 ticks it reaches 0 and the link is enabled again.
	 */
	private void showCaptchaMessage(final int flag) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (flag == 60) {
					mTextGet.setEnabled(false);
					if (mTimer == null)
						mTimer = new Timer(true);
					// Cancels an earlier task so that two tasks never lower timeFlag at once.
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					// Counts down once per second until the button is re-enabled
					mTimerTask = new TimerTask() {

						@Override
						public void run() {
							timeFlag--;
							// Goes back through runOnUiThread, so the timer thread never touches
							// views directly.
							showCaptchaMessage(timeFlag);
						}
					};
					// First tick after one second, then one every second.
					mTimer.schedule(mTimerTask, 1000, 1000);
					mTextGet.setText(getString(R.string.reobtain_prompt) + "(" + flag + ")");
				} else if (flag == 0) {
					// A cancelled java.util.Timer cannot schedule again, so it is nulled here and
					// a new one is built on the next countdown.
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
