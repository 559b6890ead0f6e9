package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's CameraPosition: where the camera looks, which the
 * stand-in map doesn't draw.
 */
public class CameraPosition
{
	public CameraPosition(LatLng target, float zoom, float tilt, float bearing)
	{
	}
}
