/*
 * Lets the user pick a month from a twelve-cell grid, one year at a time, and returns the choice
 * to the caller. initData sets the allowed range, from the company's creation month to the current
 * month. initMonthView enables only the months inside that range for the shown year. The left and
 * right arrows move the year within the range. A tapped month is returned with the shown year and
 * its 0-based index under result code 0x300.
 */
package com.eldavo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.widgets.LineTextView;

import java.util.Calendar;

public class MonthSelectActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImgLeft;
	private ImageView mImgRight;
	private ImageView mImgBack;
	private TextView mTextYear;
	/**
	 * One holder per cell; the array index is the 0-based month.
	 */
	private MonthHolder[] mMonthHolders;
	/**
	 * Cell ids in calendar order, so index i stands for Calendar.MONTH value i.
	 */
	private int[] mMonthTextId;
	private int mStartYear;
	private int mEndYear;
	/**
	 * Start and end months are 0-based Calendar.MONTH values.
	 */
	private int mStartMonth;
	private int mEndMonth;
	private int mParam;
	/**
	 * Year shown in the grid and changed by the arrows; mInitYear keeps the caller's year so the
	 * highlight appears only there.
	 */
	private int mSelectedYear;
	private int mSelectedMonth;
	private int mInitYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_month);
		steupView();
		// Runs after steupView because it reads mMonthTextId, which steupView fills.
		initView();
	}
	
	private void steupView() {
		mParam = getIntent().getIntExtra("param", 0);
		mInitYear = mSelectedYear = getIntent().getIntExtra("year", 0);
		// Compared directly with the 0-based cell index in initMonthView.
		mSelectedMonth = getIntent().getIntExtra("month", 0);
		mMonthTextId = new int[] {
			R.id.ac_sel_month_one, R.id.ac_sel_month_two,
			R.id.ac_sel_month_three, R.id.ac_sel_month_four,
			R.id.ac_sel_month_five, R.id.ac_sel_month_six,
			R.id.ac_sel_month_seven, R.id.ac_sel_month_eight,
			R.id.ac_sel_month_nine, R.id.ac_sel_month_ten,
			R.id.ac_sel_month_eleven, R.id.ac_sel_month_twelve
		};
		mImgLeft = (ImageView) findViewById(R.id.ac_sel_month_left);
		mImgBack = (ImageView) findViewById(R.id.ac_sel_month_back);
		mImgRight = (ImageView) findViewById(R.id.ac_sel_month_right);
		mTextYear = (TextView) findViewById(R.id.ac_sel_month_year);
		mImgLeft.setOnClickListener(this);
		mImgBack.setOnClickListener(this);
		mImgRight.setOnClickListener(this);
	}
	
	private void initView() {
		View.OnClickListener mListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onClickWithMonth(view);
			}
		};
		mMonthHolders = new MonthHolder[mMonthTextId.length];
		for (int i = 0;i < mMonthTextId.length;i++) {
			MonthHolder holder = new MonthHolder();
			holder.id = mMonthTextId[i];
			holder.mTextMonth = (LineTextView) findViewById(mMonthTextId[i]);
			// Every cell shares one listener, which finds the month by view id.
			holder.mTextMonth.setOnClickListener(mListener);
			mMonthHolders[i] = holder;
		}
		
		initData();
	}
	
	private void initData() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		mEndYear = calendar.get(Calendar.YEAR);
		mEndMonth = calendar.get(Calendar.MONTH);
		CompanyInfo staffCompany = (CompanyInfo) XmlInfo.getInfoFromXml(
				CompanyInfo.class, this, Constats.XML_COMPANY_INFO_NAME);
		CompanyInfo mCompany = staffCompany;
		// When a positive brother company id differs from the staff's company, the brother
		// company's info XML gives the start bound.
		if (InitUtils.sBrotherCompany > 0
				&& InitUtils.sBrotherCompany != staffCompany.getCompanyId()) {
			mCompany = (CompanyInfo) XmlInfo.getInfoFromXml(
					CompanyInfo.class, this, Constats.XML_BROTHER_COMPANY_INFO_NAME);
		}
		if (mCompany != null && mCompany.getCreateTime() > 0) {
			// creation time is stored in seconds
			calendar.setTimeInMillis(mCompany.getCreateTime() * 1000);
			mStartYear = calendar.get(Calendar.YEAR);
			mStartMonth = calendar.get(Calendar.MONTH);
		} else {
			// With no creation time, the range starts at the first month of the current year.
			mStartYear = mEndYear;
			mStartMonth = 0;
		}
		initMonthView();
	}
	
	private void initMonthView() {
		// Bounds apply only in the start and end years. In the start year with mStartMonth 4,
		// cells 0 to 3 are disabled; in the current year, cells after the current month are
		// disabled.
		int start = 0, end = 11;
		if (mSelectedYear == mStartYear) {
			start = mStartMonth;
		}
		if (mSelectedYear == mEndYear) {
			end = mEndMonth;
		}
		for (int i = 0;i < mMonthHolders.length;i++) {
			MonthHolder holder = mMonthHolders[i];
			// The caller's month in the caller's year gets the highlight background, and its
			// enabled state is left untouched.
			if (mSelectedMonth == i && mSelectedYear == mInitYear) {
				holder.mTextMonth.setBackgroundColor(0xffe4f6f9);
			} else if (i >= start && i <= end) {
				holder.mTextMonth.setEnabled(true);
				holder.mTextMonth.setBackgroundColor(0xffffffff);
			} else {
				holder.mTextMonth.setEnabled(false);
				holder.mTextMonth.setBackgroundColor(0xfff0f0f0);
			}
		}
		mTextYear.setText(mSelectedYear + getString(R.string.global_text_year));
	}
	
	/**
	 * The position of the matching holder is the 0-based month passed on.
	 */
	private void onClickWithMonth(View v) {
		int id = v.getId();
		int i = 0;
		for (MonthHolder holder : mMonthHolders) {
			if (id == holder.id) {
				clickWithMonth(i);
				break;
			}
			i++;
		}
	}
	
	/**
	 * Returns the shown year and the 0-based month i.
	 */
	private void clickWithMonth(int i) {
		Intent intent = new Intent();
		intent.putExtra("year", mSelectedYear);
		intent.putExtra("month", i);
		setResult(0x300, intent);
		finish();
	}
	
	/**
	 * Never goes below the company's start year.
	 */
	private void clickWithLeft() {
		mSelectedYear--;
		if (mSelectedYear < mStartYear) {
			mSelectedYear = mStartYear;
		}
		initMonthView();
	}
	
	/**
	 * Never goes past the current year.
	 */
	private void clickWithRight() {
		mSelectedYear++;
		if (mSelectedYear > mEndYear) {
			mSelectedYear = mEndYear;
		}
		initMonthView();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.ac_sel_month_back) {
			finish();
		} else if (id == R.id.ac_sel_month_left) {
			clickWithLeft();
		} else if (id == R.id.ac_sel_month_right) {
			clickWithRight();
		}
	}
	
	private class MonthHolder {
		int id;
		LineTextView mTextMonth;
	}
}
