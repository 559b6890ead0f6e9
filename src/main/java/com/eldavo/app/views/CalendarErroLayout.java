/*
 * Shows one calendar day as a time header above a container of CalendarErroItem rows.
 * setTypeModels empties the container and then fills it from two sources. First come the leave,
 * overtime and travel arrays of a day's JSON object, then the work records that isErroType
 * accepts. When the JSON object is null no rows are added, even if records are passed.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.WorkRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@LayoutId(id = R.layout.calendar_erro_layout)
public class CalendarErroLayout extends FinalView {

	@ViewId(id = R.id.calendar_erro_layout_time)
	private TextView mTextTime;
	
	@ViewId(id = R.id.calendar_erro_layout_cnt)
	private LinearLayout mLayoutCnt;
	public CalendarErroLayout(Context context) {
		super(context);
	}
	
	public void setStartTime(String strTime){
		mTextTime.setText(strTime);
	}
	
	public void clearErroType(){
		mLayoutCnt.removeAllViews();
	}
	
	/**
	 * Rows appear in a fixed order: all leave spans, then overtime, then travel, then the flagged
	 * work records in list order.
	 */
	public void setTypeModels(JSONObject work, List<Model> records){
		mLayoutCnt.removeAllViews();
		if(work!=null){
			addErroItem(work,"leaveList","leaveStartTime","leaveEndTime",5);
			addErroItem(work,"overtimeList","overtimeStartTime","overtimeEndTime",6);
			addErroItem(work,"travelList","travelStartTime","travelEndTime",7);
			if(records != null){
				for(Model m : records){
					if(isErroType(m)){
						CalendarErroItem item = new CalendarErroItem(mContext);
						item.setTypeModel(m);
						this.mLayoutCnt.addView(item.getView());
					}
				}
			}
		}
	}
	/**
	 * key names the JSON array and keys/keye the start and end fields inside each element. A
	 * JSONException ends the loop over that array only: rows already added stay, and the other
	 * arrays are still read.
	 */
	private void addErroItem(JSONObject work,String key,String keys,String keye,int type){
		if(work.has(key)){
			try {
				JSONArray array = work.getJSONArray(key);
				if(array != null && array.length()>0){
					for(int i=0;i<array.length();i++){
						CalendarErroItem item = new CalendarErroItem(mContext);
						long start = array.getJSONObject(i).getLong(keys);
						long end = array.getJSONObject(i).getLong(keye);
						// times in the JSON are in seconds
						item.setTypeModel(type, start*1000, end*1000);
						this.mLayoutCnt.addView(item.getView());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Accepts result 1 only for types 5, 6 and 7, and results 2 to 5 for any type. Like the item,
	 * it assumes the Model is a WorkRecord.
	 */
	public boolean isErroType(Model m){
		boolean ret = false;
		WorkRecord record = (WorkRecord)m;
		int result = record.getResult();
		int type = record.getType();
		if(result==1){
			if(type==5 || type==6 || type==7)
				ret = true;
		}else if(result==2 ||result==3 || result==4 || result==5){
			ret = true;
		}
		return ret;
	}
}
