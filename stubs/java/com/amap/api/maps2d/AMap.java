package com.amap.api.maps2d;

import android.location.Location;
import android.view.View;

import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

/**
 * Stand-in for the AMap 2D map SDK's AMap. It draws nothing: enabling the my-location layer
 * activates the LocationSource and disabling it deactivates it; a marker's info window
 * comes from the InfoWindowAdapter and shows in the MapView.
 */
public class AMap
{
	public interface InfoWindowAdapter
	{
		public View getInfoWindow(Marker marker);

		public View getInfoContents(Marker marker);
	}

	private MapView mView;
	private UiSettings mUiSettings = new UiSettings();
	private InfoWindowAdapter mAdapter;
	private LocationSource mSource;
	private boolean mMyLocationEnabled;

	AMap(MapView view)
	{
		mView = view;
	}

	public UiSettings getUiSettings()
	{
		return mUiSettings;
	}

	public void moveCamera(CameraUpdate update)
	{
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		mAdapter = adapter;
	}

	public final Circle addCircle(CircleOptions options)
	{
		return new Circle();
	}

	public final Marker addMarker(MarkerOptions options)
	{
		return new Marker(this);
	}

	public void postInvalidate()
	{
		mView.postInvalidate();
	}

	public void setMyLocationStyle(MyLocationStyle style)
	{
	}

	public void setLocationSource(LocationSource source)
	{
		mSource = source;
	}

	public void setMyLocationEnabled(boolean enabled)
	{
		if(enabled == mMyLocationEnabled || mSource == null)
		{
			return;
		}
		mMyLocationEnabled = enabled;
		if(enabled)
		{
			//the fixes would move the my-location dot, which the stand-in doesn't draw
			mSource.activate(new LocationSource.OnLocationChangedListener()
			{
				@Override
				public void onLocationChanged(Location location)
				{
				}
			});
		}
		else
		{
			mSource.deactivate();
		}
	}

	/** For Marker.showInfoWindow(): the adapter's window, else its contents. */
	public void showInfoWindow(Marker marker)
	{
		View view = null;
		if(mAdapter != null)
		{
			view = mAdapter.getInfoWindow(marker);
			if(view == null)
			{
				view = mAdapter.getInfoContents(marker);
			}
		}
		mView.showInfoWindow(view);
	}
}
