/*
 * Logs the user in with an 11-digit account and a hashed password, then fetches the user profile
 * before opening the main timeline. clickWithLogin checks the account and shows a progress dialog,
 * then sends the first request. Its callback stores the token and staff flag and calls
 * updateUserInfo. updateUserInfo's callback merges the profile JSON, saves it and refreshes
 * related data, then navigates and dismisses the dialog. Toasts and navigation go through
 * runOnUiThread so the network callbacks can trigger them.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.Md5;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.net.LoginModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.CircleImageView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于登陆
 * */

public class LoginActivity extends BaseActivity implements View.OnClickListener{
	private EditText mEditName;
	private EditText mEditPwd;
	private Button mBtnLogin, mBtnReg;
	private ImageView mImgClear;
	private TextView mTextForget;
	private CircleImageView mImgUser;
	/**
	 * Loaded once in steupView to prefill the saved user name and avatar.
	 */
	private SettingInfo mInfo;
	private ProgressDialog progDialog = null;// 进度条
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		steupView();
		initView();
	}
	
	private void steupView(){
		mEditName = (EditText)findViewById(R.id.ac_login_edit_name);
		mEditPwd = (EditText)findViewById(R.id.ac_login_edit_pwd);
		mBtnLogin = (Button)findViewById(R.id.ac_login_btn_login);
		mBtnReg = (Button)findViewById(R.id.ac_login_btn_reg);
		mImgClear = (ImageView)findViewById(R.id.ac_login_img_clear);
		mImgUser = (CircleImageView)findViewById(R.id.ac_login_img_user);
		mTextForget = (TextView)findViewById(R.id.ac_login_text_forget);
		
		mInfo = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, LoginActivity.this, Constats.XML_SETTING_INFO);
		if(!TextUtils.isEmpty(mInfo.getUserName())){
			mEditName.setText(mInfo.getUserName());
		}
		if(!TextUtils.isEmpty(mInfo.getUserPic())){
			ImageLoader.getInstance().displayImage(
					mInfo.getUserPic(), mImgUser);
		}
	}
	
	private void initView(){
		mBtnLogin.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);
		mImgClear.setOnClickListener(this);
		mImgUser.setOnClickListener(this);
		mTextForget.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ac_login_btn_login:
				clickWithLogin();
				break;
			case R.id.ac_login_btn_reg:
				clickWithReg();
				break;
			case R.id.ac_login_img_clear:
				clickWithClear();
				break;
			case R.id.ac_login_text_forget:
				clickWithFroget();
				break;
		}
	}
	
	private void showProgressDialog(String str) {
		// The dialog is created once and reused, and its settings are reapplied on each show.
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
	
	/** 登陆成功, 跳转出去 */
	private void loginSuccess(){
		runOnUiThread(new Runnable() {
			public void run() {
				startMainActivity();
			}
		});
	}
	
	/** 已经登录成功, 但是token和userInfo需要获得*/
	private void updateUserInfo(){
		HttpNetCore.core.netGetToken(MyUserInfo.getUserInfo(),
				new NetResultListener() {
					
					@Override
					public void onResult(NetBaseResult result) {
						// On a JSON error the stack trace is printed and loginSuccess still runs,
						// so the user moves on with whatever fields were stored before the error.
						if(result.erroCode == NetBaseResult.SUCCESS){
							JSONObject obj = result.object;
							try {
								MyUserInfo.getUserInfo().setJson(obj.getJSONObject("userInfo"));
								if(obj.has("staffInfo")){
									// staffInfo is applied after userInfo to the same object, so
									// where the two share keys the staff values take effect.
									MyUserInfo.getUserInfo().setJson(obj.getJSONObject("staffInfo"));
								}
								//保存
								XmlInfo.saveInfoToXml(MyUserInfo.getUserInfo(), MyApplication.getContext(), Constats.XML_USER_INFO_NAME);
								//判断是否是公司员工
								if(MyUserInfo.getUserInfo().getStaffId() > 0){
									//更新员工信息
									NetDataUtils.refreshStaffInfo(MyUserInfo.getUserInfo());
								}else{
									//如果不是公司员工, 则更新widget
									NetDataUtils.updateWidget(2);
									NetDataUtils.resetDatabase();
								}
								//保存并刷新设置信息
								NetDataUtils.saveAndRefreshSettingInfo(mEditName.getText().toString());
								//检查应用更新
								NetDataUtils.checkAppVersion();
							} catch (JSONException e) {
								e.printStackTrace();
							}	
							//登陆成功, 跳转出去
							loginSuccess();
						}else{
							//登陆未成功
							showMessage(result.errorMsg);
						}
						// Reached on both success and failure, so this is the point where the
						// dialog opened by clickWithLogin closes after a successful first request.
						dissmissProgressDialog();
					}
				});
	}
	
	
	/**用于显示提示**/
	private void showMessage(final String msg){
		runOnUiThread(new Runnable() {
			public void run() {
				toastMsg(msg);
			}
		});
	}
	
	private void toastMsg(String msg){
		Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 跳转到主页
	 * */
	private void startMainActivity(){
		Intent intent = new Intent(LoginActivity.this, TimeFlowActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 点击登陆事件
	 * */
	private void clickWithLogin(){
		LoginModel m = new LoginModel();
		// The account must be exactly 11 digits. "13800000000" is accepted, while a 10-digit
		// string or one with spaces gets a message and no request is sent.
		Pattern p = Pattern.compile("^\\d{11}$");
		Matcher mt = p.matcher(mEditName.getText().toString());
		if(mt.matches()){
			showProgressDialog(getString(R.string.landing));
			m.setAccount(mEditName.getText().toString());
			// The password field is hashed with Md5 before it goes into the model, so the typed
			// text is not sent as is.
			m.setPassword(Md5.getMd5String(mEditPwd.getText().toString()));
			HttpNetCore.core.netGet(m,
					new NetResultListener() {
						
						@Override
						public void onResult(NetBaseResult result) {
							if(result.erroCode == NetBaseResult.SUCCESS){
								JSONObject obj = result.object;
								try {
									String token = obj.getString("token");
									SessionInfo.getSessionInfo().setToken(token);
									boolean join = obj.getBoolean("isJoinCompany");
									// Saved globally so other code can tell whether the user
									// belongs to a company.
									InitUtils.hasStaff = join;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								//更新用户信息
								updateUserInfo();
							}else{
								//登陆未成功
								showMessage(result.errorMsg);
								// updateUserInfo is not reached on this path, so the dialog is
								// dismissed here instead.
								dissmissProgressDialog();
							}
						}
					});
		}else{
			showMessage(getString(R.string.only_eleven_numbers));
		}
	}
	
	private void clickWithReg(){
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * 点击清除用户名
	 * */
	private void clickWithClear(){
		mEditName.setText("");
	}
	
	/**
	 * 点击忘记密码
	 * */
	private void clickWithFroget(){
		Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
		// nextFlag 1 is passed to ForgetActivity.
		intent.putExtra("nextFlag", 1);
		startActivity(intent);
	}
	
	
}
