/*
 * Abstract base for time-flow rows. It holds the bound item, three icon ids, a caller parameter
 * and a target activity class, and precomputes pixel values that subclasses use to position rows:
 * screen height, density, title bar height and the top of the flow.
 */
package com.eldavo.app.views.timeflow;

import android.app.Activity;
import android.content.Context;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.model.data.TimeFlowItem;

/**
 * 欢乐时空内容抽象view
 */
public abstract class TimeFlowView extends FinalView{
	public static final int   TITLE_BAR_WIDTH = 51;
	public static final int LIST_MARGIN_TOP = 15;
	
	protected TimeFlowItem   mTimeFlow;
	private int               mLeftIcon;  // 时空内容左侧图标
	private int               mRightIcon; // 时空内容右侧图标
	private int               mMidIcon;   // 中间标准点图标
	private int               mParam;     // 使用方自定义参数
	private Class<? extends Activity> mActivityClass;

	private int mHeight;
	private float mDensity;
	private int mTitleHeight;
	private int mFlowTop;
	
	public TimeFlowView(Context context) {
		super(context);
		
		// Screen height in pixels; getHeight returns this value rather than a measured view
		// height.
		mHeight = context.getResources().getDisplayMetrics().heightPixels;
		mDensity = context.getResources().getDisplayMetrics().density;
		mTitleHeight = dip2px(TITLE_BAR_WIDTH);
		int top = (int) context.getResources().getDimension(R.dimen.ac_time_flow_road_top);
		// For example, a 200 px road-top dimension at density 2 gives 200 + 30 = 230 px.
		mFlowTop = top + dip2px(LIST_MARGIN_TOP);
	}
	
	public abstract void refresView();
	public abstract void setTimeFlow(TimeFlowItem item);

	public void setIcon(int left,int mid,int right) {
		mLeftIcon = left;
		mRightIcon = right;
		mMidIcon = mid;
	}
	
	public void setParam(int param) {
		this.mParam = param;
	}
	
	public int getLeftIcon() {
		return mLeftIcon;
	}

	public int getMidIcon() {
		return mMidIcon;
	}

	public int getRightIcon() {
		return mRightIcon;
	}

	public int getParam() {
		return mParam;
	}
	
	public TimeFlowItem getTimeFlow() {
		return mTimeFlow;
	}

	public Class<? extends Activity> getActivityClass() {
		return mActivityClass;
	}

	public void setActivityClass(Class<? extends Activity> mActivityClass) {
		this.mActivityClass = mActivityClass;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}
	/**
	 * Adds 0.5 before truncating so the result rounds. For example, 51 dp at density 1.5 is 76.5
	 * and becomes 77.
	 */
	public int dip2px(float dpValue) {
	    return (int) (dpValue * mDensity + 0.5f);
	}
	
	public int px2dip(float pxValue) {
	    return (int) (pxValue / mDensity + 0.5f);
	}

	public int getTitleHeight() {
		return mTitleHeight;
	}

	public int getFlowTop() {
		return mFlowTop;
	}
}
