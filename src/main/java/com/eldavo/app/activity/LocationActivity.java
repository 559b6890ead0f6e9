/*
 * Lets the user pick a trip destination by keyword. The search runs through the platform Geocoder,
 * with the listener form on API 33 and up and a background thread below. Both paths end in
 * showResult, which keeps only results with coordinates, turns them into PoiItems for the list,
 * and moves the map to the first. Tapping an item returns its point and title to the caller with
 * result code 16. The map view needs each lifecycle call forwarded, which the overrides at the end
 * do.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.eldavo.app.adapter.LocationSearchAdapter;
import com.eldavo.app.core.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择出差地点: 关键字搜索地址, 选中后以 16 返回 lat, Lng, adress
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView mImgBack;
	private EditText mEditKey;
	private View mBtnSearch;
	private MapView mMapView;
	private View mLayoutSearch;
	private ListView mListSearch;
	private LocationSearchAdapter mAdapter;
	/**
	 * Built once and shared by both search paths.
	 */
	private Geocoder mGeocoder;
	private ProgressDialog progDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		mImgBack = (ImageView) findViewById(R.id.ac_location_img_back);
		mEditKey = (EditText) findViewById(R.id.ac_location_edit_key);
		mBtnSearch = findViewById(R.id.ac_location_btn_search);
		mMapView = (MapView) findViewById(R.id.map_location);
		mLayoutSearch = findViewById(R.id.ac_location_layout_search);
		mListSearch = (ListView) findViewById(R.id.ac_location_list_search);
		// MapView needs onCreate and the later lifecycle calls forwarded from the activity, or its
		// map is not set up or released.
		mMapView.onCreate(savedInstanceState);

		mGeocoder = new Geocoder(this);
		mAdapter = new LocationSearchAdapter(this);
		mListSearch.setAdapter(mAdapter);
		mListSearch.setOnItemClickListener(this);
		mImgBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ac_location_img_back) {
			finish();
		} else if (v.getId() == R.id.ac_location_btn_search) {
			clickWithSearch();
		}
	}

	private void clickWithSearch() {
		// Trimmed, so a key of only spaces counts as empty and no search is started.
		final String key = mEditKey.getText().toString().trim();
		if (TextUtils.isEmpty(key)) {
			Toast.makeText(this, getString(R.string.input_search_key_word), Toast.LENGTH_SHORT).show();
			return;
		}
		// Dismissed in showResult on both search paths, including errors.
		showProgressDialog(getString(R.string.searching));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// the blocking call is deprecated from API 33 on; the listener form answers instead
			mGeocoder.getFromLocationName(key, 10, new Geocoder.GeocodeListener() {

				@Override
				public void onGeocode(List<Address> list) {
					showResult(list);
				}

				@Override
				public void onError(String errorMessage) {
					showResult(null);
				}
			});
			// Returns here so the older blocking path below doesn't run a second search.
			return;
		}
		// Geocoder blocks on the network, so the search runs off the UI thread
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Stays null on IOException; showResult then shows the nothing-found toast.
				List<Address> list = null;
				try {
					list = mGeocoder.getFromLocationName(key, 10);
				} catch (IOException e) {
					e.printStackTrace();
				}
				showResult(list);
			}
		}).start();
	}

	/**
	 * 地址转为 PoiItem: 标题为地名 (没有时为地址), 摘要为地址
	 */
	private static PoiItem toPoiItem(Address a) {
		// getMaxAddressLineIndex is -1 when there are no lines, so line falls back to "". For
		// example, an address with a feature name but no lines gives the feature name as title and
		// "" as snippet.
		String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
		String title = TextUtils.isEmpty(a.getFeatureName()) ? line : a.getFeatureName();
		PoiItem item = new PoiItem("", new LatLonPoint(a.getLatitude(), a.getLongitude()), title, line);
		item.setCityName(a.getLocality() == null ? "" : a.getLocality());
		return item;
	}

	/**
	 * May be called from a worker thread or a geocoder callback; the list is built first and only
	 * the UI work is posted.
	 */
	private void showResult(List<Address> list) {
		final List<PoiItem> items = new ArrayList<PoiItem>();
		// A null list yields an empty items list, handled like an empty result.
		for (int i = 0; list != null && i < list.size(); i++) {
			// only places with a point can be a destination
			if (list.get(i).hasLatitude() && list.get(i).hasLongitude()) {
				items.add(toPoiItem(list.get(i)));
			}
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progDialog != null) {
					progDialog.dismiss();
				}
				mAdapter.setListPoiItems(items);
				mAdapter.notifyDataSetChanged();
				// Empty results hide the list and show a toast. Otherwise the camera jumps to the
				// first item at zoom 15 with no tilt or bearing.
				if (items.isEmpty()) {
					mLayoutSearch.setVisibility(View.GONE);
					Toast.makeText(LocationActivity.this, getString(R.string.nothing_info_for_searching), Toast.LENGTH_SHORT).show();
				} else {
					mLayoutSearch.setVisibility(View.VISIBLE);
					LatLonPoint p = items.get(0).getLatLonPoint();
					mMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(
							new CameraPosition(new LatLng(p.getLatitude(), p.getLongitude()), 15, 0, 0)));
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Callers read the exact keys "lat", "Lng" and "adress" with result code 16. The title
		// sent is the feature name, or the first address line when there is none.
		PoiItem item = mAdapter.getItem(position);
		Intent data = new Intent();
		data.putExtra("lat", item.getLatLonPoint().getLatitude());
		data.putExtra("Lng", item.getLatLonPoint().getLongitude());
		data.putExtra("adress", item.getTitle());
		setResult(16, data);
		finish();
	}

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

	/**
	 * The MapView lifecycle forwards follow; onPause and onDestroy call the map after super, in
	 * the same order as here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
