/*
 * Hosts one row of a time-flow list and swaps in the sub-view that matches the row's node type.
 * setModel clears the container and chooses a view: the sentinels -1 and -2 first, then three
 * TimeType values, then the TimeItem type 0 or 1. It creates each kind of view lazily and caches
 * it for reuse, then hands it the item and adds it back. refreshView forwards to whichever view
 * setModel chose last.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.item.TimeItem;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.utils.TimeItemUtils;
import com.eldavo.app.utils.TimeType;
import com.eldavo.app.views.timeflow.TimeFlowHolidayView;
import com.eldavo.app.views.timeflow.TimeFlowHorizontalView;
import com.eldavo.app.views.timeflow.TimeFlowSpaceView;
import com.eldavo.app.views.timeflow.TimeFlowVerticalView;
import com.eldavo.app.views.timeflow.TimeFlowView;
import com.eldavo.app.views.timeflow.TimeItemFlagView;
import com.eldavo.app.views.timeflow.TimeItemNoticeClockOutView;
import com.eldavo.app.views.timeflow.TimeItemNoticeClockView;

public class TimeItemView extends FinalView {

	private RelativeLayout mLayoutCnt;
	/**
	 * The view currently shown; it always points at one of the cached fields below, or is null
	 * before any match.
	 */
	private TimeFlowView mFlowView;
	private TimeFlowView mHorizontalView;
	private TimeFlowView mVerticalView;
	private TimeFlowView mFlagView;
	private TimeFlowView mClockOutView;
	private TimeFlowView mClockInView;
	private TimeFlowView mSpaceView;
	private TimeFlowView mHolidayView;

	public TimeItemView(Context context) {
		super(context);
		setContentView(R.layout.time_cnt_item);
		mLayoutCnt = (RelativeLayout) findViewById(R.id.time_cnt_item_layout);
	}

	public void setModel(TimeFlowItem f) {

		// Clearing first keeps a single child; it also detaches the cached view so it can be added
		// again below.
		mLayoutCnt.removeAllViews();
		// Looked up for every node type but consulted only by the last two branches.
		TimeItem timeitem = TimeItemUtils.getTimeItem(f.getNodeType());

		// The sentinels -1 (flag) and -2 (space) are tested before any TimeType value.
		if (f.getNodeType() == -1) {
			if (mFlagView == null) {
				mFlagView = new TimeItemFlagView(mContext);
			}
			mFlowView = mFlagView;
		} else if (f.getNodeType() == -2) {
			if (mSpaceView == null) {
				mSpaceView = new TimeFlowSpaceView(mContext);
			}
			mFlowView = mSpaceView;
		} else if (f.getNodeType() == TimeType.Holoday.getValue()) {
			if (mHolidayView == null) {
				mHolidayView = new TimeFlowHolidayView(mContext);
			}
			mFlowView = mHolidayView;

		} else if (f.getNodeType() == TimeType.SignOutNotice.getValue()) {
			if (mClockOutView == null) {
				mClockOutView = new TimeItemNoticeClockOutView(mContext);
			}
			mFlowView = mClockOutView;
		} else if (f.getNodeType() == TimeType.SignInNotice.getValue()) {
			if (mClockInView == null) {
				mClockInView = new TimeItemNoticeClockView(mContext);
			}
			mFlowView = mClockInView;
		} else if (timeitem.getType() == 0) {
			if (mHorizontalView == null) {
				mHorizontalView = new TimeFlowHorizontalView(mContext);
			}
			mFlowView = mHorizontalView;
		} else if (timeitem.getType() == 1) {
			if (mVerticalView == null) {
				mVerticalView = new TimeFlowVerticalView(mContext);
			}
			mFlowView = mVerticalView;
		}

		if (mFlowView != null) {
			mFlowView.setTimeFlow(f);
			mLayoutCnt.addView(mFlowView.getView());
		}
	}
	
	/**
	 * Does nothing until setModel has chosen a view.
	 */
	public void refreshView(){
		if(mFlowView != null){
			mFlowView.refresView();
		}
	}

}
