package com.amap.api.maps2d;

import android.location.Location;

/**
 * Stand-in for the AMap 2D map SDK's LocationSource: AMap activates it when its
 * my-location layer is enabled and hands it the listener that takes the fixes.
 */
public interface LocationSource
{
	public interface OnLocationChangedListener
	{
		public void onLocationChanged(Location location);
	}

	public void activate(OnLocationChangedListener listener);

	public void deactivate();
}
