package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent (page visits). The served
 * com.umeng.umsdk:common:2.0.0, which analytics 8.0.0 calls, has Java 7 classes without
 * stack map frames that the JVM refuses to load. No analytics service can be had, so
 * the visits are reported nowhere.
 */
public class MobclickAgent
{
	public static void onResume(Context context)
	{
	}

	public static void onPause(Context context)
	{
	}
}
