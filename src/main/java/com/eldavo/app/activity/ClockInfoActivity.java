/*
 * Shows one kind of attendance record for a staff member, chosen by the "tag" extra: tag 0 lists
 * normal clock rows, tags 1 and 2 list work records with result 2 or 3, and tags 3, 4 and 5 list
 * work records of type 5, 7 and 6. onCreate finds the views, reads the extras and attaches the
 * adapter. Each onResume or onUpdate starts a LoadDataTask that runs one query off the UI thread
 * into the shared mQueryList, then hands it to the adapter. Each query method closes the previous
 * list before replacing it, and onDestroy closes the last one.
 */
package com.eldavo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavo.app.adapter.ClockInfoAdapter;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.ApplyRecord;
import com.eldavo.app.model.data.NormalClock;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.WorkSetInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.ClockInfo;

import java.util.Calendar;

public class ClockInfoActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTextTitle;
	private ImageView mImgBack;
	private ListView mListRecord;
	private ImageView mImgAdd;
	private ClockInfoAdapter mAdapter;
	/**
	 * Selects both the query run by LoadDataTask and what a row tap does; the values 0 to 5 each
	 * select one query.
	 */
	private int mTag;
	private int mFlag;
	private int mCompanyId;
	private int mUserId;
	private int mStaffId;
	/**
	 * Owned by this activity: only the get...Data methods replace it, and they close the old list
	 * first.
	 */
	private ModeQueryList mQueryList;
	/**
	 * Date key for today plus 70 days, so the leave, travel and overtime queries also include
	 * records dated up to 70 days ahead.
	 */
	private String startKey;
	private WorkSetInfo mUserStatus;
	
	private ImageView mImgNodata;
	/**
	 * Set and cleared on the UI thread by LoadDataTask, so at most one load runs at a time and two
	 * tasks never replace mQueryList concurrently.
	 */
	private boolean isLoading = false;
	
	private int mType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_info);
		steupView();
		initView();
	}

	private void steupView() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Moves the calendar 70 days forward; for example, a date near the end of a year rolls
		// over into the next year.
		c.add(Calendar.DAY_OF_YEAR, 70);
		startKey = NetDataUtils.getYearMonthDayString(c.getTimeInMillis());
		mImgBack = (ImageView) findViewById(R.id.ac_clock_info_back);
		mTextTitle = (TextView) findViewById(R.id.ac_clock_info_title);
		mListRecord = (ListView) findViewById(R.id.ac_clock_info_list);
		mImgAdd = (ImageView) findViewById(R.id.ac_clock_info_add);
		mImgNodata = (ImageView) findViewById(R.id.ac_clock_img_no_data);
		mImgBack.setOnClickListener(this);
		mImgAdd.setOnClickListener(this);
	}
	
	private void setNoDataView() {
		// A null list, which is the state before the first load finishes, counts as empty and
		// shows the no-data image.
		if(mQueryList != null && mQueryList.getCount() > 0) {
			mImgNodata.setVisibility(View.GONE);
		} else {
			mImgNodata.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView() {
		Intent intent = getIntent();
		Model m = (Model) intent.getSerializableExtra("model");
		mTag = intent.getIntExtra("tag", 0);
		String tile = intent.getStringExtra("title");
		mFlag = intent.getIntExtra("flag", 0);
		// The company, user and staff ids fall back to the signed-in user's values when the caller
		// does not pass them.
		mCompanyId = intent.getIntExtra("companyId", MyUserInfo.getUserInfo().getCompanyId());
		mUserId = intent.getIntExtra("uid", MyUserInfo.getUserInfo().getUserId());
		mStaffId = intent.getIntExtra("staffId", MyUserInfo.getUserInfo().getStaffId());
		mType = intent.getIntExtra("type", mType);
		if(mTag == 4) {
			tile += getString(R.string.ac_text_trip);
		}
		// Tags 0 to 2 and flag 513 never offer the add button; setAddStatus can hide it further
		// but never shows it again.
		if(mTag < 3 || mFlag == 513)
			mImgAdd.setVisibility(View.GONE);
		mTextTitle.setText(tile);
		initData(mTag, m);
		
		setAddStatus();
	}
	
    private void setAddStatus() {
    	mUserStatus = (WorkSetInfo) XmlInfo.getInfoFromXml(WorkSetInfo.class, this, Constats.XML_WORK_SET_IFNO);
    	// A setting of 2 hides the add button for the matching request kind: holiday for tag 3,
    	// travel for tag 4 and work for tag 5.
    	if(mTag == 3 && mUserStatus.getApplyHoliday() == 2) {
    		mImgAdd.setVisibility(View.GONE);
    	} else if(mTag == 4 && mUserStatus.getApplyTravel() == 2)  {
    		mImgAdd.setVisibility(View.GONE);
    	} else if(mTag == 5 && mUserStatus.getApplyWork() == 2)  {
    		mImgAdd.setVisibility(View.GONE);
    	}
    }
	
	private void initData(int tag, Model m) {
		mAdapter = new ClockInfoAdapter(this, tag);
		if(mFlag == 513) {
			mAdapter.setAppealType(1);
		}
		mAdapter.setUserId(mUserId);
		mListRecord.setAdapter(mAdapter);
		
		mListRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos,
					long arg3) {
				// The row view is passed along because the non-travel branch reads its ClockInfo
				// from the view's tag.
				clickWithItem(pos, v);
			}
		});
		
	}
	
	/**
	 * Builds a lookup key from the company id and record id, and lets ModelQuery.find return the
	 * matching stored apply record.
	 */
	private ApplyRecord getApplyRecord(int id, int companyId) {
		ApplyRecord record = new ApplyRecord();
		record.setCompanyId(companyId);
		record.setRecordId(id);
		return (ApplyRecord) ModelQuery.find(record);
	}
	
	private void clickWithItem(int pos, View v) {
		if(mTag == 4) {
			// On the travel list each item is a WorkRecord; its lot record id is used to find the
			// apply record shown by TravelClockActivity.
			WorkRecord r = (WorkRecord) mAdapter.getItem(pos);
			Intent intent = new Intent(this, TravelClockActivity.class);
			intent.putExtra("flag", 512);
			intent.putExtra("info", getApplyRecord(r.getLotRecordId(), r.getCompanyId()));
			startActivity(intent);
		} else {
			// Relies on the adapter storing a ClockInfo as each row view's tag; a tap opens the
			// appeal screen only when that row allows an appeal.
			ClockInfo info = (ClockInfo) v.getTag();
			if(info.getAppealEnable()) {
				Intent intent = new Intent(this, AppealActivity.class);
				intent.putExtra("model", info.getDataModel());
				startActivity(intent);
			}
		}
	}
	
	private void toRequestActivity() {
		Intent intent = new Intent(this, RequestActivity.class);
		// Maps tags 3, 4 and 5 to request params 0, 1 and 2; for any other tag the request screen
		// starts without a "param" extra.
		if(mTag == 3)
			intent.putExtra("param", 0);
		else if(mTag == 4)
			intent.putExtra("param", 1);
		else if(mTag == 5)
			intent.putExtra("param", 2);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ac_clock_info_add) {
			toRequestActivity();
		} else if(id == R.id.ac_clock_info_back) {
			this.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the request or appeal screens shows current
		// rows, unless a load task is in flight.
		if(!isLoading)
			new LoadDataTask().execute(0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onUpdate(int type) {
		super.onUpdate(type);
		// Reloads in the same way as onResume, skipping the reload while a load is already
		// running.
		if(!isLoading)
			new LoadDataTask().execute(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mQueryList != null) {
			mQueryList.close();
		}
	}
	
	private void getLateInfoData() {
		if(mQueryList != null) {
			mQueryList.close();
		}
		// Work records with result 2 that have no appealStatus of 3, newest date key first and
		// then by type.
		String sql = "select * from workrecord where deleted = 0"
				   + " and result = 2 and staffId = " + mStaffId
				   + " and companyId = " + mCompanyId
				   + " and appealStatus != 3"
				   + " order by strKey desc, type asc";
		mQueryList = ModelQuery.findList(sql, WorkRecord.class);
	}
	
	private void getUnClockData() {
		if(mQueryList != null) {
			mQueryList.close();
		}
		// Work records with result 3, ordered by workTime rather than by date key.
		String sql = "select * from workrecord where deleted = 0"
					   + " and result = 3 and staffId = " + mStaffId
					   + " and companyId = " + mCompanyId
					   + " and appealStatus != 3"
					   + " order by workTime desc, type asc";
		mQueryList = ModelQuery.findList(sql, WorkRecord.class);
	}
	
	private void getLeaveData() {
		if(mQueryList != null) {
			mQueryList.close();
		}
		String sql = "select * from workrecord where deleted = 0"
				   + " and type = 5 and staffId = " + mStaffId
				   + " and companyId = " + mCompanyId
				   + " and strKey <= '" + startKey + "'"
				   + " order by strKey desc, type asc";
		mQueryList = ModelQuery.findList(sql, WorkRecord.class);
	}
	
	private void getTravelData() {
		if(mQueryList != null) {
			mQueryList.close();
		}
		String sql = "select * from workrecord where deleted = 0"
				   + " and type = 7 and staffId = " + mStaffId
				   + " and companyId = " + mCompanyId
				   + " and strKey <= '" + startKey + "'"
				   + " order by strKey desc";
		mQueryList = ModelQuery.findList(sql, WorkRecord.class);
	}
	
	private void getOverTimeData() {
		if(mQueryList != null) {
			mQueryList.close();
		}
		String sql = "select * from workrecord where deleted = 0"
				   + " and type = 6 and staffId = " + mStaffId
				   + " and companyId = " + mCompanyId
				   + " and strKey <= '" + startKey + "'"
				   + " order by strKey desc";
		mQueryList = ModelQuery.findList(sql, WorkRecord.class);
	}
	
	private void getNormalClockData() {
		if(mQueryList != null) {
			mQueryList.close();
		}
		// Normal clock rows with flag 1, limited to today's date key instead of the 70-day
		// startKey.
		String sql = "select * from normalclock where flag = 1" 
				   + " and staffId = " + mStaffId
				   + " and companyId = " + mCompanyId
				   + " and strKey <= '" + NetDataUtils.getYearMonthDayString(System.currentTimeMillis()) + "'"
				   + " order by strKey desc";
		mQueryList = ModelQuery.findList(sql, NormalClock.class);
	}
	
	private class LoadDataTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoading = true;
			// Detaches the list from the adapter before the background query closes it.
			mAdapter.setQueryList(null, mTag);
			mAdapter.notifyDataSetChanged();
		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			// A tag outside 0 to 5 runs no query, so onPostExecute shows whatever list mQueryList
			// already holds, or nothing.
			if(mTag == 1) {
				getLateInfoData();
			} else if(mTag == 2) {  //考勤异常
				getUnClockData();
			}  else if(mTag == 3) {
				getLeaveData();
			} else if(mTag == 4) {
				getTravelData();
			} else if(mTag == 5) {
				getOverTimeData();
			} else if(mTag == 0) {
				getNormalClockData();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			mAdapter.setQueryList(mQueryList, mTag);
			mAdapter.notifyDataSetChanged();
			setNoDataView();
			isLoading = false;
		}
	}
}
