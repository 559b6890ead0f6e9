/*
 * Builds year, month and day wheels and returns the chosen date as a Date through
 * DateTimeGetListener. The range values are static fields shared by every instance, so the setters
 * must be called before the dialog is shown, and they also affect later instances. Wheel positions
 * are zero-based indexes: the year is the index plus mStartYear, and in the selected year the
 * month and day wheels start at mStartMonth and mStartDay instead of 1. Changing the year or the
 * month rebuilds the day wheel for the month length and for leap years, and the confirm button
 * converts the indexes back to calendar values.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldavo.app.activity.R;
import com.eldavo.app.widgets.wheelview.NumericWheelAdapter;
import com.eldavo.app.widgets.wheelview.OnWheelChangedListener;
import com.eldavo.app.widgets.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateTimePickerDialog extends Dialog {
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private Button btn_sure;
	private Button btn_cancel;
	private List<String> list_big;
	private List<String> list_little;
	private DateTimeGetListener mListener;
	/**
	 * These fields are static, so values set through setStartTime, setEndTime or setSelected carry
	 * over to every later dialog in the process.
	 */
	private static int mStartYear = 1900;
	private static int mEndYear = 2020;
	private static int mEndMonth = 12;
	private static int mEndDay = 31;
	private static int mEndHour = 24;
	private static int mEndMinu = 60;

	private static int mStartMonth = 1;
	private static int mStartDay = 1;

	/**
	 * The code compares these against wheel indexes, not calendar values, in the range checks
	 * below.
	 */
	private static int mSelYear = 2020;
	private static int mSelMonth = 12;
	
	/**
	 * Initial wheel indexes set through setCurrent; 0 selects the first entry of each wheel.
	 */
	private int mCurrentYear = 0;
	private int mCurrentMonth = 0;
	private int mCurrentDay = 0;
	private int mType;

	 

	public DateTimePickerDialog(Context context, int type) {
		super(context);
		mType = type;
	}

	public DateTimePickerDialog(Context context, int theme,int type) {
		super(context, theme);
		mType = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_layout);
		initDateView();
	}
	
	public void setEndTime(int year,int month,int day){
		mEndYear = year;
		mEndMonth = month;
		mEndDay = day;
	}
	
	public void setStartTime(int year,int month,int day){
		mStartYear = year;
		mStartMonth = month;
		mStartDay = day;
	}
	
	/**
	 * The values are wheel indexes, not dates: a year of 5 with mStartYear 1900 gives year 1905
	 * when the date is confirmed.
	 */
	public void setCurrent(int year,int month,int day){
		mCurrentYear = year;
		mCurrentMonth =  month;
		mCurrentDay = day;
	}
	
	public void setSelected(int year,int month,int day){
		mSelYear = year;
		mSelMonth = month;
	}

	private void initDateView() {
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		list_big = Arrays.asList(months_big);
		list_little = Arrays.asList(months_little);

		// 年
		wv_year = (WheelView) findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(mStartYear, mEndYear));// 设置年份
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel(getContext().getString(R.string.global_text_year));// 添加文字
		wv_year.setCurrentItem(mCurrentYear);// 初始化时显示的数据

		// 月
		wv_month = (WheelView) findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(mStartMonth, mEndMonth));
		wv_month.setCyclic(true);
		wv_month.setLabel(getContext().getString(R.string.global_text_month));
		wv_month.setCurrentItem(mCurrentMonth);

		// 日
		wv_day = (WheelView) findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setAdapter(new NumericWheelAdapter(mStartDay, mEndDay));
		wv_day.setLabel(getContext().getString(R.string.global_text_day));
		wv_day.setCurrentItem(mCurrentDay);
		// The year wheel index plus the first year gives the real year. For example, index 100
		// with mStartYear 1900 gives 2000, which the leap-year test below treats as leap because
		// it divides by 400.
		int year_num = mCurrentYear+mStartYear;
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (mCurrentYear == mSelYear) {
			wv_month.setAdapter(new NumericWheelAdapter(mStartMonth, mEndMonth));
		} else {
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		}
		
		// Month length is found by turning the month index back into a month number: the index
		// plus mStartMonth in the selected year, otherwise plus 1. For example, index 3 with
		// offset 1 is month 4, which is in list_little, so the day wheel gets 30 days.
		if(wv_month.getCurrentItem()==mSelMonth&&mCurrentYear==mSelYear){
			wv_day.setAdapter(new NumericWheelAdapter(mStartDay, mEndDay));
		}else if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + (mCurrentYear == mSelYear ? mStartMonth : 1)))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(wv_month
				.getCurrentItem() + (mCurrentYear == mSelYear ? mStartMonth : 1)))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year_num % 4 == 0 && year_num % 100 != 0)
					|| year_num % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		
		// 添加"年"监听
		 OnWheelChangedListener wheelListener_year = new
		 OnWheelChangedListener() {
			 @Override
			 public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 判断大小月及是否闰年,用来确定"日"的数据
				 int year_num = newValue+mStartYear;
				// Runs on every year change and repeats the startup logic with the new year index,
				// so the month wheel range and the day count follow the chosen year.
				if (newValue == mSelYear) {
					wv_month.setAdapter(new NumericWheelAdapter(mStartMonth, mEndMonth));
				} else {
					wv_month.setAdapter(new NumericWheelAdapter(1, 12));
				}
				
				if(wv_month.getCurrentItem()==mSelMonth&&newValue==mSelYear){
					wv_day.setAdapter(new NumericWheelAdapter(mStartDay, mEndDay));
				}else if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + (newValue == mSelYear ? mStartMonth : 1)))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + (newValue == mSelYear ? mStartMonth : 1)))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					// 闰年
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// 添加"月"监听
		 OnWheelChangedListener wheelListener_month = new
		 OnWheelChangedListener() {
			 @Override
			 public void onChanged(WheelView wheel, int oldValue, int newValue) {
				 // In the selected year the month wheel starts at mStartMonth.
				 int month_num = newValue + (wv_year.getCurrentItem()==mSelYear ? mStartMonth : 1);
				 // 判断大小月及是否闰年,用来确定"日"的数据
				 if (wv_month.getCurrentItem()==mSelMonth&&wv_year.getCurrentItem()==mSelYear) {
					 wv_day.setAdapter(new NumericWheelAdapter(mStartDay,mEndDay));
				 } else if (list_big.contains(String.valueOf(month_num))) {
					 wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				 } else if (list_little.contains(String.valueOf(month_num))) {
					 wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				 } else {
					 // February case: 29 days when the year index plus mStartYear is a leap year,
					 // otherwise 28.
					 if (((wv_year.getCurrentItem()+ mStartYear) % 4 == 0&& (wv_year.getCurrentItem() + mStartYear) % 100 != 0)
							 || (wv_year.getCurrentItem() +mStartYear) % 400 == 0)
						 wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					 else
						 wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				 }
		}
		 };
		 // The listeners are added after the initial adapters are set, so the startup setup above
		 // cannot trigger them.
		 wv_year.addChangingListener(wheelListener_year);
		 wv_month.addChangingListener(wheelListener_month);

		btn_sure = (Button) findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) findViewById(R.id.btn_datetime_cancel);
	
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					Calendar c = Calendar.getInstance();
					int cYear = wv_year.getCurrentItem() + mStartYear;
					// Outside the selected year the month index is used directly as Calendar's
					// zero-based month, so index 0 is January when the wheel starts at 1.
					int cMonth = wv_month.getCurrentItem();
					int cDay = wv_day.getCurrentItem();
					// In the selected year the month wheel starts at mStartMonth, so the start
					// offset is added back. The same applies to the day in the selected month.
					if(wv_year.getCurrentItem() == mSelYear){
						// For example, mStartMonth 3 with index 0 gives 2, which Calendar reads as
						// March.
						cMonth = wv_month.getCurrentItem()+mStartMonth-1;
						if(wv_month.getCurrentItem() == mSelMonth){
							cDay = wv_day.getCurrentItem()+mStartDay-1;
						}
					}
					// The day index plus 1 is the day of the month. Hours and minutes become 0,
					// while seconds and milliseconds keep the values from Calendar.getInstance.
					c.set(cYear,  cMonth, cDay+1, 
							0, 0);
					mListener.onPick(c.getTime());
				}
				hideDialog();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialog();
			}
		});
	}
	
	public void hideDialog(){
		this.dismiss();
	}

	/**
	 * btn_sure is assigned in onCreate, so this must run after the dialog is shown. It replaces
	 * the handler that calls onPick and dismisses the dialog.
	 */
	public void setSureClickListener(View.OnClickListener l) {
		btn_sure.setOnClickListener(l);
	}

	public void setCancelClickListener(View.OnClickListener l) {
		btn_cancel.setOnClickListener(l);
	}
	
	public void setDateTimeGetListener(DateTimeGetListener l){
		mListener = l;
	}
	
	public  interface DateTimeGetListener{
		public void onPick(Date date);
	}
}
