/*
 * Fills one appeal row with the event label, the time and the reason. setModel takes the first
 * positive timestamp among clock, work, appeal and request time. It formats that timestamp and
 * picks a label from the appeal type. For late appeals when flag is 3, it appends how late the
 * clock-in was.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.info.AppealItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@LayoutId(id= R.layout.verify_info_item)
public class VerifyInfoItemView extends FinalView{

	@ViewId(id = R.id.verify_info_item_layout_user)
	private LinearLayout mLayoutUser;
	@ViewId(id = R.id.verify_info_item_layout_user1)
	private LinearLayout mLayoutUser1;
	@ViewId(id = R.id.verify_info_item_layout_user2)
	private LinearLayout mLayoutUser2;
	@ViewId(id = R.id.verify_info_item_event)
	private TextView mTextEvent;
	
	@ViewId(id = R.id.verify_info_item_reason_layout)
	private LinearLayout mLayoutReason;
	@ViewId(id = R.id.verify_info_item_reason_tag)
	private TextView mTextTag;
	@ViewId(id = R.id.verify_info_item_reason)
	private TextView mTextReason;
	
	/**
	 * The field initializer reads mContext; this works only because the superclass constructor has
	 * set it before subclass initializers run.
	 */
	private String[] strType = new String[]{mContext.getString(R.string.be_on_duty_unclock),
			mContext.getString(R.string.off_duty_unclock),mContext.getString(R.string.late),mContext.getString(R.string.evection_unclock)};
	public VerifyInfoItemView(Context context) {
		super(context);
	}
	
	public void setModel(Model m,int flag){
		
		// The model must be an AppealItem, or the cast throws.
		AppealItem item = (AppealItem)m;
		long t = item.getClockTime();
		
		// Each check falls through to the next source only while t is still zero or negative.
		if (t <= 0) {
			t = item.getWorkTime();
		}
		if (t <= 0) {
			t = item.getAppealTime();
		}
		if (t <= 0) {
			t = item.getRequestTime();
		}
		
		// Timestamps are seconds and are converted to milliseconds.
		Date date = new Date(1000L * t);
		
		SimpleDateFormat formatter = new SimpleDateFormat(mContext.getString(R.string.format_mm_dd_hh_mm), Locale.CHINA);
		String timeString = formatter.format(date);
        // Type 1 maps to index 0 and types at or below 1 are clamped to 0; type must be at most 4
        // to stay inside strType.
        int index = item.getType() - 1;
        if(index <= 0){
        	index = 0;
        }
        
        
      //迟到时为迟到时长
        if(index == 2 && flag == 3){
        	long w = item.getWorkTime();
        	long c = item.getClockTime();
        	// Seconds late, then whole minutes: work time 3600 and clock time 9000 give 5400 s,
        	// which is 90 min.
        	c = c - w;
        	c = c / 60;
        	// Over 60 minutes is shown as hours plus minutes (90 gives 1 hour 30 minute); exactly
        	// 60 stays as 60 minutes.
        	if(c > 60){
				timeString = timeString + "(" + mContext.getString(R.string.late) + c/60 + mContext.getString(R.string.hour) + c%60 +
						mContext.getString(R.string.minute) + ")";
        	}else{
				timeString = timeString + "(" + mContext.getString(R.string.late) + c + 
						mContext.getString(R.string.minute) + ")";
        	}
        }
        mTextEvent.setText(strType[index] + " " + timeString);
        
        addAppealUser(item);
		

	}
	
	/**
	 * Only the reason text is set here; the reason layout is forced visible even when the
	 * description is empty.
	 */
	private void addAppealUser(AppealItem item){
		mTextReason.setText(item.getDesc());
		mLayoutReason.setVisibility(View.VISIBLE);
	}
}
