package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's MarkerOptions; the stand-in map draws no marker.
 */
public class MarkerOptions
{
	public MarkerOptions position(LatLng position)
	{
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon)
	{
		return this;
	}

	public MarkerOptions visible(boolean visible)
	{
		return this;
	}

	public MarkerOptions anchor(float u, float v)
	{
		return this;
	}
}
