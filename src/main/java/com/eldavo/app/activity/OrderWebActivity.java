/*
 * Shows a fixed web page in a Cordova web view with a back button and a progress bar. The
 * WebViewClient shows the bar when a page starts loading and hides it when loading finishes. The
 * back key walks back through the page history first and falls back to default handling once none
 * is left.
 */
package com.eldavo.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;

public class OrderWebActivity extends CordovaActivity implements CordovaInterface {
	
	private CordovaWebView mWeb;
	private ProgressBar mProgress;
	private ImageView mImgBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		mWeb = (CordovaWebView) findViewById(R.id.ac_order_web);
		mProgress = (ProgressBar) findViewById(R.id.ac_order_progress);
		mImgBack = (ImageView) findViewById(R.id.ac_order_img_back);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loads Cordova's configuration before the first page is requested.
		Config.init(this);
		// This client receives the page start and finish callbacks that drive the progress bar.
		mWeb.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgress.setVisibility(View.GONE);
			}
		});
		// The starting address is fixed here.
		mWeb.loadUrl("https://mm.wanggou.com");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while page history exists; otherwise the default handling runs, which
		// normally closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWeb.canGoBack()) {
			mWeb.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
