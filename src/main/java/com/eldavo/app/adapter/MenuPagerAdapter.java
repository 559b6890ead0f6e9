/*
 * Supplies MenuView pages to a ViewPager. The page count and menu type are fixed in the
 * constructor from InitUtils state: without staff there is one page of type 1, with staff and
 * sBrotherCompany above 0 there is one page of type 2, and otherwise there are two pages of type
 * 0.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.views.MenuItemView;
import com.eldavo.app.views.MenuView;

public class MenuPagerAdapter extends PagerAdapter {

	private static final int PAGER_COUNT = 2;

	private MenuItemView.MenuItemClickListener mListener;

	private int mCount = 0;

	private int mType = 0;

	private Context mContext;

	public MenuPagerAdapter(Context context) {
		this.mContext = context;
		// hasStaff is checked first, so sBrotherCompany matters only when staff exists.
		if (!InitUtils.hasStaff) {
			this.mCount = 1;
			this.mType = 1;
		} else if (InitUtils.sBrotherCompany > 0) {
			this.mCount = 1;
			this.mType = 2;
		} else {
			this.mCount = PAGER_COUNT;
			this.mType = 0;
		}
	}

	public void setItemClickListener(MenuItemView.MenuItemClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		// instantiateItem returns the page view itself as the key, so identity is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		// The listener is captured when the page is made, so setItemClickListener must come before
		// pages are instantiated.
		MenuView view = new MenuView(mContext, mListener);

		view.setMenuType(mType);

		// The page position becomes the content type: 0 or 1 with two pages, and always 0 with
		// one.
		view.setContentType(position);

		((ViewPager) container).addView(view.getView());

		return view.getView();

	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

}
