/*
 * Version-check model bound to Constats.SYNC_CHECK_VERSION that extends ShareInfo rather than
 * Model. Its fields fall into three groups by annotation: termType, versionCode, channel and
 * deviceId carry both @HttpKey and @Element; modelId and uid carry only @HttpKey; the package
 * details (description, forced, MD5, needUpgrade, URL, size, name and flag) carry only @Element.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

@HttpUrl(url = Constats.SYNC_CHECK_VERSION)
public class CheckVersion extends ShareInfo {
	private static final long serialVersionUID = 1L;
	
	@HttpKey
	@Element
	private int termType;
	@HttpKey
	@Element
	private int versionCode;
	@HttpKey
	private String modelId;
	@HttpKey
	@Element
	private String channel;
	@Element
	private String versionDesc;
	/**
	 * Held as an int, like needUpgrade, so any check on it compares numbers rather than booleans;
	 * no values are defined in this class.
	 */
	@Element
	private int forced;
	@Element
	private String pkgMd5;
	@Element
	private int needUpgrade;
	
	@Element
	private String pkgUrl;
	/**
	 * A long, so sizes beyond the int range still fit.
	 */
	@Element	
	private long pkgSize;	
	@Element	
	private String  versionName;	

	@HttpKey
	@Element
	private String  deviceId;	

	@Element
	private int flag;
	
	@HttpKey
	private long uid;

	public int getTermType() {
		return termType;
	}
	public void setTermType(int termType) {
		this.termType = termType;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getModelId() {
		return modelId;
	}
	public void setModelId(String modelId) {
		this.modelId = modelId;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getVersionDesc() {
		return versionDesc;
	}
	public void setVersionDesc(String versionDesc) {
		this.versionDesc = versionDesc;
	}
	public int getForced() {
		return forced;
	}
	public void setForced(int forced) {
		this.forced = forced;
	}
	public String getPkgMd5() {
		return pkgMd5;
	}
	public void setPkgMd5(String pkgMd5) {
		this.pkgMd5 = pkgMd5;
	}
	public int getNeedUpgrade() {
		return needUpgrade;
	}
	public void setNeedUpgrade(int needUpgrade) {
		this.needUpgrade = needUpgrade;
	}
	public String getPkgUrl() {
		return pkgUrl;
	}
	public void setPkgUrl(String pkgUrl) {
		this.pkgUrl = pkgUrl;
	}
	public long getPkgSize() {
		return pkgSize;
	}
	public void setPkgSize(long pkgSize) {
		this.pkgSize = pkgSize;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}

}
