/*
 * Settings screen that routes taps to the about, feedback, password, agreement and store-rating
 * screens, and handles switching user. initView wires every row to onClick and shows the app name
 * followed by the package version name. onClick dispatches on the view id and starts the matching
 * screen. Switching user unregisters the cid on the server, resets stored info, opens
 * LoginActivity and finishes all activities.
 */
package com.eldavo.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.utils.NetDataUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mImgBack;	
	private TextView mTextAbout;				// 关于旺财
	private TextView mTextMsg;					// 意见反馈
	private TextView mTextRepwd;				// 修改密码
	
	private TextView mTextEldavoProtocol;		// 旺财协议
	private TextView mTextGrade;				// 给旺财评分
	
	private TextView mTextAppVersion;	// App版本
	private String appVersion;
	
	private Button mBtnChange;					// 切换用户
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		steupView();
		initView();
	}
	
	private void steupView(){
		mImgBack = (ImageView) findViewById(R.id.ac_setting_img_back);
		mTextAbout = (TextView) findViewById(R.id.ac_setting_text_about);
	    mTextMsg = (TextView) findViewById(R.id.ac_setting_text_reject);
		mTextRepwd = (TextView) findViewById(R.id.ac_setting_text_pwd);
		
		mTextAppVersion = (TextView) findViewById(R.id.tv_eldavo_app_version);
		mTextEldavoProtocol = (TextView) findViewById(R.id.tv_eldavo_protocol);
		mTextGrade = (TextView) findViewById(R.id.ac_setting_text_grade);
		
		mBtnChange = (Button) findViewById(R.id.ac_setting_btn_change);
	}
		
	private void initView(){
		mImgBack.setOnClickListener(this);
		mTextAbout.setOnClickListener(this);
		mTextMsg.setOnClickListener(this);
		mTextRepwd.setOnClickListener(this);
		mBtnChange.setOnClickListener(this);
		mTextEldavoProtocol.setOnClickListener(this);
		mTextGrade.setOnClickListener(this);
		
		
		try {
			// If the lookup throws, appVersion stays null and the label reads the app name
			// followed by "null".
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mTextAppVersion.setText(getString(R.string.app_name) + " " + appVersion);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch builds its own intent, and the back branch uses none.
		Intent intent = null;
		
		switch (id) {
		case R.id.ac_setting_img_back:			// 返回
			finish();
			break;
			
		case R.id.ac_setting_text_about:		// 关于旺财
			intent = new Intent(this, AboutEldavoActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ac_setting_text_reject:		// 意见反馈
			intent = new Intent(this, SettingFeedbackActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ac_setting_text_pwd:			// 修改密码
			intent = new Intent(this, ForgetActivity.class);
			intent.putExtra("flag", 1024);
			startActivity(intent);
			break;
			
		case R.id.ac_setting_btn_change:		// 切换用户
			clickWithChangeUser();
			break;
			
		case R.id.tv_eldavo_protocol:			// 旺财协议
			intent = new Intent(this, EldavoProtocol.class);
			startActivity(intent);
			break;
			
		case R.id.ac_setting_text_grade:		// 给旺财评分
			// 打开应用市场的详情页
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			intent = new Intent(Intent.ACTION_VIEW, uri);

			// Opens the store in its own task instead of on top of this screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 没有应用市场时不打开
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			break;
		}
	}
	
	public void clickWithChangeUser(){
		NetDataUtils.removeCidFromServer();				// 删除cid
		NetDataUtils.resetXmlInfo(false);				// 清空制定的xml信息
		
		// 转向登录页面
		Intent intent = new Intent(this, LoginActivity.class);
		// Login is started before activities are finished, so the app still has a screen to show.
		startActivity(intent);
		
		MyApplication.finishAllActivity();
		// Closes this screen directly as well, whether or not finishAllActivity already covered
		// it.
		finish();
	}	
}
