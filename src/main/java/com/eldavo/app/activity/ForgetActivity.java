/*
 * Resets a password from a phone number, an SMS captcha and a new password, serving both the
 * forgotten-password flow (flag 0) and the change-password flow (flag 1024). Asking for a captcha
 * starts a 60-second countdown on the "get" label, driven by a Timer whose ticks are posted back
 * to the UI thread. An SMS content observer holding the captcha field is registered at setup and
 * unregistered in onDestroy. Submitting validates the input and sends the MD5 of the password; in
 * change mode a successful reset triggers an automatic login with the stored account. finish
 * always reports mBackCode as the activity result.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.eldavo.app.core.Md5;
import com.eldavo.app.core.SmsContentObersver;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.net.FindPassword;
import com.eldavo.app.model.net.GetCaptchaModel;
import com.eldavo.app.model.net.LoginModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码 用于忘记密码和主动修改密码
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTextMsg;
    private EditText mEditPwd;
    private Button mBtnOk;
    private ImageView mImgBack;
    private EditText mEditChaptcha;
    private TextView mTextGet;

    private Timer mTimer;
    private TimerTask mTimerTask;
    private ProgressDialog progDialog = null;

    /**
     * Seconds left on the captcha countdown: set to 60 when a captcha is requested, then
     * decremented each second by the timer task on the timer thread.
     */
    private int timeFlag = 0;
    private EditText mEditPhone;
    private int mFlag = 0; // 0忘记密码 1024去修改密码
    /**
     * Plain new password kept after submission so resetLogin can hash it again for the automatic
     * login.
     */
    private String mPwd;
    /**
     * Result code passed to setResult in finish: 0 by default, 516 in change mode, 36 after a
     * successful automatic login.
     */
    private int mBackCode = 0;
    private SmsContentObersver mSmsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        steupView();
        initView();
    }

    private void steupView() {

        // A missing extra gives 0, so the screen defaults to the forgotten-password mode.
        mFlag = getIntent().getIntExtra("flag", 0);

        mTextMsg = (TextView) findViewById(R.id.ac_forget_text_msg);
        mEditPwd = (EditText) findViewById(R.id.ac_forget_edit_pwd);
        mImgBack = (ImageView) findViewById(R.id.ac_forget_img_back);
        mTextGet = (TextView) findViewById(R.id.ac_forget_text_get);
        mEditChaptcha = (EditText) findViewById(R.id.ac_forget_edit_captcha);
        mEditPhone = (EditText) findViewById(R.id.ac_forget_edit_mobile);
        mBtnOk = (Button) findViewById(R.id.ac_forget_btn_ok);
    }

    private void initView() {
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWithOk();
            }
        });
        mImgBack.setOnClickListener(this);

        mTextGet.setOnClickListener(this);

        //插入内容
        mSmsObserver = new SmsContentObersver(this, new Handler(), mEditChaptcha);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsObserver);

        // Prefills the stored mobile when one exists; otherwise the field is left for the user.
        if (!TextUtils.isEmpty(MyUserInfo.getUserInfo().getMobile())) {
            mEditPhone.setText(MyUserInfo.getUserInfo().getMobile());
        }

        // In change mode the number is locked to the stored mobile, and 516 becomes the result, so
        // leaving with the back icon still reports this mode.
        if (mFlag == 1024) {
            mBackCode = 516;
            mEditPhone.setEnabled(false);
        } else {
            mEditPhone.setEnabled(true);
        }
    }

    private void clickWithOk() {
        // Checks run in order: exactly 11 digits, then a 6 to 16 character letter-or-digit
        // password, then non-empty fields, then NetDataUtils.isMobileNO. The first failure shows
        // its message in mTextMsg and nothing is sent.
        Pattern p = Pattern.compile("^\\d{11}$");
        Matcher m = p.matcher(mEditPhone.getText().toString());
        if (m.matches()) {
            String phone = mEditPhone.getText().toString();
            p = Pattern.compile("[\\da-zA-Z]{6,16}");
            m = p.matcher(mEditPwd.getText().toString());
            if (m.matches()) {

                mPwd = mEditPwd.getText().toString();

                String captcha = mEditChaptcha.getText().toString();

                // matches() must cover the whole string, so by here phone and password are
                // non-empty; in practice only an empty captcha reaches this branch.
                if (TextUtils.isEmpty(mPwd) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(captcha)) {
                    showMessage(getString(R.string.empty_input_prompt));
                } else {
                    if (!NetDataUtils.isMobileNO(phone)) { // 号码不合法
                        showMessage(getString(R.string.error_number_input_prompt));
                    } else {
                        showProgressDialog(getString(R.string.content_submitting));
                        FindPassword find = new FindPassword();
                        find.setCaptcha(captcha);
                        find.setMobile(phone);
                        // Only the MD5 hash goes to the server; the plain text stays in mPwd for
                        // the later login.
                        find.setPassword(Md5.getMd5String(mPwd));
                        // Hides any earlier error before the request starts.
                        mTextMsg.setVisibility(View.GONE);
                        HttpNetCore.core.netGetToken(find, new NetResultListener() {

                            @Override
                            public void onResult(NetBaseResult result) {
                                if (result.erroCode == NetBaseResult.SUCCESS) {
                                    findPasswordOk(result.object);
                                } else {
                                    showMessage("更改密码失败，" + result.errorMsg);
                                }

                                // Runs after either branch. In change mode, findPasswordOk only
                                // posts its work, so the dialog is dismissed before the re-login
                                // request is made.
                                dissmissProgressDialog();

                            }
                        });
                    }
                }
            } else {
                showMessage(getString(R.string.only_six_to_sixteen));
            }
        } else {
            showMessage(getString(R.string.only_eleven_numbers));
        }

    }

    /**
     * 重置密码成功
     */
    private void findPasswordOk(JSONObject obj) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Change mode logs in again with the new password. Forgot mode just closes with
                // result 0, leaving the user to log in by hand.
                if (mFlag == 1024) { // 去修改密码
                    Toast.makeText(ForgetActivity.this, getString(R.string.change_password_success), Toast.LENGTH_SHORT).show();

                    resetLogin();
                } else { // 忘记密码
                    Toast.makeText(ForgetActivity.this, "修改密码成功，请使用最新没密码登录", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        });
    }

    /**
     * 跳转到登录界面
     */
    private void toLoginActivity() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Reached when the automatic login fails: the other activities are finished and
                // the login screen is started.
                MyApplication.finishAllActivity();
                Intent intent = new Intent(ForgetActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 重新登录成功
     */
    private void loginOk() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Toast.makeText(ForgetActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                // 36 replaces 516, so the caller can tell that the user is already logged in with
                // the new password.
                mBackCode = 36;
                finish();
            }
        });
    }

    /**
     * 重置密码后自动登录
     */
    private void resetLogin() {

        LoginModel m = new LoginModel();
        // Uses the stored account rather than the phone field, with the same MD5 hash as the reset
        // request.
        m.setAccount(MyUserInfo.getUserInfo().getAccount());
        m.setPassword(Md5.getMd5String(mPwd));

        HttpNetCore.core.netGet(m, new NetResultListener() {

            @Override
            public void onResult(NetBaseResult result) {
                if (result.erroCode == NetBaseResult.SUCCESS) {

                    // 获取令牌信息
                    JSONObject obj = result.object;

                    try {
                        // If token or isJoinCompany is missing, JSONException skips loginOk, so
                        // the screen stays open with no message.
                        String token = obj.getString("token");
                        SessionInfo.getSessionInfo().setToken(token);
                        boolean join = obj.getBoolean("isJoinCompany");
                        InitUtils.hasStaff = (join);
                        loginOk();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The failure message is shown, then every activity is finished and the login
                    // screen is started.
                    showMessage(result.errorMsg);
                    dissmissProgressDialog();
                    toLoginActivity();
                }

            }
        });

    }

    private void showMessage(final String str) {
        // Posts to the UI thread, so network callbacks can call it directly.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mTextMsg.setVisibility(View.VISIBLE);
                mTextMsg.setText(str);
            }
        });
    }

    private void showProgressDialog(String str) {
        // One dialog instance is reused across submissions and only reconfigured each time.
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
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mSmsObserver);
    }

    @Override
    public void finish() {
        // setResult must come before super.finish so the code reaches the caller. The back icon
        // and both success paths all go through here.
        setResult(mBackCode);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_forget_img_back: {
                finish();
                return;
            }
            case R.id.ac_forget_text_get: {
                clickWithGetCaptchar();
                return;
            }
        }
    }

    /**
     * 点击获取验证码按钮
     */
    private void clickWithGetCaptchar() {
        final String mobile = mEditPhone.getText().toString();

        // An empty number gets a toast, while an invalid one is shown in mTextMsg. No request is
        // made in either case.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, getString(R.string.number_input_prompt), Toast.LENGTH_SHORT).show();
        } else {
            if (!NetDataUtils.isMobileNO(mobile)) {
                showMessage(getString(R.string.error_number_input_prompt));
            } else {
                // The counter is armed before the request, but the countdown only starts after a
                // successful response, in getCaptchaOk.
                timeFlag = 60;
                GetCaptchaModel m = new GetCaptchaModel();
                m.setMobile(mobile);
                m.setType(2);
                HttpNetCore.core.netGet(m, new NetResultListener() {

                    @Override
                    public void onResult(NetBaseResult result) {
                        if (result.erroCode == NetBaseResult.SUCCESS) {
                            getCaptchaOk();
                        } else {
                            showMessage(result.errorMsg);
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取验证码成功
     */
    private void getCaptchaOk() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 60 is the value that starts the countdown in showCaptchaMessage.
                showCaptchaMessage(60);
            }
        });
    }

    private void showCaptchaMessage(final int flag) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Trace: 60 disables the label, shows "(60)" and schedules ticks. After 1 s
                // timeFlag is 59 and shows "(59)", and so on down to 0, which stops the timer and
                // re-enables the label.
                if (flag == 60) {

                    mTextGet.setEnabled(false);

                    if (mTimer == null) {
                        // The true argument makes the timer thread a daemon.
                        mTimer = new Timer(true);
                    }

                    // A TimerTask cannot be scheduled twice, so a task is made only when none
                    // exists. A second call with 60 just resets the label text.
                    if (mTimerTask == null) {

                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the timer thread; showCaptchaMessage posts the label
                                // update back to the UI thread.
                                timeFlag--;
                                showCaptchaMessage(timeFlag);
                            }
                        };
                        // 已在倒计时的任务不能再次安排
                        mTimer.schedule(mTimerTask, 1000, 1000);
                    }

                    mTextGet.setText(getString(R.string.reobtain_prompt) + "(" + flag + ")");

                } else if (flag == 0) {
                    // A cancelled Timer cannot be reused, so both are cancelled and nulled; the
                    // next captcha request then builds fresh ones.
                    mTimer.cancel();
                    mTimerTask.cancel();
                    mTimer = null;
                    mTimerTask = null;
                    mTextGet.setText(getString(R.string.obtain_verification_code));
                    mTextGet.setEnabled(true);
                } else {
                    // Intermediate ticks only update the remaining seconds on the label.
                    mTextGet.setText(getString(R.string.reobtain_prompt) + "(" + flag + ")");
                }
            }
        });
    }

}
