/*
 * Hosts an AlarmCreateView in a dimmed, blurred dialog and forwards touch coordinates to it so the
 * view can be positioned.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.eldavo.app.activity.R;
import com.eldavo.app.views.AlarmCreateView;

public class CreateAlarmDialog extends Dialog {

	private AlarmCreateView mAlarmView;
	private float mX;
	private float mY;

	public CreateAlarmDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_alarm_dialog);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		initView();
	}
	
	/**
	 * The coordinates are applied only once, in initView during onCreate, so they must be set
	 * before the dialog is first shown; otherwise the view starts at 0,0.
	 */
	public void setAlarmPostion(float x, float y) {
		this.mX = x;
		this.mY = y;
	}

	private void initView() {
		mAlarmView = (AlarmCreateView) findViewById(R.id.alarmCreateView1);
		mAlarmView.moveTouch(mX, mY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			Log.e("test", "move++");
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * mAlarmView is assigned in onCreate, so this works only after the dialog has been shown.
	 */
	public void moveAlarmView(float x, float y) {
		mAlarmView.moveTouch(x, y);
	}
}
