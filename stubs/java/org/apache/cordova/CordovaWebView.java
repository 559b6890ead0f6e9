package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for Cordova 2.x's CordovaWebView: a plain platform WebView, declared in layouts.
 */
public class CordovaWebView extends WebView
{
	public CordovaWebView(Context context)
	{
		super(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
