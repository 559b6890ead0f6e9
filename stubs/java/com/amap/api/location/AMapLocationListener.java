package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for the AMap location SDK 1.x listener: a platform LocationListener that also
 * takes AMap fixes. LocationManagerProxy calls onLocationChanged(AMapLocation).
 */
public interface AMapLocationListener extends LocationListener
{
	public void onLocationChanged(AMapLocation location);
}
