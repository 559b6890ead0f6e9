/*
 * Model bound to Constats.WIFI_CLOCK carrying one @HttpKey string, wifi, whose format is neither
 * set nor checked here.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * @function Wi-Fi 打卡
 * 
 */
@HttpUrl(url = Constats.WIFI_CLOCK)
public class WifiClock extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private String wifi;

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

}
