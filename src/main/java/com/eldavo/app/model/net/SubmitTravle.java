/*
 * Request with six setter-only HttpKey fields: beginTime and endTime in int seconds, a desc text,
 * a lat and lng pair of doubles and an address text.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 提交出差申请
 * 
 */
@HttpUrl(url = Constats.USER_SUBMIT_TRAVEL)
public class SubmitTravle extends Model {
	private static final long serialVersionUID = 1L;

	/**
	 * In seconds.
	 */
	@HttpKey
	private int beginTime;

	/**
	 * In seconds.
	 */
	@HttpKey
	private int endTime;

	@HttpKey
	private String desc;

	@HttpKey
	private double lat;

	@HttpKey
	private double lng;

	@HttpKey
	private String address;

	/**
	 * Seconds, not milliseconds: 3600000 ms is given as 3600.
	 */
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * address is text sent beside lat and lng.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

}
