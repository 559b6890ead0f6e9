/*
 * Shows three cyclic wheels for a day row, an hour and a five-minute step, and on confirm turns
 * the selection into a Date. The caller supplies the day rows with setArrayAdapter and a matching
 * array of epoch milliseconds with setTimeArray. The confirm handler reads the day's millis at the
 * day wheel's position, then overwrites the hour, minute and second. Moving the day or hour wheel
 * rebuilds the hour and minute adapters. getMinAdapter records its start minute in mMinsIndex, and
 * the confirm handler adds that back when day row 0 is chosen.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.widgets.wheelview.ArrayWheelAdapter;
import com.eldavo.app.widgets.wheelview.NumericWheelAdapter;
import com.eldavo.app.widgets.wheelview.OnWheelChangedListener;
import com.eldavo.app.widgets.wheelview.WheelView;

import java.util.Calendar;
import java.util.Date;

public class RequestDatePickerDialog  extends Dialog{

	private int mStartHours;
	private int mStartMins;
	/**
	 * Start minute of the current minute adapter; the confirm handler adds it to the picked minute
	 * when day row 0 is chosen.
	 */
	private int mMinsIndex = 0;
	private WheelView mWvDate;
	private WheelView mWvHours;
	private WheelView mWvMins;
	private int mType;
	private long[] mTime;
	private TextView mTextTitle;
	private TextView mTextOk;
	private TextView mTextNo;
	/**
	 * Day row shown when the view is built; it stays 1, the second row, unless setCurrentMonthDay
	 * changes it before creation.
	 */
	private int mCurrentIndex = 1;
	private DateTimeGetListener mListener;
	public interface DateTimeGetListener {
		public void onPick(Date date);
	}

	public RequestDatePickerDialog(Context context ,int type) {
		super(context);
	}

	public RequestDatePickerDialog(Context context, int theme,int type) {
		super(context, theme);
		this.mType = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_request_date_picker);
		initDateView();
	}

	public void setArrayAdapter(ArrayWheelAdapter<String> adapter) {
		mWvDate.setAdapter(adapter);
	}
	
	/**
	 * Works before or after creation: the index is always kept for initDateView, and is applied at
	 * once only if the day wheel already exists.
	 */
	public void setCurrentMonthDay(int index) {
		if(mWvDate != null) {
			mWvDate.setCurrentItem(index);
		}
		this.mCurrentIndex = index;
	}
	
	private void initDateView() {
		mWvDate = (WheelView)findViewById(R.id.request_date);
		mWvDate.setCyclic(true);
		mWvDate.setLabel("");
		mWvDate.setCurrentItem(mCurrentIndex);
		
		mWvHours = (WheelView)findViewById(R.id.request_hour);
		mWvHours.setCyclic(true);
		mWvHours.setLabel("");
		mWvHours.setCurrentItem(0);
		
		mWvMins = (WheelView)findViewById(R.id.request_mins);
		mWvMins.setCyclic(true);
		mWvMins.setLabel("");
		mWvMins.setCurrentItem(0);
		initStartTime();
		initChangedListener();
		initView();
	}
	
	/**
	 * Needs one entry per day row, because the confirm handler indexes this array by the day
	 * wheel's position.
	 */
	public void setTimeArray(long[] time) {
		this.mTime = time;
	}
	
	/**
	 * The title view is found in initView, so this needs the dialog to have been created.
	 */
	public void setTitle(String title) {
		this.mTextTitle.setText(title);
	}
	
	private void initView() {
		mTextTitle = (TextView)findViewById(R.id.dialog_request_date_title);
		mTextOk = (TextView)findViewById(R.id.dialog_request_date_ok);
		mTextNo = (TextView)findViewById(R.id.dialog_request_date_no);
		mTextOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					Calendar c = Calendar.getInstance();
					c.setTimeInMillis(mTime[mWvDate.getCurrentItem()]);
					if(mWvDate.getCurrentItem() == 0) {
						// Row 0 adds the start offsets back; with both at 0, hour item 9 and
						// minute item 3 give 09:15.
						c.set(Calendar.HOUR_OF_DAY, mWvHours.getCurrentItem() + mStartHours);
						int value = mWvMins.getCurrentItem() * 5 + mMinsIndex ;
						value = value >= 60 ? 59 : value;
						c.set(Calendar.MINUTE,value);
					} else {
						c.set(Calendar.HOUR_OF_DAY, mWvHours.getCurrentItem());
						c.set(Calendar.MINUTE,mWvMins.getCurrentItem() * 5);
					}
					c.set(Calendar.SECOND, 0);
					mListener.onPick(new Date(c.getTimeInMillis()));
				}
				hideDialog();
				
			}
		});
		
		mTextNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});
	}
	
	private void initStartTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		mStartMins = 0;
		mStartHours = 0;
		// Both starts are 0 just above, so hours run 0 to 23 and minutes 0 to 55.
		mWvHours.setAdapter(new NumericWheelAdapter(mStartHours, 23));
		mWvMins.setAdapter(getMinAdapter(mStartMins));
	}
	
	private ArrayWheelAdapter<String> getMinAdapter(int start) {
		// Start 0 gives 12 rows, 0 to 55; start 3 would give 11 rows, 3 to 53.
		int len = (60 - start) / 5;
		String[] values = new String[len];
		for(int i = 0 ; i < len ; i ++ ) {
			int value = start + i * 5;
			value = value >= 60 ? 59 : value;
			values[i] = new StringBuilder().append(value).toString();
		}
		this.mMinsIndex = start;
		return new ArrayWheelAdapter<String>(values);
	}
	
	private void initChangedListener() {
		mWvDate.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Every day change installs fresh adapters, which also resets both lists to their
				// first rows.
				if(newValue == 0) {
					initStartTime();
				} else {
					mWvHours.setAdapter(new NumericWheelAdapter(0, 23));
					mWvMins.setAdapter(getMinAdapter(0));
				}
			}
		});
		
		mWvHours.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only hour row 0 of day row 0 uses mStartMins; every other case starts the
				// minutes at 0.
				if(mWvDate.getCurrentItem() == 0 && newValue == 0) {
					mWvMins.setAdapter(getMinAdapter(mStartMins));
				} else {
					mWvMins.setAdapter(getMinAdapter(0));
				}
			}
		});
	}
	
	public void hideDialog() {
		dismiss();
	}
	
	public void setDateTimeGetListener(DateTimeGetListener l) {
		this.mListener = l;
	}

	/**
	 * The hour is used as a row index and the minute is divided by 5, so 14:37 selects rows 14 and
	 * 7, which is 35 minutes.
	 */
	public void setInitHourAndMinute(int hour,int minute) {
		mWvHours.setCurrentItem(hour);
		mWvMins.setCurrentItem(minute / 5);
	}
}
