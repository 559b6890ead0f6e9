/*
 * Draws one entry of a calendar day's exception list as a coloured ring with a short label and a
 * line of time text. One overload takes a work record that was late or missed a clock-in and shows
 * a single time. The other takes a leave, overtime or travel span with start and end milliseconds
 * and shows a range. Both use the shared HH:mm formatter, and the range end goes through
 * getEndTimeString, which adds the day when the span crosses midnight.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.RingView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@LayoutId(id = R.layout.calendar_erro_item)
public class CalendarErroItem extends FinalView {

	@ViewId(id = R.id.calendar_erro_item_ring)
	private RingView mRingType;
	
	@ViewId(id = R.id.calendar_erro_item_time)
	private TextView mTextTime;
	
	/**
	 * Static, so every row shares one HH:mm formatter instead of building its own.
	 */
	private final static SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.CHINA);
	public CalendarErroItem(Context context) {
		super(context);

	}

	public void setTypeModel(Model m){
		if(m!=null){
			// The Model must be a WorkRecord, or this cast throws ClassCastException.
			WorkRecord record = (WorkRecord)m;
			int result = record.getResult();
			int type = record.getType();
			String str = "";
			String strType = "";
			boolean isColockTime = false;
			boolean isLateTime = false;
			// Result 2 is labelled late; result 3 is labelled unclocked, with a prefix for type 1,
			// 2 or 4; any other result keeps an empty label and the error colour.
			int colorType = R.color.ErrorTextColor;
			if(result==2){
				strType = mContext.getString(R.string.late);
				colorType = R.color.ErrorTextColor;
				isLateTime = true;
			}
			else if(result==3){
				strType = mContext.getString(R.string.unclock);
				if( type==1 )
					str = mContext.getString(R.string.be_on_duty_unclock);
				else if( type==2 )
					str = mContext.getString(R.string.off_duty_unclock);
				else if( type==4 )
					str = mContext.getString(R.string.evection_unclock);
				colorType = R.color.ErrorTextColor;
			}
			// Late rows show the actual clock time and other rows the scheduled work time, e.g. "
			// 09:12" appended to the prefix.
			if(!isColockTime){
				if(isLateTime)
					str += "  "+formatter.format(new Date(record.getClockTime()));
				else
					str += "  "+formatter.format(new Date(record.getWorkTime()));
			}else{
				str += "  "+formatter.format(new Date(record.getStartTime()))+" ~ "+getEndTimeString(record.getStartTime(),record.getEndTime());
			}
			mTextTime.setText(str);
			mRingType.setmRingColor(mContext.getResources().getColor(colorType));
			mRingType.setText(strType);
		}
		
	}
	/**
	 * Type 5 is leave, 6 overtime and 7 travel, each with its own ring colour; any other type gets
	 * an empty label in the error colour.
	 */
	public void setTypeModel(int type,long startTime,long endTime){
		String str = "";
		String strType = "";
		int colorType = R.color.ErrorTextColor;
		if(type==5){
			strType = mContext.getString(R.string.leave);
			colorType = R.color.LevaltColor;
		}else if(type==6){
			strType = mContext.getString(R.string.overtime);
			colorType = R.color.OverColor;
		}else if(type==7){
			strType = mContext.getString(R.string.evection);
			colorType = R.color.TravelColor;
		}
		// e.g. 09:00 to 18:00 on the same day gives "  09:00 ~ 18:00", and an end at 18:00 on the
		// 6th gives "  09:00 ~ 06号18:00".
		str = "  "+formatter.format(new Date(startTime))+" ~ "+getEndTimeString(startTime,endTime);
		mTextTime.setText(str);
		mRingType.setmRingColor(mContext.getResources().getColor(colorType));
		mRingType.setText(strType);
	}
	// Shows only the hour and minute when the end falls on the start's day, else the day as well
	private String getEndTimeString(long startTime,long endTime){
		String time = NetDataUtils.getHourMinuString(endTime);
		String startDay = NetDataUtils.getYearMonthDayString(startTime);
		String endDay = NetDataUtils.getYearMonthDayString(endTime);
		if(!endDay.equals(startDay))
			time = getDayHourTimeString(endTime);
		return time;
	}
	
	/**
	 * Day-of-month plus time, e.g. "06号18:00", with a new formatter built on each call.
	 */
	private String getDayHourTimeString(long time){
		SimpleDateFormat formatter = new SimpleDateFormat("dd号HH:mm",Locale.CHINA);
		return formatter.format(new Date(time)) ;
	}
}
