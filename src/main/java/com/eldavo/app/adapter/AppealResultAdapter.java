/*
 * Binds appeal records from a ModeQueryList into AppealResultView rows. The caller sets the list
 * and a flag, and getView passes the flag to each row on every bind. Until a list is set, the
 * adapter reports no rows.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.ApplyAppealRecord;
import com.eldavo.app.views.AppealResultView;

public class AppealResultAdapter extends BaseAdapter {

	private Context mContext;
	
	private ModeQueryList mModels;
	
	/**
	 * Read on each bind, so setFlag affects only rows bound afterwards.
	 */
	private int mFlag;
	
	private AppealResultView.AppealRefreshListener mListener; 
	
	public AppealResultAdapter(Context context, int flag){
		this.mContext = context;
		this.mFlag = flag;
	}
	
	public void setFlag(int flag){
		this.mFlag = flag;
	}
	
	public void setModelList(ModeQueryList list){
		this.mModels = list;
	}
	
	@Override
	public int getCount() {
		
		return mModels != null ? mModels.getCount() : 0;
		
	}

	@Override
	public Model getItem(int position) {

		return mModels != null ? mModels.getModel(position) : null;
		
	}

	@Override
	public long getItemId(int position) {

		return 0;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AppealResultView arv = null;
		
		if(convertView != null){
			// Recycled rows carry their AppealResultView in the tag, which is set just before
			// returning.
			arv = (AppealResultView) convertView.getTag();
		} else {
			arv = new AppealResultView(mContext);
		}
		
		// Every model in the list must be an ApplyAppealRecord, or the cast throws
		// ClassCastException.
		arv.setUserAppealResult((ApplyAppealRecord) mModels.getModel(position));
		arv.setFlag(mFlag);
		
		arv.getView().setTag(arv);
		
		return arv.getView();
		
	}

}
