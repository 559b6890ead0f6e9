/*
 * A general-purpose dimmed message dialog with OK and No buttons and a text line. Its views exist
 * only after show() has run onCreate. Before that, the text and image setters do nothing, while
 * setOkClickListener, setNoClickListener and setMessage need the views and so must be called after
 * show().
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

public class MyDialog extends Dialog{
	
	private Button mBtnOk;
	private Button mBtnNo;
	/**
	 * Style 1 hides the No button; 0, the default, shows both buttons.
	 */
	private int mStyle = 0;
	private TextView mTextMsg;
	
	public MyDialog(Context context) {
		super(context);
	}
	
	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		initView();
	}
	
	private void initView() {
		mBtnOk = (Button) findViewById(R.id.dialog_btn_msg_ok);
		mBtnNo = (Button) findViewById(R.id.dialog_btn_msg_no);
		mTextMsg = (TextView) findViewById(R.id.dialog_text_msg_cnt);
		// A style set before the views existed is applied here, once they have been found.
		if (mStyle == 1) {
			if (mBtnNo != null) {
				mBtnNo.setVisibility(View.GONE);
			}
		}
	}
	
	public void setDialogStyle(int s) {
		mStyle = s;
		// If the views already exist, the style applies at once; otherwise it is stored for
		// initView.
		if (mStyle == 1) {
			if (mBtnNo != null) {
				mBtnNo.setVisibility(View.GONE);
			}
		}
	}
	
	public void setOkText(String s) {
		if (mBtnOk != null) {
			mBtnOk.setText(s);
		}
	}
	
	public void setNoText(String s) {
		if (mBtnNo != null) {
			mBtnNo.setText(s);
		}
	}
	
	public void setOkImg(int id) {
		if (mBtnOk != null) {
			mBtnOk.setBackgroundResource(id);
		}
	}
	
	public void setNoImg(int id) {
		if (mBtnNo != null) {
			mBtnNo.setBackgroundResource(id);
		}
	}
	
	public void setOkClickListener(View.OnClickListener l) {
		mBtnOk.setOnClickListener(l);
	}
	
	public void setNoClickListener(View.OnClickListener l) {
		mBtnNo.setOnClickListener(l);
	}
	
	public void setMessage(String str) {
		mTextMsg.setText(str);
	}
}
