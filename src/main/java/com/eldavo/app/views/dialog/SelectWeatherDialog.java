/*
 * Weather skin picker built from a ViewPager of two WeatherSelectView pages, each given the
 * listener and the current weather index. Two images act as the page indicator. Both the listener
 * and the WeatherInfoView must be set before the dialog is created. initView reads each of them
 * once: it dereferences the info there, and it passes the listener into each page as that page is
 * built.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.eldavo.app.activity.R;
import com.eldavo.app.adapter.SelectPagerAdapter;
import com.eldavo.app.model.info.WeatherInfoView;
import com.eldavo.app.views.WeatherSelectView;

public class SelectWeatherDialog extends Dialog{
	/**
	 * Kept to build the WeatherSelectView pages.
	 */
	private Context mContext; 
	private ViewPager mPager;
	private ImageView mImgPage1;
	private ImageView mImgPage2;
	private WeatherInfoView mWeatherInfo;
	private WeatherSelectView.OnSkinSelectedListener mListener;
	
	
	public SelectWeatherDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	public void setOnSkinSelectedListener(WeatherSelectView.OnSkinSelectedListener l) {
		this.mListener = l;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_weather_sel);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		initView();
	}
	
	private void initView() {
		mPager = (ViewPager)findViewById(R.id.dialog_weather_sel);
		mImgPage1 = (ImageView)findViewById(R.id.dialog_weather_sel_page1);
		mImgPage2 = (ImageView)findViewById(R.id.dialog_weather_sel_page2);
		SelectPagerAdapter adapter = new SelectPagerAdapter();
		adapter.addView(new WeatherSelectView(mContext).setOnSkinSelectedListener(mListener).setCurrentWeatherInfo(mWeatherInfo.getIndex()));
		adapter.addView(new WeatherSelectView(mContext).setOnSkinSelectedListener(mListener).setCurrentWeatherInfo(mWeatherInfo.getIndex()));
		mPager.setAdapter(adapter);
		// Four entries per page: index 5 opens page 1, and index 3 opens page 0.
		int page = mWeatherInfo.getIndex() / 4;
		mPager.setCurrentItem(page);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// Page 1 swaps the two indicator drawables; any other position restores the order
				// used for page 0.
				if(pos == 1) {
					mImgPage1.setImageResource(R.drawable.page2);
					mImgPage2.setImageResource(R.drawable.page1);
				} else {
					mImgPage1.setImageResource(R.drawable.page1);
					mImgPage2.setImageResource(R.drawable.page2);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * Call this before show, since initView calls getIndex on it with no null check.
	 */
	public void setCurrentWeatherInfo(WeatherInfoView info) {
		this.mWeatherInfo = info;
	}
}
