/*
 * Offers weather skins in two groups that share the same four image slots. Type 0 shows four
 * choices for skin indices 0 to 3, and type 1 shows three choices for indices 4 to 6 and hides the
 * fourth slot. setCurrentWeatherInfo stores the current index, and setSelectedType draws the group
 * and marks that index if it belongs to the group, so the index must be set first. A tap maps slot
 * and group to a skin index and hands the looked-up WeatherInfoView to the listener.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.info.WeatherInfoView;
import com.eldavo.app.utils.WeatherUtils;

@LayoutId(id = R.layout.dialog_weather_sel_item)
public class WeatherSelectView extends FinalView implements View.OnClickListener {
	@ViewId(id = R.id.weather_sel_1)
	private ImageView mImgSel1;

	@ViewId(id = R.id.weather_sel_2)
	private ImageView mImgSel2;

	@ViewId(id = R.id.weather_sel_3)
	private ImageView mImgSel3;

	@ViewId(id = R.id.weather_sel_4)
	private ImageView mImgSel4;
	private OnSkinSelectedListener mListener;
	/**
	 * 0 for the first group and 1 for the second; onClick also reads it to choose the skin index.
	 */
	private int mSelectedType = 0;
	/**
	 * Skin index across both groups, not a slot number.
	 */
	private int mCurrentPos = 0;

	public interface OnSkinSelectedListener {
		void onSelected(WeatherInfoView info);
	}

	public WeatherSelectView(Context context) {
		super(context);
		mImgSel1.setOnClickListener(this);
		mImgSel2.setOnClickListener(this);
		mImgSel3.setOnClickListener(this);
		mImgSel4.setOnClickListener(this);
	}

	public void setSelectedType(int type) {
		mSelectedType = type;
		int pos = mCurrentPos;
		boolean showSelected = false;
		// Any index below 4, including a negative one, counts as the first group. A negative index
		// matches no slot, so no mark is drawn.
		if (mSelectedType == 0) {
			if (mCurrentPos < 4) {
				showSelected = true;
			}
			mImgSel1.setBackgroundResource(R.drawable.weather_xue);
			mImgSel2.setBackgroundResource(R.drawable.weather_sun);
			mImgSel3.setBackgroundResource(R.drawable.weather_rain);
			mImgSel4.setBackgroundResource(R.drawable.weather_yin);

		} else if (mSelectedType == 1) {
			// positions 4 and up belong to the second group
			if (mCurrentPos >= 4) {
				showSelected = true;
				// Turns the skin index into a slot within the group; index 5 gives slot 1, the
				// second image.
				pos = mCurrentPos - 4;
			}
			mImgSel1.setBackgroundResource(R.drawable.weather_night);
			mImgSel2.setBackgroundResource(R.drawable.weather_sha);
			mImgSel3.setBackgroundResource(R.drawable.weather_wu);
			mImgSel4.setVisibility(View.INVISIBLE);
		}

		if (showSelected) {
			if (pos == 0) {
				mImgSel1.setImageResource(R.drawable.dialog_skin_selected);
			} else if (pos == 1) {
				mImgSel2.setImageResource(R.drawable.dialog_skin_selected);
			} else if (pos == 2) {
				mImgSel3.setImageResource(R.drawable.dialog_skin_selected);
			} else if (pos == 3) {
				mImgSel4.setImageResource(R.drawable.dialog_skin_selected);
			}
		}
	}

	public WeatherSelectView setOnSkinSelectedListener(
			OnSkinSelectedListener listener) {
		mListener = listener;
		return this;
	}

	/**
	 * Only stores the index; nothing is drawn until the next setSelectedType.
	 */
	public WeatherSelectView setCurrentWeatherInfo(int appSkinIndex) {
		mCurrentPos = appSkinIndex;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Slot n maps to skin index n-1 in group 0 and to n+3 in group 1.
		int id = v.getId();
		WeatherInfoView infoView = null;
		if (id == R.id.weather_sel_1) {
			if (mSelectedType == 0) {
				infoView = WeatherUtils.getWeatherInfoView(0);
			} else {
				infoView = WeatherUtils.getWeatherInfoView(4);
			}
		} else if (id == R.id.weather_sel_2) {
			if (mSelectedType == 0) {
				infoView = WeatherUtils.getWeatherInfoView(1);
			} else {
				infoView = WeatherUtils.getWeatherInfoView(5);
			}
		} else if (id == R.id.weather_sel_3) {
			if (mSelectedType == 0) {
				infoView = WeatherUtils.getWeatherInfoView(2);
			} else {
				infoView = WeatherUtils.getWeatherInfoView(6);
			}
		} else if (id == R.id.weather_sel_4) {
			if (mSelectedType == 0) {
				infoView = WeatherUtils.getWeatherInfoView(3);
			} else {
				// The hidden fourth slot has no skin in group 1, so the listener receives null.
				infoView = null;
			}
		}

		// Called for every tap, even when infoView is null.
		if (mListener != null) {
			mListener.onSelected(infoView);
		}
	}
}
