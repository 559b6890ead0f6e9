/*
 * Shows a map with the user's live position and a travel destination drawn inside a 500 metre
 * circle, and, unless launched with flag 0x200, lets the user sign in there. onCreate calls
 * steupView, which reads the intent flag, wires the buttons and then calls initView and init; init
 * sets up the map and registers this activity as its location source. Location fixes reach
 * onLocationChanged, which moves the distance marker and stores the fix in myLocation. The sign-in
 * button stays disabled until showTravelClockMsg runs, and a permitted click sends the stored fix
 * through travelClock.
 */
package com.eldavo.app.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.SpannableString;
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
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.MyLocationManager;
import com.eldavo.app.model.data.ApplyRecord;
import com.eldavo.app.model.net.TravelClock;
import com.eldavo.app.model.net.TravelClockStatus;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the map's LocationSource, relaying fixes from MyLocationManager, and as its
 * InfoWindowAdapter, drawing each marker's snippet in a custom layout.
 */
public class TravelClockActivity extends BaseActivity implements
		LocationSource, AMap.InfoWindowAdapter {
	private MapView mapView;
	private AMap aMap;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged drops fixes while it is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private MyLocationStyle myLocationStyle;
	/**
	 * Last fix seen by onLocationChanged; the sign-in click refuses to proceed while it is null,
	 * and travelClock sends its coordinates.
	 */
	private AMapLocation myLocation;

	/**
	 * Set by initTravelLocation only when both coordinates are non-zero; while it is null the
	 * distance keeps its old value and the destination button does nothing.
	 */
	private LatLng mCompLatLng;
	private LatLng mMyLatLng;

	/**
	 * Straight-line metres from the latest fix to the destination; it starts at 500, so the marker
	 * reads 500 until a destination is known.
	 */
	private float mDistance = 500;
	private JSONObject mJsonObject;// 目标地
	private ApplyRecord mRecord;
	private boolean enableClick = false;

	private int mActivityFlag = 0;// 0x200 为查看出差地点，其他为出差打卡
	private Marker mSelectedMaker;

	private static final int MAP_ZOOM_FLAG = 16;
	private UiSettings mUiSettings;
	private TravelClockStatus mTravelClockStatus;
	private Button mBtnClock;
	private ImageView mImgBack, mImgLocation, mImgCompany;
	private TextView mTextTitle, mTextTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gps);
		// permitAll lifts StrictMode's thread checks on versions above Gingerbread, so disk or
		// network work on the main thread is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setTrackerFlag(1);
		steupView(savedInstanceState);
	}

	private void steupView(Bundle savedInstanceState) {
		mapView = (MapView) findViewById(R.id.map);
		mImgLocation = (ImageView) findViewById(R.id.ac_gps_img_my_loaction);
		mImgCompany = (ImageView) findViewById(R.id.ac_gps_img_com_loaction);
		mTextTitle = (TextView) findViewById(R.id.ac_gps_text_title);
		mTextTag = (TextView) findViewById(R.id.ac_gps_text_tag);
		mBtnClock = (Button) findViewById(R.id.ac_gps_btn_clock);
		mImgBack = (ImageView) findViewById(R.id.ac_gps_img_back);

		// A missing extra gives 0, which takes the sign-in branch.
		mActivityFlag = getIntent().getIntExtra("flag", 0);

		// Viewing mode needs the serialized ApplyRecord; without it the screen closes before any
		// map setup.
		if (mActivityFlag == 0x200) {
			mRecord = (ApplyRecord) getIntent().getSerializableExtra("info");
			if (mRecord == null) {
				Toast.makeText(this,
						getString(R.string.get_travel_info_failed),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			mTextTitle.setText(getString(R.string.travel_place));
			mTextTag.setVisibility(View.VISIBLE);
		} else {
			if (mJsonObject == null) {
				Toast.makeText(this,
						getString(R.string.get_travel_info_failed),
						Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			if (mJsonObject.has("address")) {

			}
			// Empty status object, filled in later from getTravelClockType's response.
			mTravelClockStatus = new TravelClockStatus();
			mTextTitle.setText(getString(R.string.travel_clock));
		}
		// Hands the saved state to the map view before init reads its map.
		mapView.onCreate(savedInstanceState);
		mBtnClock.setText(getString(R.string.travel_sign_in));
		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBtnClock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks sign-in until showTravelClockMsg has allowed it and at least one fix has
				// arrived.
				if (!enableClick || myLocation == null) {
					Toast.makeText(TravelClockActivity.this,
							getString(R.string.bespeak_forbiden),
							Toast.LENGTH_SHORT).show();
					return;
				}
				clickWithClock();
			}
		});
		mBtnClock.setEnabled(false);
		initView();
		init();
	}

	/**
	 * Creates the arrow marker once, anchored at its bottom centre so the tip sits on the point,
	 * and reuses it on later calls. It moves the marker to mMyLatLng and shows the text as its
	 * info window; onLocationChanged updates mMyLatLng only after calling this.
	 */
	private void addMakerView(String title) {
		if (mSelectedMaker == null) {
			BitmapDescriptor arrow = BitmapDescriptorFactory
					.fromResource(R.drawable.location_arrow);
			mSelectedMaker = aMap.addMarker(new MarkerOptions().icon(arrow)
					.visible(true).anchor(0.5f, 1f));
		}
		mSelectedMaker.setPosition(mMyLatLng);
		mSelectedMaker.setSnippet(title);
		mSelectedMaker.showInfoWindow();
		aMap.postInvalidate();
	}

	private void initView() {
		// Viewing mode hides the sign-in button and sets the bottom margins of the two camera
		// buttons to 15 and 90 pixels. Sign-in mode instead raises the map's bottom edge by 90
		// pixels and asks the server for the sign-in status.
		if (mActivityFlag == 0x200) {
			mBtnClock.setVisibility(View.GONE);
			String text = "目的地:" + mRecord.getAddress();
			mTextTag.setText(text);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mImgLocation.getLayoutParams();
			param.bottomMargin = 15;
			mImgLocation.setLayoutParams(param);
			param = (RelativeLayout.LayoutParams) mImgCompany.getLayoutParams();
			param.bottomMargin = 90;
			mImgCompany.setLayoutParams(param);
		} else {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
			param.bottomMargin = 90;
			mapView.setLayoutParams(param);
			getTravelClockType();
		}

		mImgLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until a first fix has set mMyLatLng; otherwise it centres there at
				// zoom 16 with no tilt or bearing.
				if (mMyLatLng != null) {
					CameraUpdate update = CameraUpdateFactory
							.newCameraPosition(new CameraPosition(mMyLatLng,
									MAP_ZOOM_FLAG, 0, 0));
					changeCamera(update);
				}
			}
		});
		mImgCompany.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCompLatLng != null) {
					CameraUpdate update = CameraUpdateFactory
							.newCameraPosition(new CameraPosition(mCompLatLng,
									MAP_ZOOM_FLAG, 0, 0));
					changeCamera(update);
				}
			}
		});
	}

	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}

	/**
	 * Sends the status object through netGetToken; on success the response JSON fills it and the
	 * text is refreshed. A failure or an empty response is ignored.
	 */
	private void getTravelClockType() {
		HttpNetCore.core.netGetToken(mTravelClockStatus,
				new NetResultListener() {

					@Override
					public void onResult(NetBaseResult result) {
						if (result.erroCode != NetBaseResult.SUCCESS || result.object == null)
							return;
						mTravelClockStatus.setJson(result.object);
						showTravelClockMsg();
					}
				});
	}

	/**
	 * Runs on the UI thread because it is called from network and location callbacks. Type 2
	 * allows sign-in and shows the destination address, type 1 shows the time_beyond_range text,
	 * and any other type shows the already-signed text. The button is enabled in every case, so a
	 * click can explain a refusal.
	 */
	private void showTravelClockMsg() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mTravelClockStatus.getType() == 2) {
					String text = "目的地:";
					if (mJsonObject != null) {
						try {
							// getString throws when the key is absent, which leaves only the
							// prefix.
							text += mJsonObject.getString("address");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						text = getString(R.string.get_travel_info_failed);
					}
					enableClick = true;
					mTextTag.setText(text);
				} else if (mTravelClockStatus.getType() == 1) {
					mTextTag.setText(getString(R.string.time_beyond_range));
					enableClick = false;
				} else {
					mTextTag.setText(getString(R.string.travel_signed_in));
					enableClick = false;
				}

				mBtnClock.setEnabled(true);
			}
		});
	}

	/**
	 * The null check on aMap makes the setup run once; zoom 16 is applied before any position is
	 * known.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(false);
			mUiSettings.setLogoPosition(1);
			mUiSettings.setZoomControlsEnabled(true);
			CameraUpdate update = CameraUpdateFactory.zoomTo(MAP_ZOOM_FLAG);
			aMap.moveCamera(update);
			aMap.setInfoWindowAdapter(this);
			setUpMap();
		}
	}

	/**
	 * Takes the destination from the ApplyRecord for flags 0x200 and 0x300 and from the JSON
	 * otherwise. It draws a translucent grey 500 metre circle with a fully transparent outline and
	 * an icon marker there. A latitude or longitude of exactly 0 counts as missing, so nothing is
	 * drawn and mCompLatLng stays null.
	 */
	private void initTravelLocation() throws JSONException {
		int range = 500;
		double latitude, lngitude;
		if (mActivityFlag == 0x200 || mActivityFlag == 0x300) {
			latitude = mRecord.getLat();
			lngitude = mRecord.getLng();
		} else {
			latitude = mJsonObject.getDouble("lat");
			lngitude = mJsonObject.getDouble("lng");
		}

		if (latitude == 0 || lngitude == 0) {

			return;
		}

		mCompLatLng = new LatLng(latitude, lngitude);
		CircleOptions c = new CircleOptions().center(mCompLatLng)
				.radius(range).fillColor(0x30565656).strokeColor(0x00ffffff);
		aMap.addCircle(c);
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.trvaling_unclock);
		final Marker company = aMap.addMarker(new MarkerOptions().position(
				mCompLatLng).icon(icon).visible(true));
		company.showInfoWindow();
	}

	/**
	 * Hides the default accuracy circle by giving it a transparent stroke and fill, then registers
	 * this activity as location source before turning on my-location, which leads the map to call
	 * activate. A JSONException from a missing lat or lng key only skips the destination drawing.
	 */
	private void setUpMap() {
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.arrow_my_location));
		myLocationStyle.strokeColor(0x00ffffff);
		myLocationStyle.radiusFillColor(0x00ffffff);
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setLocationSource(this);
		mUiSettings.setMyLocationButtonEnabled(false);
		aMap.setMyLocationEnabled(true);

		try {
			initTravelLocation();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void clickWithClock() {
		// Checks the status type again at click time, because every type leaves the button
		// enabled.
		if (mTravelClockStatus.getType() == 2) {
			travelClock();
		} else {
			Toast.makeText(this,
					getString(R.string.travel_sign_in_forbiden),
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Closes the screen after a successful sign-in; the work is posted to the UI thread because
	 * the caller is a network callback.
	 */
	private void travelClockOk() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(TravelClockActivity.this,
						getString(R.string.clock_success), Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		});
	}

	private void showMessage(final String str) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				Toast.makeText(TravelClockActivity.this, str,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Sends the coordinates of the last stored fix; success closes the screen, and any other code
	 * shows the server's errorMsg.
	 */
	private void travelClock() {
		TravelClock clock = new TravelClock();
		clock.setLat(myLocation.getLatitude());
		clock.setLng(myLocation.getLongitude());

		HttpNetCore.core.netGetToken(clock, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					travelClockOk();
				} else {
					showMessage(result.errorMsg);
				}
			}
		});
	}

	/**
	 * Lifecycle calls are passed on so the map view resumes, pauses, saves and is destroyed along
	 * with the activity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView != null)
			mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null)
			mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null)
			mapView.onDestroy();
	}

	/**
	 * Called by MyLocationManager and directly by activate with the cached fix, which may be null
	 * and is then ignored. It hands the fix to the map's location layer, then recomputes the
	 * distance; a fix 320.7 m away shows 320 because the int cast truncates. In sign-in mode it
	 * also refreshes the status text on every fix.
	 */
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);
			if (mCompLatLng != null)
				mDistance = AMapUtils.calculateLineDistance(new LatLng(
						aLocation.getLatitude(), aLocation.getLongitude()),
						new LatLng(mCompLatLng.latitude, mCompLatLng.longitude));

			if (mActivityFlag == 0x200) {
				addMakerView(getString(R.string.distance_tag)
						+ (int) mDistance + getString(R.string.global_text_meters));
			} else {
				addMakerView(getString(R.string.distance_tag)
						+ (int) mDistance + getString(R.string.global_text_meters));
				showTravelClockMsg();
			}

			mMyLatLng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			myLocation = aLocation;
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		MyLocationManager
				.getInstance()
				.addChangedListener("travel",
						new MyLocationManager.OnMyLocationChangedListener() {
							@Override
							public void onChanged(AMapLocation location) {
								onLocationChanged(location);
							}
						});
		// 开始获取当前所在位置
		AMapLocation location = MyLocationManager.getInstance().getLocation();
		MyLocationManager.getInstance().startUpdate(this);
		// 如果当前缓存不为空
		onLocationChanged(location);
	}

	@Override
	public void deactivate() {
		mListener = null;
		MyLocationManager.getInstance().stopUpdate();
	}

	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.custom_info_contents, null);
		render(marker, infoContent);
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * A null snippet becomes empty text; the marker's title is never shown.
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
}
