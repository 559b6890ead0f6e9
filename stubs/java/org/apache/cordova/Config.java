package org.apache.cordova;

import android.app.Activity;

/**
 * Stand-in for Cordova 2.x's Config. The app reads no setting from it and the plain
 * CordovaWebView keeps no whitelist, so init() has nothing to load.
 */
public class Config
{
	public static void init(Activity activity)
	{
	}
}
