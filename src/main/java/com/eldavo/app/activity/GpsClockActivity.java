/*
 * Shows a map with the company's clock-in circle and the user's live position, and lets the user
 * clock in or out when the server status and the distance allow it. onCreate reads company info
 * from stored XML, derives the zoom from its range, asks the server for the clock status and
 * builds the map, which uses this activity as its location source. Each fix from MyLocationManager
 * goes through onLocationChanged, updateLoaction and walkSerach, which update mDistance and the
 * user marker and then refresh the button through showGpsClockMsg. Pressing the button fetches the
 * status again and sends a clock-in or clock-out request with the current fix. mDistance,
 * enableClick, myLocation and mGpsClockStatus are shared between network callbacks and location
 * updates, and all view changes are posted to the UI thread.
 */
package com.eldavo.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.MyLocationManager;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.WorkSetInfo;
import com.eldavo.app.model.net.GpsClockIn;
import com.eldavo.app.model.net.GpsClockOut;
import com.eldavo.app.model.net.GpsClockStatus;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.views.dialog.MyDialog;

public class GpsClockActivity extends BaseActivity implements LocationSource,
		AMap.InfoWindowAdapter {
	private MapView mapView;
	private AMap aMap;
	private MyLocationStyle myLocationStyle;
	private LatLng mCompLatLng;
	private LatLng mMyLatLng;
	private CompanyInfo mInfo;
	private Marker mSelectedMaker;
	private ImageView mImgBack, mImgCompany, mImgLocation;

	/**
	 * Straight-line distance in metres to the company. It starts at 1000, so before the first fix
	 * types 1 and 2 enable clocking only if the stored work-set range is at least 1000.
	 */
	private float mDistance =1000;
	private Button mBtnClock;
	private UiSettings mUiSettings;
	/**
	 * Set only by initMapZoomScale; a range above 2000 leaves it at the float default of 0.
	 */
	private float mapZoomScale;
	private AMapLocation myLocation;
	/**
	 * Written only by showGpsClockMsg and read when the clock button is pressed.
	 */
	private boolean enableClick = false;
	private GpsClockStatus mGpsClockStatus;
	/**
	 * Listener handed over by the map in activate and cleared in deactivate; while it is null,
	 * location updates are ignored.
	 */
	private OnLocationChangedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps);

		// Relaxes the main-thread StrictMode policy with permitAll, so no thread operation is
		// flagged for this activity.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}

		// Order matters: steupView calls mapView.onCreate and loads mInfo and mapZoomScale, and
		// init needs all three for getMap, the zoom and the company circle.
		setTrackerFlag(1);
		steupView(savedInstanceState);

		// Starts the asynchronous status fetch; its callback sets the button state when it
		// arrives.
		getGpsType();

		init();
	}

	private void steupView(Bundle savedInstanceState) {
		mGpsClockStatus = new GpsClockStatus();
		mapView = (MapView) findViewById(R.id.map);
		mImgLocation = (ImageView) findViewById(R.id.ac_gps_img_my_loaction);
		mImgCompany = (ImageView) findViewById(R.id.ac_gps_img_com_loaction);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		mBtnClock = (Button) findViewById(R.id.ac_gps_btn_clock);
		mImgBack = (ImageView) findViewById(R.id.ac_gps_img_back);
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GpsClockActivity.this.finish();
			}
		});

		mBtnClock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNewestGpsClockType();
			}
		});

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapView
				.getLayoutParams();
		// A raw layout-param value, so this is 90 pixels, not dp.
		param.bottomMargin = 90;
		mapView.setLayoutParams(param);

		mInfo = (CompanyInfo) XmlInfo
				.getInfoFromXml(CompanyInfo.class, this, Constats.XML_COMPANY_INFO_NAME);

		initMapZoomScale(mInfo.getGpsRange());
		initView();
	}

	/**
	 * Example: range 300 gives zoom 16.5 and range 1500 gives 15. Zero or negative ranges fall
	 * into the first branch, and anything above 2000 matches no branch.
	 */
	private void initMapZoomScale(int range) {
		if (range <= 200) {
			mapZoomScale = 17;
		} else if (range > 200 && range <= 500) {
			mapZoomScale = 16.5f;
		} else if (range > 500 && range <= 1000) {
			mapZoomScale = 16;
		} else if (range > 1000 && range <= 2000) {
			mapZoomScale = 15;
		}
	}

	/**
	 * Builds views, so it must run on the UI thread; showHintDialog posts it there.
	 */
	private void showDialog(String str) {
		final MyDialog dialog = new MyDialog(this, R.style.MyDialog);
		dialog.show();
		dialog.setMessage(str);
		dialog.setDialogStyle(1);
		dialog.setOkClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void initView() {
		mImgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMyLatLng != null) {
					changeCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(mMyLatLng,
									mapZoomScale, 0, 0)));
				}
			}
		});

		mImgCompany.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCompLatLng != null) {
					changeCamera(CameraUpdateFactory
							.newCameraPosition(new CameraPosition(mCompLatLng,
									mapZoomScale, 0, 0)));
				}
			}
		});
	}

	private void initLocation() {
		// Registered under the key "gps", the same key onDestroy removes. Each update is forwarded
		// to onLocationChanged.
		MyLocationManager.getInstance().addChangedListener("gps",
				new MyLocationManager.OnMyLocationChangedListener() {

					@Override
					public void onChanged(AMapLocation location) {
						onLocationChanged(location);
					}
				});
		MyLocationManager.getInstance().startUpdate(this);
	}

	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}

	private void getGpsType() {
		getGpsClockType();
	}

	/**
	 * Initial status check. On failure the toast appends the server message and the button is
	 * still refreshed from whatever status is held.
	 */
	private void getGpsClockType() {
		HttpNetCore.core.netGetToken(mGpsClockStatus, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS && result.object != null) {
					mGpsClockStatus.setJson(result.object);
					showGpsClockMsg();
				} else {
					showToastMsg(getString(R.string.error_get_gps_status)
							+ result.errorMsg);
					showGpsClockMsg();
				}
			}
		});
	}

	/**
	 * Refetches the status on each press so the decision uses current data. Clocking needs both
	 * enableClick and a fix. Without a fix the user sees a toast; with a fix but clocking not
	 * allowed, a hint dialog appears.
	 */
	private void getNewestGpsClockType() {
		HttpNetCore.core.netGetToken(mGpsClockStatus, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS && result.object != null) {
					mGpsClockStatus.setJson(result.object);
					showGpsClockMsg();
					if (enableClick && myLocation != null)
					{
						clickWithClock();
					} else if (myLocation == null) {
						showMessage(getString(R.string.location_failed));
					} else if (!enableClick) {
						showHintDialog();
					}

				} else {
					// Unlike the initial fetch, this failure toast appends the error code, not the
					// message.
					showToastMsg(getString(R.string.error_get_gps_status)
							+ result.erroCode);
					showGpsClockMsg();
				}
			}
		});
	}

	private void showHintDialog() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showDialog(getString(R.string.can_not_clock_prompt));
			}
		});
	}

	private void showToastMsg(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GpsClockActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Network callbacks may arrive off the UI thread, so button changes are posted to it. Types 1
	 * (in) and 2 (out) enable clocking only inside the configured range, type 3 is outside the
	 * allowed time, and type 4 means already clocked, which disables the button.
	 */
	private void showGpsClockMsg() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Re-enabled on every refresh, so only type 4 leaves the button disabled. Other
				// unlisted types keep its current text and colour.
				mBtnClock.setEnabled(true);
				if (mGpsClockStatus.getType() == 1 || mGpsClockStatus.getType() == 2) {
					// The allowed range comes from the work-set XML, not from the company info
					// that sizes the circle. Example: with mDistance 150 and a range of 200,
					// clocking is enabled.
					WorkSetInfo info = (WorkSetInfo) XmlInfo.getInfoFromXml(
							WorkSetInfo.class, MyApplication.getContext(),
							Constats.XML_WORK_SET_IFNO);
					if(mDistance<= info.getGpsRange()){
						mBtnClock.setBackgroundColor(0xff95bc21);
						mBtnClock.setText(getString(R.string.bespeak_clock));
						enableClick = true;
					} else{
						mBtnClock.setBackgroundColor(0x55555555);
						mBtnClock.setText(getString(R.string.location_beyond_range));
						enableClick = false;
					}
					
				} else if (mGpsClockStatus.getType() == 3) {
					mBtnClock.setBackgroundColor(0x55555555);
					mBtnClock.setText(getString(R.string.time_beyond_range));
					enableClick = false;
				} else if (mGpsClockStatus.getType() == 4) {
					mBtnClock.setBackgroundColor(0x55555555);
					mBtnClock.setText(getString(R.string.bespeak_clock_success));
					mBtnClock.setEnabled(false);
				}
			}
		});
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guarded so the map is set up only once.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(true);
			mUiSettings.setLogoPosition(1);
			CameraUpdate update = CameraUpdateFactory.zoomTo(mapZoomScale);
			aMap.setInfoWindowAdapter(this);
			aMap.moveCamera(update);
			setUpMap();
		}

	}

	private void initCmpLocation() {
		// Without stored company coordinates no clock is possible, so the activity closes at once.
		if (TextUtils.isEmpty(mInfo.getLat()) || TextUtils.isEmpty(mInfo.getLng())) {
			Toast.makeText(this, getString(R.string.bespeak_clock_failed),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		double lat = Double.parseDouble(mInfo.getLat());
		double lng = Double.parseDouble(mInfo.getLng());

		// If either coordinate is 0, no circle or marker is added and mCompLatLng stays null.
		// updateLoaction then never computes a distance, so mDistance keeps its starting value.
		if (lat!=0&&lng!=0) {
			mCompLatLng = new LatLng(lat, lng);
			// 公司打卡范围圆圈
			CircleOptions c = new CircleOptions().center(mCompLatLng)
					.radius(mInfo.getGpsRange()).fillColor(0x30565656)
					.strokeColor(0x00ffffff);
			aMap.addCircle(c);
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.time_building);
			Marker company = aMap.addMarker(new MarkerOptions()
					.position(mCompLatLng).icon(bitmap).visible(true));
			// This marker has no snippet, so render shows empty text in its window.
			company.showInfoWindow();

			changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					mCompLatLng, mapZoomScale, 0, 0)));
		}

	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 自定义系统定位小蓝点
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_icon));// 设置小蓝点的图标
		myLocationStyle.strokeColor(0x00ffffff);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(0x00ffffff);// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(0);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);// 设置定位监听
		mUiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
		// Enabling the location layer with this activity set as the source is what leads the map
		// to call activate.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

		// Runs last, so the camera ends on the company position rather than at the zoom-only
		// position set in init.
		initCmpLocation();
	}

	/**
	 * 计算当前位置与公司的直线距离并刷新打卡按钮
	 */
	private void walkSerach(LatLonPoint startPoint, LatLonPoint endPoint) {
		LatLng start = new LatLng(startPoint.getLatitude(),
				startPoint.getLongitude());
		LatLng end = new LatLng(endPoint.getLatitude(), endPoint.getLongitude());

		// Result in metres; the label truncates it, e.g. 153.7 shows as 153.
		mDistance = AMapUtils.calculateLineDistance(start, end);
		
		addMakerView(getString(R.string.distance_tag) + ":" + (int)mDistance + getString(R.string.global_text_meters));
		showGpsClockMsg();
	}

	/**
	 * Types other than 1 or 2 send nothing.
	 */
	private void clickWithClock() {
		if (mGpsClockStatus.getType() == 1) {
			clockIn();
		} else if (mGpsClockStatus.getType() == 2) {
			clockOut();
		}
	}

	private void clockOk(final int type) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Both types show the same success text, and the activity finishes either way.
				if (type == 0) {
					Toast.makeText(GpsClockActivity.this,
							getString(R.string.bespeak_clock_success),
							Toast.LENGTH_SHORT).show();
				} else if (type == 1) {
					Toast.makeText(GpsClockActivity.this,
							getString(R.string.bespeak_clock_success),
							Toast.LENGTH_SHORT).show();
				}

				finish();
			}
		});
	}

	private void showMessage(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(GpsClockActivity.this, str, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void clockIn() {

		GpsClockIn c = new GpsClockIn();
		// Reads myLocation directly; getNewestGpsClockType calls this only when myLocation is
		// non-null.
		c.setLat(myLocation.getLatitude());
		c.setLng(myLocation.getLongitude());
		HttpNetCore.core.netGetToken(c, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					clockOk(0);
				} else {
					showMessage(result.errorMsg);
				}
			}
		});
	}

	private void clockOut() {

		GpsClockOut c = new GpsClockOut();
		c.setLat(myLocation.getLatitude());
		c.setLng(myLocation.getLongitude());
		HttpNetCore.core.netGetToken(c, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					clockOk(1);
				} else {
					showMessage(result.errorMsg);
				}
			}
		});
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Unregisters the "gps" listener added in initLocation and stops the manager's updates.
		MyLocationManager.getInstance().removeChangedListener("gps");
		MyLocationManager.getInstance().stopUpdate();

	}

	/**
	 * 定位成功后回调函数
	 */
	public void onLocationChanged(AMapLocation aLocation) {
		// Skips null fixes, such as an empty cached location in activate, and all updates after
		// deactivate. myLocation is set before updateLoaction because addMakerView reads it.
		if (mListener != null && aLocation != null) {
			myLocation = aLocation;
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			updateLoaction(aLocation.getLatitude(), aLocation.getLongitude());
		}

	}

	public void updateLoaction(double lat, double lng) {
		// Stored even when the company point is unknown, so the my-location button can still
		// centre on the user.
		mMyLatLng = new LatLng(lat, lng);
		if (mCompLatLng != null) {
			walkSerach(new LatLonPoint(lat, lng), new LatLonPoint(
					mCompLatLng.latitude, mCompLatLng.longitude));
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// Uses the manager's last known location right away, so the distance can appear before the
		// next update.
		AMapLocation location = MyLocationManager.getInstance().getLocation();
		initLocation();
		onLocationChanged(location);
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Both adapter methods inflate a layout and fill only its snippet text through render.
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker maker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(maker, infoWindow);
		return infoWindow;
	}

	/**
	 * Copies the marker's snippet into the view's snippet TextView and shows empty text when there
	 * is none.
	 */
	public void render(Marker marker, View view) {
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
	}

	private void addMakerView(String title) {

		// The user marker is created once and moved on later fixes. The anchor at 0.5, 1.0 puts
		// the bottom centre of the arrow on the position.
		if (mSelectedMaker == null) {
			BitmapDescriptor bit = BitmapDescriptorFactory
					.fromResource(R.drawable.location_arrow);
			mSelectedMaker = aMap.addMarker(new MarkerOptions().icon(bit)
					.visible(true).anchor(0.5f, 1.0f));
		}
		mSelectedMaker.setPosition(new LatLng(myLocation.getLatitude(),
				myLocation.getLongitude()));
		mSelectedMaker.setSnippet(title);
		mSelectedMaker.showInfoWindow();

		// Requests a redraw so the moved marker and its refreshed info window show at once.
		aMap.postInvalidate();
	}
}
