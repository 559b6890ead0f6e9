/*
 * Keeps the app's settings as one shared instance held in the static mInfo, loaded from and saved
 * to the XML store named by Constats.XML_SETTING_INFO through XmlInfo. getInfo loads it on first
 * use and setInfo replaces and writes it, so callers change settings by editing the instance and
 * passing it to setInfo.
 */
package com.eldavo.app.model.info;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.Element;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

public class SettingInfo extends ShareInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared cache for getInfo and setInfo. Setters called on the instance it holds change memory
	 * only, and those changes are written out only by setInfo.
	 */
	private static SettingInfo mInfo;
	@Element
	private int isFirstUse;
	@Element
	private String skinType;
	@Element
	private String userName;
	@Element
	private String userPic;
	@Element
	private int travelType;
	@Element
	private String weather;
	@Element
	private String eldavoIp;
	@Element
	private String weatherDay;
	@Element
	private String tmp1;
	@Element
	private String tmp2;
	@Element
	private int notify1;
	@Element
	private int notify2;
	
	@Element
	private String cid;
	
	@Element
	private String updateIp;
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPic() {
		return userPic;
	}
	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}
	public int getTravelType() {
		return travelType;
	}
	public void setTravelType(int travelType) {
		this.travelType = travelType;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getWeatherDay() {
		return weatherDay;
	}
	public void setWeatherDay(String weatherDay) {
		this.weatherDay = weatherDay;
	}
	public String getTmp1() {
		return tmp1;
	}
	public void setTmp1(String tmp1) {
		this.tmp1 = tmp1;
	}
	public String getTmp2() {
		return tmp2;
	}
	public void setTmp2(String tmp2) {
		this.tmp2 = tmp2;
	}
	public String getSkinType() {
		return skinType;
	}
	public void setSkinType(String skinType) {
		this.skinType = skinType;
	}
	public int getIsFirstUse() {
		return isFirstUse;
	}
	public void setIsFirstUse(int isFirstUse) {
		this.isFirstUse = isFirstUse;
	}
	
	public int getNotify1() {
		return notify1;
	}
	public void setNotify1(int notify) {
		this.notify1 = notify;
	}
	public int getNotify2() {
		return notify2;
	}
	public void setNotify2(int notify) {
		this.notify2 = notify;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getUpdateIp() {
		return updateIp;
	}
	public void setUpdateIp(String updateIp) {
		this.updateIp = updateIp;
	}
	public String getEldavoIp() {
		return eldavoIp;
	}
	public void setEldavoIp(String eldavoIp) {
		this.eldavoIp = eldavoIp;
	}
	/**
	 * Loads from XML only while mInfo is null, so after one non-null load every call returns the
	 * same object. If the load yields null, the next call tries again.
	 */
	public static SettingInfo getInfo() {
		if(mInfo == null){
			mInfo = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, 
					MyApplication.getContext(), Constats.XML_SETTING_INFO);
		}
		return mInfo;
	}
	
	/**
	 * A null argument is ignored, leaving both the cache and the stored XML as they were.
	 * Otherwise the cache is replaced before the save, so a later getInfo returns this object.
	 */
	public static void setInfo(SettingInfo mInfo) {
		if(mInfo != null){
			SettingInfo.mInfo = mInfo;
			XmlInfo.saveInfoToXml(SettingInfo.mInfo, 
					MyApplication.getContext(), Constats.XML_SETTING_INFO);
		}
	}
}
