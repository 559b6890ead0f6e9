package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap 2D map SDK's MapView. The real one fetches tiles and checks its key
 * over the network on its own; this one draws no map: it holds the AMap and shows the
 * info window of the marker last asked to show one.
 */
public class MapView extends FrameLayout
{
	private AMap mMap;
	private View mInfoWindow;

	public MapView(Context context)
	{
		super(context);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public AMap getMap()
	{
		if(mMap == null)
		{
			mMap = new AMap(this);
		}
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}

	public void onSaveInstanceState(Bundle outState)
	{
	}

	public void onDestroy()
	{
		if(mMap != null)
		{
			mMap.setMyLocationEnabled(false);
		}
	}

	void showInfoWindow(View view)
	{
		if(mInfoWindow != null)
		{
			removeView(mInfoWindow);
		}
		mInfoWindow = view;
		if(view != null)
		{
			addView(view);
		}
	}
}
