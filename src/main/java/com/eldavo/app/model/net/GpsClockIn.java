package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;

/**
 * GPS 签到
 * 
 */
@HttpUrl(url = "/EldavoService/app/token/WorkController/gpsReserveClock")
public class GpsClockIn extends Model {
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
