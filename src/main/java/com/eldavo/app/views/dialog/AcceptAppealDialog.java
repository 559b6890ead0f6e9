/*
 * Shows an HTML-styled message with three buttons and reports which one was pressed to an optional
 * AcceptAppealListener as a numeric code. The message and the listener are only stored by the
 * setters. They are read when onCreate builds the layout, and after that each button reports its
 * code and then dismisses the dialog.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldavo.app.activity.R;

public class AcceptAppealDialog extends Dialog
{

	private Button mBtnOk;
	private Button mBtnNo;
	private Button mBtnNotAccept;
	private TextView mText;

	private Spanned mFromHtml;
	private AcceptAppealListener mListener;
	
	public AcceptAppealDialog(Context context, int theme)
	{
		super(context, theme);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accept_appeal_dialog);
		initView();
	}
	
	/**
	 * The message is only stored here, and the text view receives it once in initView, so it must
	 * be set before the dialog is first shown. A null value leaves the text empty.
	 */
	public void setMessagee(Spanned msgStr){
		mFromHtml = msgStr;
	}
	
	public void setAcceptAppealListener(AcceptAppealListener l){
		mListener = l;
	}
	
	private void initView()
	{
		mText = (TextView) findViewById(R.id.accept_appeal_text);
		mBtnOk = (Button) findViewById(R.id.accept_appeal_btn_ok);
		mBtnNo = (Button) findViewById(R.id.accept_appeal_btn_no);
		mBtnNotAccept = (Button) findViewById(R.id.accept_appeal_btn_cal);
		
		
		mBtnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener is optional, and without one the button still dismisses the dialog.
				if(mListener!=null){
					// 1: accept
					mListener.onAccept(1);
				}
				hideDialog();
			}
		});
		mBtnNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mListener!=null){
					// 2: ask
					mListener.onAccept(2);
				}
				hideDialog();
			}
		});
		mBtnNotAccept.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mListener!=null){
					// 3: not accept
					mListener.onAccept(3);
				}
				hideDialog();
			}
		});
		mText.setText(mFromHtml);
	}
	
	private void hideDialog(){
		this.dismiss();
	}
	
	public interface AcceptAppealListener{
		public void onAccept(int type);
	}
}
