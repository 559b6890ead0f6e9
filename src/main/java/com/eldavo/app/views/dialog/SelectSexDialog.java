/*
 * Two-option chooser over LineTextView items, with the window dimming and blurring whatever lies
 * behind it. A click restyles both items, reports 1 for the boy view or 2 for the girl view
 * through SelectedSexListener, and then closes the dialog.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.eldavo.app.activity.R;
import com.eldavo.app.widgets.LineTextView;

public class SelectSexDialog extends Dialog{
	private LineTextView mTextBoy;
	private LineTextView mTextGirl;
	private int mType = 1;
	public SelectSexDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_sex);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		initView();
	}
	
	private SelectedSexListener mListener;
	public interface SelectedSexListener{
		public void onSelected(int type);
	}
	
	public void setSelectedSexListener(SelectedSexListener l) {
		this.mListener = l;
	}

	private void initView() {
		mTextBoy = (LineTextView)findViewById(R.id.dialog_select_sex_boy);
		mTextGirl = (LineTextView)findViewById(R.id.dialog_select_sex_girl);
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickWithText(v);
			}
		};
		mTextBoy.setOnClickListener(clickListener);
		mTextGirl.setOnClickListener(clickListener);
		
		// Line type 1 marks the chosen item and line type 2 the other one, so the boy item starts
		// out marked.
		mTextBoy.setLineType(1);
		mTextGirl.setLineType(2);
	}
	
	private void clickWithText(View v) {
		// Both line types are swapped before the result is reported; the redraw below is posted
		// after dismiss has been requested.
		switch(v.getId()) {
		case R.id.dialog_select_sex_boy:
			mTextBoy.setLineType(1);
			mTextGirl.setLineType(2);
			selectedResult(1);
			break;
		case R.id.dialog_select_sex_girl:
			mTextBoy.setLineType(2);
			mTextGirl.setLineType(1);
			selectedResult(2);
			break;
		}
		// postInvalidate queues a redraw so that the new line types are drawn.
		mTextBoy.postInvalidate();
		mTextGirl.postInvalidate();
	}
	
	private void selectedResult(int type) {
		if(mListener != null) {
			mListener.onSelected(type);
		}
		dismiss();
	}
}
