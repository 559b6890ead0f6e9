package com.amap.api.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AMap location SDK 1.x LocationManagerProxy, over the platform
 * LocationManager: "lbs" (AMap's network provider) asks the network provider, and GPS too
 * once setGpsEnable(true); each platform fix reaches the listener as an AMapLocation.
 */
public class LocationManagerProxy
{
	//one Geocoder per app, as the platform has one geocoding service
	private static Geocoder sGeocoder;
	private static Context sContext;
	private LocationManager mManager;
	private Geocoder mGeocoder;
	private boolean mGpsEnable;
	private Map<AMapLocationListener, List<LocationListener>> mListeners = new HashMap<AMapLocationListener, List<LocationListener>>();

	private LocationManagerProxy(Context context)
	{
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if(sGeocoder == null || sContext != context)
		{
			sGeocoder = new Geocoder(context);
			sContext = context;
		}
		mGeocoder = sGeocoder;
	}

	//a proxy over the context's LocationManager; the caller keeps it
	public static LocationManagerProxy getInstance(Context context)
	{
		return new LocationManagerProxy(context.getApplicationContext());
	}

	public void setGpsEnable(boolean enable)
	{
		mGpsEnable = enable;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener)
	{
		//a new request replaces the listener's old one
		removeUpdates(listener);
		List<LocationListener> list = new ArrayList<LocationListener>();
		String platform = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		request(platform, minTime, minDistance, listener, list);
		if(mGpsEnable && !LocationManager.GPS_PROVIDER.equals(platform))
		{
			request(LocationManager.GPS_PROVIDER, minTime, minDistance, listener, list);
		}
		mListeners.put(listener, list);
	}

	//one platform listener per provider, as the platform keeps one registration per listener
	private void request(String provider, long minTime, float minDistance, final AMapLocationListener listener, List<LocationListener> list)
	{
		if(!mManager.getAllProviders().contains(provider))
		{
			return;
		}
		LocationListener l = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				listener.onLocationChanged(new AMapLocation(location, mGeocoder));
			}

			@Override
			public void onProviderDisabled(String p)
			{
				listener.onProviderDisabled(p);
			}

			@Override
			public void onProviderEnabled(String p)
			{
				listener.onProviderEnabled(p);
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras)
			{
				listener.onStatusChanged(p, status, extras);
			}
		};
		mManager.requestLocationUpdates(provider, minTime, minDistance, l, Looper.getMainLooper());
		list.add(l);
	}

	public void removeUpdates(AMapLocationListener listener)
	{
		List<LocationListener> list = mListeners.remove(listener);
		if(list != null)
		{
			for(LocationListener l : list)
			{
				mManager.removeUpdates(l);
			}
		}
	}

	public void destory()
	{
		for(AMapLocationListener listener : new ArrayList<AMapLocationListener>(mListeners.keySet()))
		{
			removeUpdates(listener);
		}
	}
}
