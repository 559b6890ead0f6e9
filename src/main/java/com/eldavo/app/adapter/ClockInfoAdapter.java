/*
 * Binds models from a ModeQueryList into ClockInfo rows, giving each row the current appeal type
 * and clock type. A month header is shown only when a row's month differs from the month recorded
 * for the row above it. mMonthList carries those months across getView calls.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.model.Model;
import com.eldavo.app.views.ClockInfo;

import java.util.ArrayList;
import java.util.List;

public class ClockInfoAdapter extends BaseAdapter {

	private Context mContext;

	private ModeQueryList mQueryList;

	private List<String> mMonthList = new ArrayList<String>();

	private String mMonthFlag = null;

	private int mUid;

	private int mAppealType = 0;

	private int mClockType = 0;

	public ClockInfoAdapter(Context context, int clockType) {
		this.mContext = context;
	}


	public void setQueryList(ModeQueryList mList, int clockType) {
			this.mQueryList = mList;
		// Both values are read on each bind, so they apply to rows bound after this call.
		this.mClockType = clockType;
	}

	public void setAppealType(int appealType) {
		this.mAppealType = appealType;
	}

	public void setUserId(int uid) {
		this.mUid = uid;
	}

	@Override
	public int getCount() {

		int c = 0;

		// No list means zero rows, and a NullPointerException from getCount is printed and also
		// yields 0.
		if (mQueryList == null) {
			c = 0;
		} else {
			try {
				c = mQueryList.getCount();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}

		return c;
	}

	@Override
	public Model getItem(int position) {

		// Has no null check, so it is valid only after setQueryList.
		return mQueryList.getModel(position);

	}

	@Override
	public long getItemId(int position) {

		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ClockInfo info = null;

		if (convertView != null) {
			// Recycled rows carry their ClockInfo in the tag set below.
			info = (ClockInfo) convertView.getTag();
		} else {
			info = new ClockInfo(mContext);
		}

		info.setAppealType(mAppealType);
		info.setClockType(mClockType);
		info.setModel(mQueryList.getModel(position));


		// Rows above that were never bound (a restored or jumped scroll position) count as unknown.
		while (mMonthList.size() < position) {
			mMonthList.add(null);
		}
		if (position == 0) {
			mMonthFlag = null;
		} else {
			// mMonthList keeps the month of each position already bound, and the previous entry
			// decides whether this header is hidden; an unknown one shows it.
			mMonthFlag = mMonthList.get(position - 1);
		}

		// A null flag never equals the month, so unknown neighbours and row 0 always show the
		// header.
		if (info.getMonthString().equals(mMonthFlag) && position != 0) {
			info.setMonthVisible(View.GONE);
		} else {
			info.setMonthVisible(View.VISIBLE);
		}

		// Replaces rather than inserts, so rebinding a position overwrites it; for example, [Mar,
		// Apr] with position 1 rebound to May becomes [Mar, May].
		if (position < mMonthList.size()) {
			mMonthList.remove(position);
		}
		mMonthList.add(position, info.getMonthString());


		info.getView().setTag(info);

		return info.getView();

	}


}
