/*
 * Shows StaffInfo search results in SearchUserView rows. The current search key is handed to each
 * row on every bind, followed by the staff record.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.views.SearchUserView;

public class SearchUserAdapter extends BaseAdapter {
	
	private Context mContext;
	
	
	private String strKey;
	
	private ModeQueryList mList;
	
	public SearchUserAdapter(Context context){
		this.mContext = context;
	}
	
	public void setModelQueryList(ModeQueryList list){
		this.mList = list;
	}
	
	public void setSearchKey(String key){
		// Read on each bind, so a new key reaches only rows bound afterwards.
		this.strKey = key;
	}
	
	@Override
	public int getCount() {
		// No list means zero rows.
		return (mList == null) ? 0 : mList.getCount();
	}

	@Override
	public Model getItem(int pos) {
		return mList.getModel(pos);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		
		SearchUserView suv;
		
		if(view == null){
			suv = new SearchUserView(mContext);
		}else{
			suv = (SearchUserView) view.getTag();
		}
		// Recycled rows also get the key again, so they never keep an old one.
		suv.setTextKey(strKey);
		// Every model must be a StaffInfo, or the cast throws ClassCastException.
		suv.setUserInfo((StaffInfo) mList.getModel(pos));
		suv.getView().setTag(suv);
		return suv.getView();
	}
	
	
	

}
