package com.eldavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldavo.app.model.net.WifiRecord;
import com.eldavo.app.views.WifiRecordView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists WiFi clock records and shows a month header only when a row's month differs from the row
 * above it.
 */
public class AppealAdapter extends BaseAdapter {

	private List<WifiRecord> mRecords = new ArrayList<WifiRecord>();

	private List<String> mMonthList = new ArrayList<String>();

	private Context mContext;

	private String mMonthFlag = null;

	private WifiRecordView.OnItemSelectedChange mListener;

	private int mSelected = -1;

	public AppealAdapter(Context context) {
		this.mContext = context;
	}

	public void addRecord(WifiRecord mRecord) {
		this.mRecords.add(mRecord);
	}

	public void setOnItemSelectedChange(WifiRecordView.OnItemSelectedChange listener) {
		this.mListener = listener;
	}

	public void setSelected(int p) {
		this.mSelected = p;
	}

	public int getSelected() {
		return mSelected;
	}

	@Override
	public int getCount() {
		return mRecords.size();
	}

	@Override
	public WifiRecord getItem(int position) {
		return mRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WifiRecordView v = null;
		if (convertView != null) {
			v = (WifiRecordView) convertView.getTag();
		} else {
			v = new WifiRecordView(mContext);
		}

		v.setWifiRecord(mRecords.get(position));
		if (mSelected == position) {
			v.setSelected(true);
		} else {
			v.setSelected(false);
		}

		v.setPostion(position);
		
		v.setOnCheckedChange(mListener);

		// mMonthList holds the month shown at each bound position. The comparison uses the entry
		// left by the previous row; rows above that were never bound count as unknown (null), so
		// the header shows. For example, rows in Mar, Mar, Apr show headers at rows 0 and 2 only.
		while (mMonthList.size() < position) {
			mMonthList.add(null);
		}
		if (position == 0) {
			mMonthFlag = null;
		} else {
			mMonthFlag = mMonthList.get(position - 1);
		}
		if (v.getMonthString().equals(mMonthFlag) && position != 0) {
			v.setMonthVisible(View.GONE);
		} else {
			v.setMonthVisible(View.VISIBLE);
		}

		// Replaces the entry at this position instead of appending, so rebinding a row does not
		// shift later entries.
		if (position < mMonthList.size()) {
			mMonthList.remove(position);
		}
		mMonthList.add(position, v.getMonthString());

		v.getView().setTag(v);

		return v.getView();
	}

}
