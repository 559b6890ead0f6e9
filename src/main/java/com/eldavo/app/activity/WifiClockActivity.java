/*
 * Lets the user clock in over WiFi, but only while the phone is connected to a WiFi network and
 * within 200 m of the company. onCreate builds the views and then asks MyLocationManager for one
 * location fix, whose distance to the stored company coordinates goes into mDistance.
 * showClockInfo reads that shared distance and the current WiFi state to enable or disable the
 * button and set the status texts, and it runs on resume, after the fix arrives, and before each
 * clock request. A click sends a WifiClock carrying the connected access point's BSSID through
 * HttpNetCore, and on success the activity closes.
 */
package com.eldavo.app.activity;

import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.MyLocationManager;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.net.WifiClock;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;

public class WifiClockActivity extends BaseActivity {

	/**
	 * Enabled and recolored only by showClockInfo, depending on connection and distance.
	 */
	private Button mBtnClock;

	private ImageView mImgBack;

	/**
	 * mTextCnt shows the connection status; tvShowNoInClockArea is shown only when connected but
	 * farther than 200 m away.
	 */
	private TextView mTextCnt, tvShowNoInClockArea;

	private CompanyInfo info;

	/**
	 * Stays null until showClockInfo has seen a connected WiFi network.
	 */
	private String wifiMac;

	private WifiManager wifiManager;

	private int wifiState;

	private double companyLongitude, companyLatitude;

	/**
	 * Distance in meters from the last location fix to the company; the starting 1200 is above the
	 * 200 m limit, so the button stays disabled until a fix arrives.
	 */
	private float mDistance = 1200f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi);
		// steupView must run first because countDistance reads the company coordinates that it
		// loads into info.
		steupView();
		countDistance();
	}

	private void steupView() {
		info = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class,
				MyApplication.getContext(), Constats.XML_COMPANY_INFO_NAME);
		mTextCnt = (TextView) findViewById(R.id.ac_wifi_text_connect);
		tvShowNoInClockArea = (TextView)findViewById(R.id.tv_show_no_in_clockarea);
		// Hidden until showClockInfo finds the user connected but out of range.
		tvShowNoInClockArea.setVisibility(View.GONE);
		mBtnClock = (Button) findViewById(R.id.ac_wifi_btn_clock);

		mBtnClock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifiClock();
			}
		});

		mImgBack = (ImageView) findViewById(R.id.ac_wifi_img_back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void wifiClock() {
		// Re-checks the state first so wifiMac holds the BSSID of the network connected right now.
		showClockInfo();
		WifiClock wifi = new WifiClock();
		wifi.setWifi(wifiMac);
		// Both outcomes go through runOnUiThread, so the listener works whichever thread calls it.
		HttpNetCore.core.netGetToken(wifi, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					showMessage("WIFI打卡成功");
					clockSuccess();
				} else {
					showMessage("WIFI打卡不成功" + result.errorMsg);
				}
			}
		});
	}

	private void clockSuccess() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
				MyApplication.sendUpdateData(1);
			}
		});
	}

	private void showMessage(final String str) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(WifiClockActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void countDistance() {
		
		// Location.distanceBetween writes the distance in meters into results[0].
		final float[] results = new float[1];

		// Double.valueOf throws NumberFormatException if the stored coordinates are not numeric.
		companyLongitude = Double.valueOf(info.getLng());
		companyLatitude = Double.valueOf(info.getLat());

		// The same "currentLocation" key is used below to remove this listener.
		MyLocationManager.getInstance().addChangedListener("currentLocation",
				new MyLocationManager.OnMyLocationChangedListener() {

					@Override
					public void onChanged(final AMapLocation location) {

						Location.distanceBetween(location.getLatitude(),
								location.getLongitude(), companyLatitude,
								companyLongitude, results);

						WifiClockActivity.this.mDistance = results[0];

						// Updates stop after the first fix, so the distance is measured once per
						// activity creation.
						MyLocationManager.getInstance().stopUpdate();
						MyLocationManager.getInstance().removeChangedListener(
								"currentLocation");
						showClockInfo();
					}

				});

		// Started after the listener is registered so the first fix reaches it.
		MyLocationManager.getInstance().startUpdate(this);
	}

	private void showClockInfo() {

		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		if (wifiManager != null) {
			wifiState = wifiManager.getWifiState();

			// Only the fully enabled state counts; enabling, disabling and unknown states show as
			// not connected.
			if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
				ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo wifi = connMgr
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifi.isConnected()) {

					// the connected network's access point, which the clock request sends
					wifiMac = wifiManager.getConnectionInfo().getBSSID();
					mTextCnt.setText("已连接到WIFI");
					// The limit is inclusive: at 200.0 m the button is enabled, and at 200.5 m it
					// is disabled.
					if (mDistance <= 200.0f) {

						mBtnClock.setClickable(true);
						mBtnClock
								.setBackgroundResource(R.color.wifi_clock_activity_button_visible);
						tvShowNoInClockArea.setVisibility(View.GONE);

					} else {

						mBtnClock.setClickable(false);
						mBtnClock
								.setBackgroundResource(R.color.wifi_clock_activity_button_invisible);
						tvShowNoInClockArea.setVisibility(View.VISIBLE);
						tvShowNoInClockArea.setText("未到达公司200米范围内");
						
					}

				} else {
					mTextCnt.setText("未连接到WIFI");
					mBtnClock.setClickable(false);
					mBtnClock
							.setBackgroundResource(R.color.wifi_clock_activity_button_invisible);
					tvShowNoInClockArea.setVisibility(View.GONE);
				}
			} else {
				mTextCnt.setText("未连接到WIFI");
				mBtnClock.setClickable(false);
				mBtnClock
						.setBackgroundResource(R.color.wifi_clock_activity_button_invisible);
				tvShowNoInClockArea.setVisibility(View.GONE);
			}

		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluates on return, since WiFi may have changed while the activity was in the
		// background.
		showClockInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases location updates in case no fix ever arrived to stop them.
		MyLocationManager.getInstance().destroyUpdate();
	}
}
