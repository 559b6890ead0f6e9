/*
 * Six-button chooser: one shared click handler maps the clicked button to a code from 0 to 5,
 * dismisses the dialog, and then passes the code to OnVertifySelectedListener if one is set.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldavo.app.activity.R;

public class VertifyTypeDialog extends Dialog {

	private Button mBtnAll;
	private Button mBtnLeave;
	private Button mBtnOverrtime;
	private Button mBtnTravel;
	private Button mBtnUnclock;
	private Button mBtnLate;
	private OnVertifySelectedListener mListener;
	
	public interface OnVertifySelectedListener {
		public void onSelected(int type);
	}
	
	public VertifyTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_vertify_type);
		steupView();
	}

	/**
	 * Runs from onCreate; all six buttons share one listener, so clickWithType tells them apart by
	 * view id.
	 */
	private void steupView() {
		mBtnAll = (Button)findViewById(R.id.dialog_vertify_btn_all);
		mBtnLeave = (Button)findViewById(R.id.dialog_vertify_btn_leave);
		mBtnOverrtime = (Button)findViewById(R.id.dialog_vertify_btn_overrtime);
		mBtnTravel = (Button)findViewById(R.id.dialog_vertify_btn_trvale);
		mBtnUnclock = (Button)findViewById(R.id.dialog_vertify_btn_unclock);
		mBtnLate = (Button)findViewById(R.id.dialog_vertify_btn_late);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickWithType(v);
			}
		};
		mBtnAll.setOnClickListener(clickListener);
		mBtnLeave.setOnClickListener(clickListener);
		mBtnOverrtime.setOnClickListener(clickListener);
		mBtnTravel.setOnClickListener(clickListener);
		mBtnUnclock.setOnClickListener(clickListener);
		mBtnLate.setOnClickListener(clickListener);
	}
	
	
	public void setOnVertifySelectedListener(OnVertifySelectedListener l) {
		this.mListener = l;
	}
	
	private void clickWithType(View v) {
		// The buttons whose ids end in all, leave, overrtime, trvale, unclock and late map to 0
		// through 5 in that order; an unmatched id keeps 0.
		int type = 0; 
		switch(v.getId()) {
		case R.id.dialog_vertify_btn_all:
			type = 0;
			break;
		case R.id.dialog_vertify_btn_leave:
			type = 1;
			break;
		case R.id.dialog_vertify_btn_overrtime:
			type = 2;
			break;
		case R.id.dialog_vertify_btn_trvale:
			type = 3;
			break;
		case R.id.dialog_vertify_btn_unclock:
			type = 4;
			break;
		case R.id.dialog_vertify_btn_late:
			type = 5;
			break;
		}
		// The dialog is dismissed before the listener is called, and a click with no listener set
		// only closes it.
		dismiss();
		if(mListener != null)
			mListener.onSelected(type);
	}
}
