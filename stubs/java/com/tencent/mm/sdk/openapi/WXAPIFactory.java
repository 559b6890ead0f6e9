package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK's WXAPIFactory. Its IWXAPI answers from the platform
 * PackageManager: WeChat is there and supported when its package is installed.
 */
public class WXAPIFactory
{
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId)
	{
		return new IWXAPI()
		{
			@Override
			public boolean registerApp(String id)
			{
				return isWXAppSupportAPI();
			}

			@Override
			public boolean isWXAppSupportAPI()
			{
				try
				{
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				}
				catch (PackageManager.NameNotFoundException e)
				{
					return false;
				}
			}
		};
	}
}
