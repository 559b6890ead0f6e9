/*
 * Model bound to Constats.GET_WIFI_RECORD that pairs one @HttpKey field, date, with three @Element
 * fields describing a record: its id, time and type.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * @function Wi-Fi 打卡记录
 * 
 */
@HttpUrl(url = Constats.GET_WIFI_RECORD)
public class WifiRecord extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private int date;
	@Element
	private int wifiRecordId;
	@Element
	private int time;
	@Element
	private int type;

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getWifiRecordId() {
		return wifiRecordId;
	}

	public void setWifiRecordId(int wifiRecordId) {
		this.wifiRecordId = wifiRecordId;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
