/*
 * Search-result row that shows one AMap PoiItem, using its string form as the title and its city
 * name and snippet as the address line.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;

@LayoutId(id = R.layout.location_search_item)
public class LocationSearchView extends FinalView {

	@ViewId(id = R.id.location_search_item_title)
	TextView mTextTitle;

	@ViewId(id = R.id.location_search_item_addr)
	TextView mTextAddr;

	
	public LocationSearchView(Context context) {
		super(context);
	}
	
	public void setPoiItem(PoiItem item){
		mTextTitle.setText(item.toString());
		// The city name and the snippet are joined by two spaces.
		mTextAddr.setText(item.getCityName() + "  " + item.getSnippet());
	}
}
