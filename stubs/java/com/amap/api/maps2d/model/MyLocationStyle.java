package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's MyLocationStyle; the stand-in map draws no
 * my-location dot.
 */
public class MyLocationStyle
{
	public MyLocationStyle myLocationIcon(BitmapDescriptor icon)
	{
		return this;
	}

	public MyLocationStyle strokeColor(int color)
	{
		return this;
	}

	public MyLocationStyle radiusFillColor(int color)
	{
		return this;
	}

	public MyLocationStyle strokeWidth(float width)
	{
		return this;
	}
}
