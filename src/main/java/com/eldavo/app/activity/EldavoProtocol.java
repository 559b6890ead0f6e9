/*
 * Shows a fixed web page in a WebView with JavaScript turned on, and closes the screen when the
 * image view is tapped.
 */
package com.eldavo.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class EldavoProtocol extends Activity {
	
	private WebView wvProtocol;
	private ImageView imageView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eldavo_protocol);
		wvProtocol = (WebView) findViewById(R.id.wv_eldavo_protocal);
		imageView = (ImageView) findViewById(R.id.ac_setting_protocol);
		// JavaScript is enabled before loadUrl so the page's scripts can run from the first load;
		// the SuppressLint above only silences the lint warning for this call.
		wvProtocol.getSettings().setJavaScriptEnabled(true);
		wvProtocol.loadUrl("http://www.terms-site.example/terms.html");
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
