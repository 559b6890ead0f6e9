package com.amap.api.maps2d;

/**
 * Stand-in for the AMap 2D map SDK's UiSettings. The stand-in map draws no controls, so
 * the settings change nothing.
 */
public class UiSettings
{
	public void setMyLocationButtonEnabled(boolean enabled)
	{
	}

	public void setLogoPosition(int position)
	{
	}

	public void setZoomControlsEnabled(boolean enabled)
	{
	}
}
