/*
 * Renders one row of a list of apply and appeal records as an icon, a label and a time text.
 * setUserAppealResult picks one of two fillers by the record's apply/appeal type, and each filler
 * turns the record's 1-based type into an index into a label array and an icon array. The label
 * arrays come from string resources in initView, so they depend on mContext being set by the base
 * constructor first. setFlag separately chooses which of the two menu texts is shown.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.ApplyAppealRecord;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.utils.NetDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@LayoutId(id = R.layout.appeal_result_item)
public class AppealResultView extends FinalView{

	@ViewId(id = R.id.appeal_result_item_type)
	private ImageView mImgType;
	
	@ViewId(id = R.id.appeal_result_item_text)
	private TextView  mTextType;
	
	@ViewId(id = R.id.appeal_result_item_time)
	private TextView mTextTime;

	@ViewId(id = R.id.appeal_result_item_cnt)
	private RelativeLayout mLayoutCnt;
	
	@ViewId(id = R.id.appeal_result_item_menu)
	private RelativeLayout mLayoutMenu;
	
	@ViewId(id = R.id.appeal_result_item_menu1)
	private TextView mTextMenu1;
	
	@ViewId(id = R.id.appeal_result_item_menu2)
	private TextView mTextMenu2;

	@ViewId(id = R.id.appeal_result_item_arrow)
	private ImageView mImgArrow;
	
	/**
	 * Filled once in initView and paired by index with mAppealIcon and mApplyIcon respectively.
	 */
	private String[] mAppealStr;
	private String[] mApplyStr;
	/**
	 * Three icons, one per entry of mApplyStr at the same index.
	 */
	private int[] mApplyIcon = {R.drawable.user_leave,R.drawable.user_work,R.drawable.user_tr};
	/**
	 * Four icons, one per entry of mAppealStr at the same index; slots 0, 1 and 3 share one
	 * drawable.
	 */
	private int[] mAppealIcon = {R.drawable.user_unclock,R.drawable.user_unclock,R.drawable.user_late,R.drawable.user_unclock};
	public AppealResultView(Context context) {
		super(context);
		// initView reads mContext, so it has to run after super(context).
		this.initView();
	}
	
	private void initView(){
		mAppealStr = new String[]{
			mContext.getString(R.string.appeal_result_view_be_on_duty_unclock_appeal),
			mContext.getString(R.string.appeal_result_view_off_duty_unclock_appeal),
			mContext.getString(R.string.appeal_result_view_be_late_appeal),
			mContext.getString(R.string.appeal_result_view_evection_unclock_appeal)};
		mApplyStr = new String[]{
			mContext.getString(R.string.ac_menu_leave),
			mContext.getString(R.string.ac_menu_quest_overtime),
			mContext.getString(R.string.evection_appeal)
		};
	}
	
	/**
	 * Only 0x40 and 0x20 are handled: 0x40 shows the second menu text and hides the first, 0x20
	 * does the reverse, and any other value leaves both as they were.
	 */
	public void setFlag(int flag){
		if(flag == 0x40){
			mTextMenu1.setVisibility(View.GONE);
			mTextMenu2.setVisibility(View.VISIBLE);
		}else if(flag == 0x20){
			mTextMenu2.setVisibility(View.GONE);
			mTextMenu1.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Type 1 fills the row as an application and type 2 as an appeal; any other value changes
	 * nothing, so a reused row keeps its earlier content.
	 */
	public void setUserAppealResult(ApplyAppealRecord appeal) {
		if (appeal.getAppleAppealType() == 1) {
			this.setApplyData(appeal);
		} else if (appeal.getAppleAppealType() == 2) {
			this.setAppealData(appeal);
		}
	}
	
	private void setApplyData(ApplyAppealRecord apply){
		// Record types are 1-based; values above 3 fold into the last slot, e.g. type 5 gives 4
		// and then 2.
		int id = apply.getType()-1;
		long s = apply.getStartTime();
		String timeStart = getTimeString(s);
		long e = apply.getEndTime();
		String timeEnd = getTimeString(e);
		
		if(id >2)id=2;
		String str = mApplyStr[id];
		id = mApplyIcon[id];
		mImgType.setImageResource(id);
		mTextType.setText(str);
		// For a span the two times are joined with " 至 ", e.g. "03-05 09:00 至 03-06 18:00".
		if(TextUtils.isEmpty(timeEnd))
			mTextTime.setText(timeStart);
		else
			mTextTime.setText(new StringBuilder(timeStart).append(" 至 ").append(timeEnd).toString());
	}
	private void setAppealData(ApplyAppealRecord appeal){
		String timeEnd = "";
		// Clamped into 0..3 to fit the four-entry arrays, e.g. type 6 gives 5 and then 3, and type
		// 0 gives -1 and then 0.
		int id = appeal.getType()-1;
		if(id<0)id=0;
		if(id>3)id =3;
		// The shown time falls back in order: the appeal's error time, then the linked record's
		// clock time, then its work time; with no record and a zero error time, time 0 is
		// formatted.
		WorkRecord record = NetDataUtils.getWorkRecorde(appeal.getWorkRecordId());
		long s = appeal.getErroTime();
		if(s==0 && record!=null)s = record.getClockTime();
		if(s==0 && record != null)s = record.getWorkTime();
		String timeStart = getTimeString(s);
		
		String str = mAppealStr[id];
		id = mAppealIcon[id];
		mImgType.setImageResource(id);
		mTextType.setText(str);
		if(TextUtils.isEmpty(timeEnd))
			mTextTime.setText(timeStart);
		else
			mTextTime.setText(new StringBuilder(timeStart).append(" 至 ").append(timeEnd).toString());
		
		
	}
	/**
	 * Formats epoch milliseconds as month-day and hour:minute with a new formatter on each call.
	 */
	private String getTimeString(long s){
		Date date = new Date(s);
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm",Locale.CHINA);
		return formatter.format(date);
	}
	
	public interface AppealRefreshListener{
		public void refresh(int result,int type);
	}
}
