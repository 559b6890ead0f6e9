/*
 * Request bean tied to Constats.GET_IP_LIST. Its four @HttpKey fields get defaults at
 * construction: deviceType 1, modeId from Build.MODEL and channelId from Constats.CHANNEL_NAME.
 */
package com.eldavo.app.model.info;

import android.os.Build;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

@HttpUrl(url=Constats.GET_IP_LIST)
public class NetDataInfo extends Model {
	private static final long serialVersionUID = 1L;
	@HttpKey
	private int deviceType = 1;
	@HttpKey
	private String modeId = Build.MODEL;
	/**
	 * Has no initializer, so it stays 0 unless setVersionCode is called before the fields are
	 * read.
	 */
	@HttpKey
	private int versionCode;
	@HttpKey
	private String channelId = Constats.CHANNEL_NAME;
	public int getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	public String getModeId() {
		return modeId;
	}
	public void setModeId(String modeId) {
		this.modeId = modeId;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getChannelId() {
		return channelId;
	}
	
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
