/*
 * Shows one month of a staff member's work records in a ClockClendar and lets the user step
 * through months with prev and next. When started with the "selected" extra, it instead lets the
 * user pick a day and returns that day to the caller. loadView reads mCalendar, and loadData
 * checks the month against the staff entry date. loadData then reuses a cached WorkListHolder or
 * requests one from the server, and LoadDataTask fills mRecords from the local WorkRecord table
 * one day at a time before redrawing. mCalendar is shared by the UI thread and the background
 * task, and isLoading blocks prev and next while a month loads.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.GetWorkList;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.ClockClendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * The displayed month lives in mCalendar, while mYear and mMonth hold its year and 1-based month
 * as last read by loadView.
 */
public class MonthRecordActivity extends BaseActivity {
	
	private Calendar mCalendar;
	/**
	 * Records keyed by 1-based day of month. They are filled by addCalendarHolder on the
	 * background thread and handed to the calendar in onPostExecute.
	 */
	private SparseArray<List<Model>> mRecords = new SparseArray<List<Model>>();
	private ClockClendar mClendarClock;
	private TextView mTextMonth;
	private LinearLayout mLayoutCnt;
	private int mYear;
	private int mMonth;
	private ModeQueryList mQueryList;
	/**
	 * Server responses per month, at most ten, searched by getWorkListHolder before any request is
	 * made.
	 */
	private List<WorkListHolder> mWorkList = new ArrayList<WorkListHolder>();
	private ImageView mImgPrev;
	private ImageView mImgNext;
	private ImageView mImgBack;
	/**
	 * Set in LoadDataTask.onPreExecute and cleared in its onPostExecute; prev and next clicks are
	 * ignored while it is true.
	 */
	private boolean isLoading = false;
	private TextView mTextTitle;
	/**
	 * Day-picking mode from the "selected" extra; in this mode loadView installs a day-select
	 * listener instead of loading records.
	 */
	private boolean isSelectedModel = false;
	private int mSelectYear;
	private int mSelectMonth;
	private int mSelectDay;
	/**
	 * Zero after initData in every case, because a non-zero extra is reset once the staffId extra
	 * has been read; addCalendarHolder clears mRecords only when this is 1.
	 */
	private int mFlag = 0;
	private int mStaffId;
	private ProgressDialog progDialog = null;
	/**
	 * Zero means the logged-in user's company; initData sets it to the brother company id when
	 * isBrotherCompanyModel holds.
	 */
	private int mCompanyId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_month_record);
		mCalendar = Calendar.getInstance();
		// Starts on the current month, which loadView(2) below reads.
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		
		steupView();
		// Must run before loadView, since mStaffId, mCompanyId and the select-mode fields it sets
		// are read there.
		initData();
		mLayoutCnt = (LinearLayout) findViewById(R.id.ac_moth_record_layout);
		mClendarClock = new ClockClendar(this);
		// Draws the calendar with the still empty mRecords before any data arrives.
		mClendarClock.insertDate(mRecords, mYear, mMonth);
		mLayoutCnt.addView(mClendarClock.getView());
		// Type 2 matches neither undo branch in loadView, so a rejected first month leaves
		// mCalendar on the current month.
		loadView(2);
	}
	
	private void initData() {
		isSelectedModel = getIntent().getBooleanExtra("selected", false);
		mSelectDay = getIntent().getIntExtra("day", 0);
		// The caller sends a 0-based month; adding 1 makes it 1-based like mMonth, so extra 0
		// becomes 1.
		mSelectMonth = getIntent().getIntExtra("month", 0) + 1;
		mSelectYear = getIntent().getIntExtra("year", 0);
		mFlag = getIntent().getIntExtra("flag", 0);
		// Flag 0 shows the logged-in user's own records; any other flag takes staffId from the
		// extras, defaulting to the logged-in user.
		if (mFlag == 0) {
			mStaffId = MyUserInfo.getUserInfo().getStaffId();
		} else {
			mStaffId = getIntent().getIntExtra("staffId", MyUserInfo.getUserInfo().getStaffId());
			mFlag = 0;
		}
		if (isBrotherCompanyModel()) {
			mCompanyId = InitUtils.sBrotherCompany;
		}
	}
	
	/**
	 * True when a positive brother company id is set and differs from the company id in the stored
	 * company info XML.
	 */
	private boolean isBrotherCompanyModel() {
		CompanyInfo staffCompany = (CompanyInfo) XmlInfo.getInfoFromXml(
				CompanyInfo.class, this, Constats.XML_COMPANY_INFO_NAME);
		if (InitUtils.sBrotherCompany > 0 && InitUtils.sBrotherCompany != staffCompany.getCompanyId()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Server response for one month, keyed by the string from NetDataUtils.getYearMonthString.
	 */
	public class WorkListHolder {
		public JSONObject obj;
		public String key;
	}
	
	/**
	 * Linear scan returning the first holder whose key ends with the given month string, or null
	 * when none does.
	 */
	private WorkListHolder getWorkListHolder(String key) {
		for (WorkListHolder worList : mWorkList) {
			if (worList.key.endsWith(key)) {
				return worList;
			}
		}
		return null;
	}
	
	/**
	 * Once ten entries exist, the one at index 9 (the last added) is dropped before appending, so
	 * the list never exceeds ten and the first nine stay cached.
	 */
	private void addWorkListHodler(WorkListHolder holder) {
		if (mWorkList.size() >= 10) {
			mWorkList.remove(9);
		}
		mWorkList.add(holder);
	}
	
	private void getWorkList(final String month, int staffId) {
		GetWorkList work = new GetWorkList();
		work.setMoth(month);
		work.setStaffId(staffId);
		work.setCompanyId(mCompanyId);
		HttpNetCore.core.netGetToken(work, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				// Only a successful result becomes a holder; on failure nothing is loaded or
				// cached, isLoading stays false, and the dialog is still dismissed below.
				if (result.erroCode == NetBaseResult.SUCCESS) {
					WorkListHolder holder =  new WorkListHolder();
					holder.key = month;
					holder.obj = result.object;
					// The task and the cache share the same holder object, so a later visit to
					// this month finds it in mWorkList without a request.
					new LoadDataTask(holder).execute(0);
					addWorkListHodler(holder);
				}
				// Dismisses the dialog shown by loadData even while LoadDataTask may still be
				// running; the task dismisses it again when done.
				dissmissProgressDialog();
			}
		});
	}

	private void steupView() {
		mImgPrev = (ImageView) findViewById(R.id.ac_moth_record_prev);
		mImgNext = (ImageView) findViewById(R.id.ac_moth_record_next);
		mTextMonth = (TextView) findViewById(R.id.ac_moth_record_month);
		mImgBack = (ImageView) findViewById(R.id.ac_moth_record_back);
		mTextTitle = (TextView) findViewById(R.id.ac_moth_record_title);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mImgPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// the month being loaded is filled from mCalendar in the background
				if (isLoading) {
					return;
				}
				// Steps first and relies on loadView, called with type 0, to step back if the
				// month is rejected.
				mCalendar.add(Calendar.MONTH, -1);
				loadView(0);
			}
		});
		mImgNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// the month being loaded is filled from mCalendar in the background
				if (isLoading) {
					return;
				}
				// Type 1 tells loadView to step back one month if this month is rejected.
				mCalendar.add(Calendar.MONTH, 1);
				loadView(1);
			}
		});
	}

	/**
	 * Type 0 means prev, 1 means next and 2 means initial load; only 0 and 1 are undone on
	 * rejection.
	 */
	private void loadView(int type) {
		mYear = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so MONTH 2 gives mMonth 3.
		mMonth = mCalendar.get(Calendar.MONTH) + 1;
		boolean flag = true;
		// Records load only outside select mode when nothing is loading; otherwise the select-mode
		// branch runs.
		if (!isLoading && !isSelectedModel) {
			flag = loadData();
		} else {
			mTextTitle.setText(getString(R.string.select_date));
			mClendarClock.setOnCalendarSelectedListener(new ClockClendar.OnCalendarSelectedListener() {

				@Override
				public void onSelect(int day) {
					clickWithDaySelect(day);
				}
			});
			// In select mode the calendar receives the shown month plus the preselected year,
			// 1-based month and day instead of records.
			mClendarClock.insertDate(mYear, mMonth, mSelectYear, mSelectMonth, mSelectDay);
		}
		// Stays true in select mode; in normal mode it is loadData's result.
		if (flag) {
			String str = String.valueOf(mCalendar.get(Calendar.YEAR)) + getString(R.string.global_text_year)
				+ (mCalendar.get(Calendar.MONTH) + 1) + getString(R.string.global_text_month);
			mTextMonth.setText(str);
		} else {
			// the month was rejected, so undo the step taken by prev/next
			if (type == 0) {
				mCalendar.add(Calendar.MONTH, 1);
			} else if (type == 1) {
				mCalendar.add(Calendar.MONTH, -1);
			}
		}
	}

	/**
	 * Sends the tapped day back with the month converted to the caller's 0-based form, so mMonth 3
	 * is sent as 2, under result code 1280.
	 */
	private void clickWithDaySelect(int day) {
		Intent intent = new Intent();
		intent.putExtra("year", mYear);
		intent.putExtra("month", mMonth - 1);
		intent.putExtra("day", day);
		setResult(1280, intent);
		finish();
	}
	

	/**
	 * Returns true once loading has started from cache or network. It returns false when staff
	 * info is missing or the month precedes the entry month, and the dialog is dismissed on both
	 * false paths.
	 */
	private boolean loadData() {
		showProgressDialog(getString(R.string.user_clock_info_loading));
		// The hour is not cleared here; addCalendarHolder sets HOUR_OF_DAY for each day.
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		boolean ret = false;
		
		StaffInfo info = NetDataUtils.getStaffInfo(mStaffId);
		if (info != null) {
			long joinTime = info.getEntryTime();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(joinTime);
			// Allowed in the entry year from the entry month on, or in any later year. With entry
			// month index 5, index 4 of that year is rejected and index 0 of the next year is
			// allowed.
			if ((mCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)
					&& mCalendar.get(Calendar.MONTH) >= c.get(Calendar.MONTH))
					|| mCalendar.get(Calendar.YEAR) > c.get(Calendar.YEAR)) {
				long selTime = mCalendar.getTimeInMillis();
				// This string is both the cache key for getWorkListHolder and the month sent to
				// the server.
				String month = NetDataUtils.getYearMonthString(selTime);
				WorkListHolder holder = getWorkListHolder(month);
				if (holder != null) {
					new LoadDataTask(holder).execute(0);
				} else {
					getWorkList(month, mStaffId);
				}
				// True as soon as loading starts, even if the network request later fails.
				ret = true;
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MonthRecordActivity.this, getString(R.string.can_not_select_date_before_entry), Toast.LENGTH_SHORT).show();
					}
				});
				dissmissProgressDialog();
			}
		} else {
			dissmissProgressDialog();
		}
		return ret;
	}
	
	/**
	 * Runs addCalendarHolder off the UI thread, then redraws the label and calendar on the UI
	 * thread.
	 */
	private class LoadDataTask extends AsyncTask<Object, Object, Object> {
		private WorkListHolder mHolder;
		
		public LoadDataTask(WorkListHolder holder) {
			mHolder = holder;
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return addCalendarHolder(mHolder);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			Boolean ret = (Boolean) result;
			// addCalendarHolder returns true in both branches, so this block, including clearing
			// isLoading, runs after every task.
			if (ret) {
				// addCalendarHolder leaves mCalendar one day before the month's last day, still
				// inside the month, so this label shows the loaded month.
				String str = String.valueOf(mCalendar.get(Calendar.YEAR)) + getString(R.string.global_text_year)
						+ (mCalendar.get(Calendar.MONTH) + 1) + getString(R.string.global_text_month);
				mTextMonth.setText(str);
				mClendarClock.insertDate(mRecords, mYear, mMonth);
				isLoading = false;
			}
			dissmissProgressDialog();
		}
		
	}
	
	/**
	 * Hands the holder to the calendar. Unless mFlag is 1, it then queries the local WorkRecord
	 * table once per day and stores each non-null result in mRecords under its 1-based day.
	 */
	private boolean addCalendarHolder(WorkListHolder holder) {
		mClendarClock.setWorkList(holder);
		if (mFlag != 1) {
			int companyId = mCompanyId;
			if (companyId == 0) {
				companyId = MyUserInfo.getUserInfo().getCompanyId();
			}
			// The actual length of the shown month, from 28 to 31.
			int max = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int i = 0; i < max; i++) {
				// Each day's key comes from midnight of that day; minute, second and millisecond
				// were zeroed in loadData.
				mCalendar.set(Calendar.DAY_OF_MONTH, i+1);
				mCalendar.set(Calendar.HOUR_OF_DAY, 0);
				long startTime = mCalendar.getTimeInMillis();
				String strKey = NetDataUtils.getYearMonthDayString(startTime);
				// The previous day's query is closed before a new one opens, so one ModeQueryList
				// is open at a time, and the last stays open in mQueryList.
				if (mQueryList != null) {
					mQueryList.close();
					mQueryList = null;
				}
				mQueryList = new ModeQueryList(WorkRecord.class);
				// Staff, day key and company are bound as strings; rows with type 3, deleted 1,
				// result 1 or 4, or appealStatus 3 are left out.
				mQueryList.query(null, "staffId = ? and  strKey = ? and companyId = "
						+ "? and type != 3 and deleted != 1 and result != 1 and result != 4 and appealStatus != 3",
						new String[]{mStaffId + "", strKey, companyId + ""}, null);
				List<Model> mClockRecords = mQueryList.getModel();
				if (mClockRecords != null) {
					mRecords.put(i+1, mClockRecords);
				}
			}
			// The loop ends on the last day, and one day back stays in the same month: day 30 of a
			// 30-day month becomes day 29.
			mCalendar.add(Calendar.DAY_OF_MONTH, -1);
			
			return true;
		} else {
			mRecords.clear();
			return true;
		}
	}
	
	/**
	 * One dialog is created on first use and reused for every load; the user cannot cancel it.
	 */
	private void showProgressDialog(String message) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(message);
		progDialog.show();
	}
	
	/**
	 * Does nothing until showProgressDialog has created the dialog.
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
}
