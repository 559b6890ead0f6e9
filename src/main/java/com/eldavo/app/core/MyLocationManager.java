/*
 * A lazily created singleton that wraps the location proxy and fans each AMapLocation update out
 * to listeners registered under string keys. startUpdate creates the proxy on first use with GPS
 * enabled and requests updates. stopUpdate removes the updates but keeps the proxy, while
 * destroyUpdate releases it so the next startUpdate builds a new one. The last received location
 * is kept for getLocation, and the plain Location callbacks are left empty.
 */
package com.eldavo.app.core;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MyLocationManager implements AMapLocationListener
{
	private LocationManagerProxy mAMapLocationManager;
	private static MyLocationManager mManager;
	private AMapLocation mLocation;
	/**
	 * Keyed by caller-chosen strings; adding under an existing key replaces that listener.
	 */
	private Map<String, OnMyLocationChangedListener> mUpdateListener = new HashMap<String, OnMyLocationChangedListener>(); 
	
	public interface OnMyLocationChangedListener
	{
		public void onChanged(AMapLocation location);
	}
	
	public static MyLocationManager getInstance()
	{
		if(mManager == null)
		{
			mManager = new MyLocationManager();
		}
		return mManager;
	}
	public void startUpdate(Context context)
	{
		if(mAMapLocationManager == null)
		{
			mAMapLocationManager = LocationManagerProxy.getInstance(context);
			mAMapLocationManager.setGpsEnable(true);
		}
		// Uses the lbs provider with a 5000 ms minimum interval and a 10 m minimum distance;
		// calling it again re-requests on the same proxy.
		mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, this);
	}
	public void stopUpdate()
	{
		if(mAMapLocationManager != null)
		{
			mAMapLocationManager.removeUpdates(this);
		}
	}
	public void destroyUpdate()
	{
		if(mAMapLocationManager != null)
		{
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	public void addChangedListener(String key, OnMyLocationChangedListener l)
	{
		mUpdateListener.put(key, l);
	}
	public void removeChangedListener(String key)
	{
		mUpdateListener.remove(key);
	}
	@Override
	public void onLocationChanged(Location location) { }

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

	@Override
	public void onLocationChanged(AMapLocation location)
	{
		Log.e("test", "location");
		// Iterates over a copy of the keys so listeners may add or remove entries during the
		// callback; a key removed meanwhile yields null and is skipped.
		Set<String> set = new java.util.HashSet<String>(mUpdateListener.keySet());
		for(String str : set)
		{
			OnMyLocationChangedListener l = mUpdateListener.get(str);
			if(l != null)
			{
				l.onChanged(location);
			}
		}
		// Stored after the listeners run, so during onChanged getLocation still returns the
		// previous fix, or null before the first one.
		mLocation = location;
	}
	public AMapLocation getLocation()
	{
		return mLocation;
	}
}
