/*
 * Lists the appeal and application records of one staff member in three tabs (pending, passed and
 * rejected) and opens a detail screen for a tapped record. The starting tab comes from the intent.
 * The matching tab handler loads records through LoadDataTask, and the task hands the queried list
 * to the adapter. The activity owns that list, closing it before each reload and on destroy.
 * Tapping a record opens either a request view or an appeal verification view, depending on the
 * record's type.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.adapter.AppealResultAdapter;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.data.AppealRecord;
import com.eldavo.app.model.data.ApplyAppealRecord;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.AppealItem;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.utils.UserClockUtils;

/**
 * @description 申诉记录界面
 */

public class UserAppealActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTextDoing;
	private TextView mTextNoPass;
	private TextView mTextPass;
	private ImageView mImgNodata;
	private ListView mListCnt;
	private ImageView mImgBack;
	private AppealResultAdapter mAdapter;
	/**
	 * Result of the latest query, shared with the adapter; each reload closes and replaces it, and
	 * onDestroy closes the last one.
	 */
	private ModeQueryList mModeList;
	/**
	 * Current tab: 32 pending, 48 passed, 64 rejected. The same value is handed to the adapter so
	 * it renders rows for that tab.
	 */
	private int mFlag;
	private ProgressDialog progDialog = null;
	/**
	 * Staff, company and department ids come from the intent and fall back to the signed-in user's
	 * ids when an extra is absent.
	 */
	private int mStaffId;
	private int companyId;
	private int deptId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_appeal);
		steupView();
		initView();
	}

	/**
	 * @description 设置界面显示
	 */
	
	private void steupView(){
		// Defaults to 32, so an intent without "param" opens the pending tab.
		mFlag = getIntent().getIntExtra("param", 32);
		mStaffId = getIntent().getIntExtra("staffId", MyUserInfo.getUserInfo().getStaffId());
		companyId = getIntent().getIntExtra("companyId", MyUserInfo.getUserInfo().getCompanyId());
		deptId = getIntent().getIntExtra("deptId", MyUserInfo.getUserInfo().getDepatId());
		mImgBack = (ImageView) findViewById(R.id.ac_user_appeal_back);
		mTextDoing = (TextView) findViewById(R.id.ac_user_appeal_doing);
		mTextNoPass = (TextView) findViewById(R.id.ac_user_appeal_unpass);
		mTextPass = (TextView) findViewById(R.id.ac_user_appeal_pass);
		mImgNodata = (ImageView) findViewById(R.id.ac_user_appeal_list_img_nodata);
		mListCnt = (ListView) findViewById(R.id.ac_user_appeal_list);
		// The adapter is built with the starting flag; each tab handler updates it later through
		// setFlag.
		mAdapter = new AppealResultAdapter(UserAppealActivity.this, mFlag);
		mListCnt.setAdapter(mAdapter);
		mListCnt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				clickWithItem(pos);
			}
		});
	}
	
	private void clickWithItem(int pos){
		// Records of any type other than 1 or 2 are ignored by this method.
		ApplyAppealRecord record = (ApplyAppealRecord) mAdapter.getItem(pos);
		// 类型1:打开申请详情
		if (record.getAppleAppealType() == 1) {
			Intent intent = new Intent(UserAppealActivity.this, RequestActivity.class);
			intent.putExtra("flag", 1);
			intent.putExtra("recordId", record.getRecordId());
			intent.putExtra("deptId", deptId);
			startActivity(intent);
		} 
		// 类型2:申诉
		else if(record.getAppleAppealType() == 2){
			// 跳转到申诉页面
			Intent intent = new Intent(UserAppealActivity.this,
					VerifyInfoActivity.class);
			// The verification screen receives flag 48 plus an AppealItem assembled from the
			// locally stored appeal and work records of the tapped row.
			intent.putExtra("flag", 48);
			intent.putExtra("recordId", record.getRecordId());
			intent.putExtra("type", record.getType());
			intent.putExtra("model", createVertifyModel(record));
			intent.putExtra("deptId", deptId);
			startActivity(intent);
		}
	}

	@SuppressWarnings("deprecation")
	private void setNoDataView(final boolean isShow){
		// Posted to the UI thread so the method can be called from any thread while the visibility
		// change itself runs where views may be touched.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (isShow) {
					mImgNodata.setVisibility(View.VISIBLE);
				}else{
					mImgNodata.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private void showProgressDialog(String str) {
		// One dialog is created lazily and reused for every load. It cannot be cancelled, so the
		// screen stays blocked until onPostExecute dismisses it.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(str);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * @description 初始化监听器
	 */
	
	private void initView(){
		mImgBack.setOnClickListener(this);
		mTextDoing.setOnClickListener(this);
		mTextNoPass.setOnClickListener(this);
		mTextPass.setOnClickListener(this);
		// A flag other than 32, 48 or 64 selects no tab and loads nothing, leaving the list empty.
		if (mFlag == 32) {
			clickWithDoing();
		}else if(mFlag == 48){
			clickWithPass();
		}else if(mFlag == 64){
			clickWithUnpass();
		}
	}
	
	/**
	 * @description 重置背景
	 */
	
	private void resetTabText(){
		// Alpha zero makes each tab background transparent before the chosen tab gets its
		// highlight drawable; all three get the same inactive text colour.
		mTextDoing.setBackgroundColor(0x00FFFFFF);
		mTextNoPass.setBackgroundColor(0x00FFFFFF);
		mTextPass.setBackgroundColor(0x00FFFFFF);
		mTextDoing.setTextColor(Color.rgb(0xA6, 0xBA, 0x5D));
		mTextNoPass.setTextColor(Color.rgb(0xA6, 0xBA, 0x5D));
		mTextPass.setTextColor(Color.rgb(0xA6, 0xBA, 0x5D));
	}
	
	@Override
	protected void onUpdate(int type) {
		super.onUpdate(type);
		// Any update reloads the status of the tab showing: 2 passed, 3 rejected, else 1 pending.
		new LoadDataTask(mFlag == 48 ? 2 : mFlag == 64 ? 3 : 1).execute(0);
	}
	
	private void clickWithDoing(){
		// Each tab handler stores the flag before loading so that onUpdate later reloads the same
		// tab; tab 32 queries status 1, 48 queries status 2 and 64 queries status 3.
		mFlag = 32;
		mAdapter.setFlag(mFlag);
		resetTabText();
		mTextDoing.setTextColor(Color.WHITE);
		mTextDoing.setBackgroundResource(R.drawable.user_appeal_text);
		new LoadDataTask(1).execute(0);
	}
	
	private void clickWithPass(){
		mFlag = 48;
		mAdapter.setFlag(mFlag);
		resetTabText();
		mTextPass.setTextColor(Color.WHITE);
		mTextPass.setBackgroundResource(R.drawable.user_appeal_text);
		new LoadDataTask(2).execute(0);
	}
	
	private void clickWithUnpass(){
		mFlag = 64;
		mAdapter.setFlag(mFlag);
		resetTabText();
		mTextNoPass.setTextColor(Color.WHITE);
		mTextNoPass.setBackgroundResource(R.drawable.user_appeal_text);
		new LoadDataTask(3).execute(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the last query result so it is not left open after the screen goes away.
		if (mModeList != null) {
			mModeList.close();
			mModeList = null;
		}
	}
	
	/**
	 * @description 处理点击事件
	 */
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ac_user_appeal_back:
			finish();
			break;
		
		case R.id.ac_user_appeal_doing:
			clickWithDoing();
			break;
		
		case R.id.ac_user_appeal_pass:
			clickWithPass();
			break;
		
		case R.id.ac_user_appeal_unpass:
			clickWithUnpass();
			break;
			
		default:
			break;
		}
	}

	/**
	 * @description 按状态加载申诉记录,查询在后台线程中执行
	 */
	private class LoadDataTask extends AsyncTask<Object, Object, Object>{

		private int mStatus;
		
		public LoadDataTask(int mStatus) {
			super();
			this.mStatus = mStatus;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Runs on the UI thread after the query; the new list replaces the null one set in
			// onPreExecute.
			mAdapter.setModelList(mModeList);
			mAdapter.notifyDataSetChanged();
			// The no-data image is only switched on here; when rows exist it stays hidden from
			// onPreExecute.
			if (mAdapter.getCount()<=0) {
				setNoDataView(true);
			}
			dissmissProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("数据加载中，请稍后...");
			// The old list is closed and the adapter pointed at null before the new query starts,
			// so the list view never reads a closed result.
			if (mModeList != null) {
				mModeList.close();
				mModeList = null;
			}
			mAdapter.setModelList(mModeList);
			mAdapter.notifyDataSetChanged();
			setNoDataView(false);
		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			// Builds the where clause from the ids and the tab status, keeping only records whose
			// strKey is at or before UserClockUtils.getStartStrKey(), newest strKey first. For
			// staff 5, company 2 and status 1 it reads "staffId = 5 and companyId = 2 and status =
			// 1 and strKey <= '…'".
			mModeList = ModelQuery.findList(new ApplyAppealRecord(), " " +
					"staffId" + " = " + mStaffId + " and "+
					"companyId" + " = " + companyId + " and "
					+ "status" + " = " + mStatus+" and "
					+ "strKey" + " <= '"+UserClockUtils.getStartStrKey()+"'", "" +
							"strKey" + " desc");
			return null;
		}
	}
	
	
	
	/**
	 * @description 创建申诉信息的实体类
	 */
	
	private AppealItem createVertifyModel(ApplyAppealRecord record){
		AppealItem appeal = new AppealItem();
		appeal.setStaffId(record.getStaffId());
		appeal.setType(record.getType());
		// The appeal record is looked up by company and the tapped record's id; when none is
		// found, status and description stay unset and no work record is read.
		AppealRecord r = getAppealRecord(record);
		if (r != null) {
			appeal.setStatus(r.getStatus());
			appeal.setDesc(r.getReason());
		}
		WorkRecord wr = r != null ? getWorkRecord(r.getWorkRecordId(), record.getCompanyId()) : null;
		if (wr != null) {
			// Clock and work times are divided by 1000 and cast to int, so 1500000 becomes 1500;
			// request time and clock time both take the work record's clock time.
			appeal.setRequestTime((int)(wr.getClockTime()/1000));
			appeal.setWorkTime((int)(wr.getWorkTime()/1000));
			appeal.setClockTime((int)(wr.getClockTime()/1000));
		}
		return appeal;
	}
	
	private WorkRecord getWorkRecord(int id,int companyId){
		WorkRecord record = new WorkRecord();
		record.setCompanyId(companyId);
		record.setRecordId(id);
		return (WorkRecord) ModelQuery.find(record);
	}
	
	private AppealRecord getAppealRecord(ApplyAppealRecord r){
		AppealRecord record = new AppealRecord();
		record.setCompanyId(r.getCompanyId());
		record.setAppealId(r.getRecordId());
		return (AppealRecord) ModelQuery.find(record);
	}
}
