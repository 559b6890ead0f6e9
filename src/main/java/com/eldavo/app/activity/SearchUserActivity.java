/*
 * Searches staff records by name prefix as the user types, lists the matches and opens a profile
 * when one is tapped. Each text change calls clickWithSearch, which starts a SearchTask on a
 * background thread unless one is already running. The task queries staff of the current company
 * whose status is not 2. Its onPostExecute closes the previous ModeQueryList, hands the new one to
 * the adapter, and searches again if the text changed meanwhile. mQueryList is shared by item
 * clicks, task results and onDestroy, which closes it.
 */
package com.eldavo.app.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.eldavo.app.adapter.SearchUserAdapter;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.CompanyInfo;

public class SearchUserActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mImgBack;				// 返回键
	private EditText mEditKey;				// 用户输入的搜索信息
	private Button mBtnSearch;				// 搜索
	private ListView mListResult;			// 搜索结果
	private ImageView mImgNodata;			// 无数据
	
	private SearchUserAdapter mAdapter;
	private ModeQueryList mQueryList;
	
	/**
	 * Set when a search starts and cleared in onPostExecute, so a keystroke that arrives while a
	 * search is running starts no new search; onPostExecute then searches the latest text.
	 */
	private boolean isSearching = false;						// 标志：正在搜索
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_user);
		
		// steupView must run first, because initView attaches listeners to the views it looks up.
		steupView();
		initView();
	}

	private void steupView(){
		mImgBack = (ImageView) findViewById(R.id.ac_user_search_img_back);
		mEditKey = (EditText) findViewById(R.id.ac_user_search_edit_key);
		mBtnSearch = (Button) findViewById(R.id.ac_user_search_btn_search);
		mListResult = (ListView) findViewById(R.id.ac_user_search_list_result);
		mImgNodata = (ImageView) findViewById(R.id.ac_user_search_img_nodata);	
		
		// 搜索按钮
		mBtnSearch.setVisibility(View.GONE);
	}

	private void initView(){
		mImgBack.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		
		mAdapter = new SearchUserAdapter(this);
		mListResult.setAdapter(mAdapter);
		mListResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes mQueryList, which onPostExecute also hands to the adapter, so a row
				// and its record line up.
				clickWithItem(pos);
			}		
		});
		
		mEditKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Fires on every edit, deletions included; clearing the field gives empty text,
				// which clickWithSearch ignores, so the last results stay visible.
				clickWithSearch();
			}		
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}	
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	private void clickWithItem(int pos){
		// 没有员工信息
		if(((StaffInfo)mQueryList.getModel(pos)).getUserId() == 0){
			Toast.makeText(getBaseContext(), getString(R.string.nothing_info_for_the_staff), Toast.LENGTH_SHORT).show();
		}else{
			// 查看别人的个人信息
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("staff", ((StaffInfo)mQueryList.getModel(pos)).getStaffId());
			intent.putExtra("flag", 48);
			startActivity(intent);
		}
	}
	
	private void clickWithSearch(){
		if(!isSearching){
			String str = mEditKey.getText().toString();			// 获得用户输入的搜索关键字
			if (!TextUtils.isEmpty(str)){
				mImgNodata.setVisibility(View.GONE);
				isSearching = true;
				// The argument to execute is ignored by doInBackground.
				new SearchTask(str).execute(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ac_user_search_img_back:			//返回键
			finish();
			break;
			
		case R.id.ac_user_search_btn_search:		//搜索
			clickWithSearch();
			break;
		}
	}	
/*********************************搜索***********************************/	
	
	private class SearchTask extends AsyncTask<Object, Object, Integer>{

		/**
		 * Kept so onPostExecute can compare the searched text with the field's current text and
		 * hand it to the adapter.
		 */
		private String mKey;
		// 本次的搜索结果，在onPostExecute里交给列表
		private ModeQueryList mList;
		
		public SearchTask(String key){
			mKey = key;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			// 删去上次的搜索结果
			if (mQueryList != null){
				// The old list is closed before it is replaced, so only one result list is held
				// open at a time.
				mQueryList.close();
			}
			// When the task returned -1, mList is null or empty, and the adapter is given it
			// anyway along with the no-data image.
			mQueryList = mList;
			mAdapter.setModelQueryList(mQueryList);
			if(result < 0){
				Toast.makeText(SearchUserActivity.this, getString(R.string.nothing_info_for_searching), Toast.LENGTH_SHORT).show();
				mImgNodata.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}else{
				mAdapter.setSearchKey(mKey);
				mAdapter.notifyDataSetChanged();
			}
			
			isSearching = false;
			// 搜索期间输入的文字
			if (!mKey.equals(mEditKey.getText().toString())){
				clickWithSearch();
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
						
			return searchUser();
		}
		
		private int searchUser(){
			
			CompanyInfo info = CompanyInfo.getCompanyInfo(); 
			
			// 转义单引号，避免破坏SQL语句
			String key = mKey.replace("'", "''");
			// Matches names that begin with the key, ordered by userId ascending.
			mList = ModelQuery.findList(
					new StaffInfo(),
					"name like '" + key + "%' and companyId =" + info.getCompanyId() + " and status !=2",
					"userId asc"); 
				
			if(mList == null || mList.getCount() <= 0){
				// -1 makes onPostExecute show the no-results toast and image; 0 passes the key to
				// the adapter.
				return -1;
			}
			
			return 0;
		}	
	}
/*********************************搜索***********************************/	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 清空上次的搜索信息
		if (mQueryList != null){
			mQueryList.close();
			mQueryList = null;
		}
	}

}
