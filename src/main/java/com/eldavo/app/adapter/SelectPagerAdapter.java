package com.eldavo.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldavo.app.views.WeatherSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Skin pages of the weather dialog: the n-th page added shows skin group n.
 */
public class SelectPagerAdapter extends PagerAdapter {

	private List<WeatherSelectView> mViews = new ArrayList<WeatherSelectView>();

	/**
	 * The page's current skin must be set before it is added.
	 */
	public void addView(WeatherSelectView view) {
		// The page's index is its skin group. For example, the third view added gets type 2.
		view.setSelectedType(mViews.size());
		mViews.add(view);
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Each page keeps one view object, which is added again whenever the page is instantiated.
		View view = mViews.get(position).getView();
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
