/*
 * Travel-mode chooser with five images that share one click handler, inside a window that dims and
 * blurs what lies behind it. The handler maps the clicked id to a code, closes the dialog and then
 * reports the code. setType highlights the image for a code using the same mapping. It needs the
 * images that steupView finds during onCreate.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldavo.app.activity.R;

public class TravelSelectDialog extends Dialog {
	private ImageView mImgWalk;
	private ImageView mImgBike;
	private ImageView mImgBus;
	private ImageView mImgCar;
	private ImageView mImgMetro;
	private OnTravelSelectedListener mListener;
	public TravelSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_travel);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		steupView();
	}
	
	private void steupView() {
		mImgWalk = (ImageView)findViewById(R.id.dialog_sel_tra_walk);
		mImgBike = (ImageView)findViewById(R.id.dialog_sel_tra_bike);
		mImgBus = (ImageView)findViewById(R.id.dialog_sel_tra_bus);
		mImgCar = (ImageView)findViewById(R.id.dialog_sel_tra_car);
		mImgMetro = (ImageView)findViewById(R.id.dialog_sel_tra_metro);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickWithTravel(v);
			}
		};
		mImgWalk.setOnClickListener(clickListener);
		mImgBike.setOnClickListener(clickListener);
		mImgBus.setOnClickListener(clickListener);
		mImgCar.setOnClickListener(clickListener);
		mImgMetro.setOnClickListener(clickListener);
	}
	
	public interface OnTravelSelectedListener {
		public void onSelected(int travel);
	}
	
	public void setType(int type) {
		// Codes outside 0 to 4 keep this default, so the walk image gets the highlight.
		ImageView img = mImgWalk;
		if(type == 0){
			img = mImgWalk;
		}else if(type == 1){
			img = mImgBike;
		}else if(type == 2){
			img = mImgBus;
		}else if(type == 3){
			img = mImgMetro;
		}else if(type == 4){
			img = mImgCar;
		}
		// Only the chosen image gets a new background; the other images keep theirs.
		img.setBackgroundResource(R.drawable.shape_corn_drawable_selected);
	}
	
	public void setOnTravelSelectedListener(OnTravelSelectedListener l) {
		this.mListener = l;
	}
	
	private void clickWithTravel(View v) {
		// An id not listed below falls back to 0, the walk code.
		int travel = 0;
		switch(v.getId()) {
		case R.id.dialog_sel_tra_walk:
			travel = 0;
			break;
		case R.id.dialog_sel_tra_bike:
			travel = 1;
			break;
		case R.id.dialog_sel_tra_bus:
			travel = 2;
			break;
		// Metro is 3 and car is 4, the same order setType uses, even though the views are found in
		// the opposite order.
		case R.id.dialog_sel_tra_metro:
			travel = 3;
			break;
		case R.id.dialog_sel_tra_car:
			travel = 4;
			break;
		}
		// Dismiss comes first, so the listener runs after the dialog has been asked to close.
		dismiss();
		if(mListener != null)mListener.onSelected(travel) ;
	}
}
