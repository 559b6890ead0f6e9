/*
 * A dimmed prompt with a title, a message and one button, whose text comes from StringBuffer
 * values. Every setter checks that its view has been bound in onCreate, so calls made before
 * show() are silently ignored and not kept for later.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.eldavo.app.activity.R;

public class PromptDialog extends Dialog{
	
	private Button mButton;
	private TextView mTitle;
	private TextView mprompt;
	
	public PromptDialog(Context context) {
		super(context);
	}
	
	public PromptDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		initView();
	}
	
	private void initView() {
		// These lookups run in onCreate, right after the layout is set; until then every field is
		// null.
		mTitle = (TextView) findViewById(R.id.prompt_title);
		mprompt = (TextView) findViewById(R.id.prompt_msg_cnt);
		mButton = (Button) findViewById(R.id.prompt_button);
	}
	
	public void setTitle(StringBuffer str) {
		if (mTitle != null) {
			mTitle.setText(str);
		}
	}
	
	public void setPromptMsg(StringBuffer str) {
		if (mprompt != null) {
			mprompt.setText(str);
		}
	}
	
	public void setButtonText(StringBuffer str) {
		if (mButton != null) {
			mButton.setText(str);
		}
	}
	
	public void setButtonClickListener(View.OnClickListener l) {
		if (mButton != null) {
			mButton.setOnClickListener(l);
		}
	}
}
