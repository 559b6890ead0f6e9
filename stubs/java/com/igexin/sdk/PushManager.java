package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui push SDK's PushManager. A push service can't be had here:
 * initialize() starts nothing and nothing is delivered by it; messages and the client id
 * reach push.PushReceiver only as broadcasts that the host sends.
 */
public class PushManager
{
	private static PushManager mManager;

	public static synchronized PushManager getInstance()
	{
		if(mManager == null)
		{
			mManager = new PushManager();
		}
		return mManager;
	}

	public void initialize(Context context)
	{
	}
}
