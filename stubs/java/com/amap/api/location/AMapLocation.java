package com.amap.api.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the AMap location SDK 1.x fix: a platform Location from the platform
 * LocationManager. Its city comes from the platform Geocoder, asked on first read.
 */
public class AMapLocation extends Location
{
	private Geocoder mGeocoder;
	private String mCity;

	public AMapLocation(Location location, Geocoder geocoder)
	{
		super(location);
		mGeocoder = geocoder;
	}

	public String getCity()
	{
		if(mCity == null && mGeocoder != null)
		{
			try
			{
				List<Address> list = mGeocoder.getFromLocation(getLatitude(), getLongitude(), 1);
				if(list != null && !list.isEmpty())
				{
					mCity = list.get(0).getLocality();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return mCity;
	}
}
