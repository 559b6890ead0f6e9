/*
 * Shows PoiItem search results in LocationSearchView rows. The list is held as given, and a null
 * list yields zero rows.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.amap.api.services.core.PoiItem;
import com.eldavo.app.views.LocationSearchView;

import java.util.List;

public class LocationSearchAdapter extends BaseAdapter {

	private Context mContext;

	private List<PoiItem> mPoiitems;

	public LocationSearchAdapter(Context context) {
		this.mContext = context;
	}

	public void setListPoiItems(List<PoiItem> items) {
		// Keeps the caller's list itself rather than a copy, so later changes to it show on the
		// next refresh.
		this.mPoiitems = items;
	}

	@Override
	public int getCount() {
		return (mPoiitems == null) ? 0 : mPoiitems.size();
	}

	@Override
	public PoiItem getItem(int p) {
		// Has no null check, so it is valid only once a list has been set.
		return mPoiitems.get(p);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View converView, ViewGroup parent) {
		
		LocationSearchView view = null;
		
		if (converView != null) {
			// Recycled rows carry their LocationSearchView in the tag.
			view = (LocationSearchView) converView.getTag();
		} else {
			view = new LocationSearchView(mContext);
		}
		
		view.setPoiItem(mPoiitems.get(pos));
		view.getView().setTag(view);
		return view.getView();
	}
}
