package com.amap.api.maps2d.model;

/**
 * Stand-in for the AMap 2D map SDK's CircleOptions; the stand-in map draws no circle.
 */
public class CircleOptions
{
	public CircleOptions center(LatLng center)
	{
		return this;
	}

	public CircleOptions radius(double radius)
	{
		return this;
	}

	public CircleOptions fillColor(int color)
	{
		return this;
	}

	public CircleOptions strokeColor(int color)
	{
		return this;
	}
}
