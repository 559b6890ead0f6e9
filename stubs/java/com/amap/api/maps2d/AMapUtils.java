package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

/**
 * Stand-in for the AMap 2D map SDK's AMapUtils: the distance comes from the platform's
 * Location.distanceBetween.
 */
public class AMapUtils
{
	/** Straight-line distance in metres. */
	public static float calculateLineDistance(LatLng start, LatLng end)
	{
		float[] results = new float[1];
		Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
		return results[0];
	}
}
