/*
 * Lets the user pick an image source: the camera button reports 0 and the gallery button reports 1
 * through SelectImgListener, then the dialog closes.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldavo.app.activity.R;

public class SelectImgDialog extends Dialog{
	private Button mBtnCamera;
	private Button mBtnGallery;
	private SelectImgListener mListener;
	public SelectImgDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selected_img);
		initView();
	}

	public interface SelectImgListener{
		public void onSelect(int type);
	}
	
	/**
	 * With no listener set, a click only dismisses the dialog.
	 */
	public void setSelectImgListener(SelectImgListener l) {
		this.mListener = l;
	}
	
	private void initView() {
		mBtnCamera = (Button)findViewById(R.id.dialog_sel_img_camera);
		mBtnGallery = (Button)findViewById(R.id.dialog_sel_img_gallery);
		mBtnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickWithSelected(0);
			}
		});
		
		mBtnGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickWithSelected(1);
			}
		});
	}
	
	/**
	 * The listener is called before dismiss, and dismiss runs either way.
	 */
	private void clickWithSelected(int type) {
		if(mListener != null) {
			mListener.onSelect(type);
		}
		dismiss();
	}
}
