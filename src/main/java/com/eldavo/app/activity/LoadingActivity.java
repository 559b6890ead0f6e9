/*
 * Startup screen that runs one-time initialization and then sends the user to registration, the
 * main timeline or login. onCreate resets the saved update-prompt flag, starts the push SDK and
 * launches initTask. initTask runs several setup steps in order on a background thread. Only after
 * all of them finish does onPostExecute call startNextActivity, which picks the next screen from
 * the saved settings, session token and staff id.
 */
package com.eldavo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.igexin.sdk.PushManager;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.ImageTimePosition;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.net.CheckVersion;
import com.eldavo.app.service.NetChangeReceiver;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.TimeItemUtils;
import com.eldavo.app.utils.WeatherUtils;

/**
 * 全局
 * 	启动页及初始化, 用于判断跳转
 */
public class LoadingActivity extends BaseActivity{
	private RelativeLayout mLayout;
	private ImageView mImgRoad;
	
	private static final String MASTERSECRET = "YOUR_MASTER_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//启动页不需要检测服务器连接
		setCheckFlag(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		
		//每次启动时进行提示是否更新
		CheckVersion check = (CheckVersion) XmlInfo.getInfoFromXml(CheckVersion.class, LoadingActivity.this, Constats.XML_CHECK_VERSION);
        // Resetting the flag to 0 and saving it back makes the update prompt eligible again on
        // every launch.
        check.setFlag(0);
        XmlInfo.saveInfoToXml(check, LoadingActivity.this, Constats.XML_CHECK_VERSION);
        
        // 启动时初始化推送 SDK
        Log.d("PushReceiver-LoadingActivity", "initializing getui sdk...");
        PushManager.getInstance().initialize(this.getApplicationContext());
        
		mImgRoad = (ImageView) findViewById(R.id.layout_road);
		mLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		//在启动页，载入需要的数据
		new initTask().execute(0);
	}
	
	/**
	 * 用于判断跳转到注册页, 登陆页或主页
	 * */
	private void startNextActivity(){
		//判断是不是首次进入
		SettingInfo mSetting = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, LoadingActivity.this, Constats.XML_SETTING_INFO);
		// An isFirstUse value of 0 means first use. The register screen receives flag 258, and any
		// other value falls through to the session checks.
		if(mSetting.getIsFirstUse() == 0){
			//首次使用, 跳转到注册页
			Intent intent = new Intent(LoadingActivity.this, RegisterActivity.class);
			intent.putExtra("flag", 258);
			startActivity(intent);
			//更新ipList
			NetChangeReceiver.getIpList();
			finish();
		}else if(!TextUtils.isEmpty(SessionInfo.getSessionInfo().getToken())
				&& MyUserInfo.getUserInfo().getStaffId() > 0){
			//已经曾登陆过的, 判断信息是否需要更新
			NetDataUtils.refreshStaffInfo(MyUserInfo.getUserInfo());
			//跳转到主页
			Intent intent = new Intent(LoadingActivity.this, TimeFlowActivity.class);
			startActivity(intent);
			finish();
			// The version check is started after finish(), without blocking the move to the main
			// screen.
			NetDataUtils.checkAppVersion();
		}else{
			Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private class initTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(Object... params) {
			//更新IP列表
			NetChangeReceiver.updateIpList();
			//初始化各种具体配置信息
			InitUtils.init();
			//初始化时间类型
			TimeItemUtils.initTimeType();
			// These steps run one after another, so the city database copy and the road image load
			// happen only after the IP list and the settings are initialized.
			WeatherUtils.init();
			//初始化城市数据库
			NetDataUtils.copyCityDatabase(LoadingActivity.this);
			//载入道路图的信息
			loadRoadImgLocation();
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			//结束启动页, 进入下一页面
			startNextActivity();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mLayout != null){
			mLayout.removeAllViews();
		}
		// Asks the runtime for a garbage collection after the layout's views are removed.
		System.gc();
	}
	
	/** 载入道路图的位置*/
	private void loadRoadImgLocation(){
		// Runs only when initWithJsonArray returns false. It waits 500 ms and tries setViewBitmap,
		// and if that returns false it waits another 500 ms and tries once more. The worst case
		// delays navigation by about one second.
		if(!ImageTimePosition.initWithJsonArray()){
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			boolean ret = ImageTimePosition.setViewBitmap(mImgRoad);
			if(!ret){
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				ImageTimePosition.setViewBitmap(mImgRoad);
			}
		}
	}
	
}
