/*
 * Request carrying only a latitude and longitude as setter-only HttpKey doubles; GpsClockIn has
 * the same two fields and differs only in its HttpUrl.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * GPS 下班打卡
 * 
 */
@HttpUrl(url = Constats.GPS_CLOCK_OUT)
public class GpsClockOut extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private double lat;

	@HttpKey
	private double lng;

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

}
