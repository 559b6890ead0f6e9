package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

/**
 * Stand-in for the AMap 2D map SDK's Marker: keeps its snippet; showInfoWindow() has the
 * map show the window its InfoWindowAdapter gives. It is not drawn, so its position
 * changes nothing.
 */
public class Marker
{
	private AMap mMap;
	private String mSnippet;

	public Marker(AMap map)
	{
		mMap = map;
	}

	public void setPosition(LatLng position)
	{
	}

	public void setSnippet(String snippet)
	{
		mSnippet = snippet;
	}

	public String getSnippet()
	{
		return mSnippet;
	}

	public void showInfoWindow()
	{
		mMap.showInfoWindow(this);
	}
}
