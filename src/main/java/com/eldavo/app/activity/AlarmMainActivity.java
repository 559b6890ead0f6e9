/*
 * Main alarm screen, where a long press on the create button opens a full-window CreateAlarmDialog
 * placed at the button's position. While that dialog is showing, move events on the button are
 * passed to the dialog's moveAlarmView, so the alarm view follows the finger.
 */
package com.eldavo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.eldavo.app.views.dialog.CreateAlarmDialog;

/**
 * 用于闹钟的主页面
 */
public class AlarmMainActivity extends Activity{
	
	private Button mBtnCreate;
	
	private CreateAlarmDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_main);
		
		steupView();
	}
	
	private void steupView() {
		mBtnCreate = (Button)findViewById(R.id.ac_alarm_main_btn_create);
		mBtnCreate.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showSelectedDialog();
				return false;
			}
		});
		
		// Event coordinates are relative to the button, so the button's getX/getY are added to
		// give a position in its parent. Returning false lets the button keep its own touch
		// handling, which is what detects the long press.
		mBtnCreate.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					Log.e("test", "move-----");
					if(mDialog != null && mDialog.isShowing()) {
						mDialog.moveAlarmView(event.getX() + mBtnCreate.getX(), event.getY() +mBtnCreate.getY());
					}
					break;

				default:
					break;
				}
				return false;
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			Log.e("test", "move");
			break;

		default:
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	private void showSelectedDialog() {
		// Any dialog still showing is dismissed before a new one replaces mDialog, so only one is
		// on screen.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
		mDialog = new CreateAlarmDialog(this, R.style.MyDialog);
		mDialog.setAlarmPostion(mBtnCreate.getX(), mBtnCreate.getY());
		mDialog.show();

		WindowManager.LayoutParams params=mDialog.getWindow().getAttributes();   //获取属性参数  
	    // MATCH_PARENT makes the dialog fill the window; this is set after show() so the window
	    // exists.
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;    
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;    
	    mDialog.getWindow().setAttributes(params); 
	}
	
}
