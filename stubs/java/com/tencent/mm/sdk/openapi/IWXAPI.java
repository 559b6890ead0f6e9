package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's IWXAPI: only what the app asks of it.
 * WXAPIFactory answers it from the platform PackageManager.
 */
public interface IWXAPI
{
	public boolean registerApp(String appId);

	public boolean isWXAppSupportAPI();
}
