/*
 * Shows the cities stored in a local SQLite file as a list grouped by first letter, and returns
 * the city the user taps to the calling screen. After onCreate binds the views, initView opens the
 * database and starts loadData. loadData reads every City row on a background thread, builds
 * SortModel entries with a section letter, and sorts them. It then creates mAdapter on the UI
 * thread, so a null mAdapter means loading has not finished, and the search and side-bar handlers
 * check for that. A tap adds the province name to the city name and ends the activity with the
 * model as its result.
 */
package com.eldavo.app.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.sort.CharacterParser;
import com.eldavo.app.sort.PinyinComparator;
import com.eldavo.app.sort.SideBar;
import com.eldavo.app.sort.SortAdapter;
import com.eldavo.app.sort.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HailFromActivity extends BaseActivity {
	private ImageView mImgBack;
	private ListView mListCnt;
	private TextView mTextLoading;
	private EditText mEditText;
	private Button mBtnSearch;
	private SideBar sideBar;
	
	
	private SortAdapter mAdapter;
	private CharacterParser characterParser;
	/**
	 * Holds the full, unfiltered city list. loadData fills it on a background thread before the
	 * adapter exists, and filterData reads it as the source for every search.
	 */
	private List<SortModel> SourceDateList;
	private PinyinComparator pinyinComparator;
	/**
	 * Opened in initView and closed in onDestroy. loadData keeps its own reference-counted handle,
	 * so closing here while loading is still running does not cut the read short.
	 */
	private SQLiteDatabase mDatabase = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hail_from);
		steupView();
		initView();
	}
	
	private void steupView(){
		mImgBack = (ImageView)findViewById(R.id.ac_hail_img_back);
		
		mListCnt = (ListView)findViewById(R.id.ac_hail_list_cnt);
		mEditText = (EditText)findViewById(R.id.ac_hail_edit_name);
		mBtnSearch = (Button)findViewById(R.id.ac_hail_btn_search);
		sideBar = (SideBar)findViewById(R.id.ac_hail_sidrbar);
		mTextLoading = (TextView)findViewById(R.id.ac_hail_loading_msg);
		
		TextView dialog = (TextView)findViewById(R.id.ac_hail_dialog); 
		sideBar.setTextView(dialog); 
	}
	
	private void initView(){
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		// The file is city_info.db in the app's private files directory, opened read-write.
		mDatabase = SQLiteDatabase.openDatabase(getFilesDir().getPath()
				+ "/city_info.db", null, SQLiteDatabase.OPEN_READWRITE);
		SourceDateList = new ArrayList<SortModel>();
		if (mDatabase != null) {
			// doInBackground ignores the argument passed here.
			new loadData().execute(0);
		}
		
		mImgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickWithSearch();
			}
		});
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 列表载入完成前没有可跳转的位置
				int position = mAdapter == null ? -1 : mAdapter.getPositionForSection(s.charAt(0));
				// -1 means there is no row to scroll to, either because the guard above found no
				// adapter or because the adapter returned -1.
				if(position != -1){
					mListCnt.setSelection(position);
				}
			}
		});
		
		mListCnt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickWithItem(position);
			}
		});
	}
	
	private void clickWithItem(int pos){
		// pos indexes the adapter's current list, which may be a filtered subset of
		// SourceDateList.
		SortModel model = (SortModel)mAdapter.getItem(pos);
		Cursor sor = mDatabase
				.query("Province", new String[] { "Name" },
						"Id=?",
						new String[] { model.getPid() + "" }, null, null, null);
		if (sor != null && sor.moveToFirst()) {
			String name = sor
					.getString(sor
							.getColumnIndex("Name"));
			// Adds the province only if the city name does not already contain it. For example,
			// city "Guangzhou" with province "Guangdong" becomes "GuangdongGuangzhou", while a
			// city name that already includes the province name is left as it is.
			if (!model.getName().contains(name)) {
				model.setName(name + model.getName());
			}
		}
		if (sor != null) {
			sor.close();
		}
		
		Intent intent = new Intent();
		Bundle d = new Bundle();
		d.putSerializable("model", model);
		intent.putExtras(d);
		// The caller must check result code 1024 and read the SortModel from the "model" extra.
		setResult(1024, intent);
		finish();
	}
	
	private void clickWithSearch(){
		String str = mEditText.getText().toString();
		// 城市列表载入完成前不能搜索
		if(!TextUtils.isEmpty(str) && mAdapter != null){
			filterData(str);
		}
	}
	
	private void finishActivity(){
		finish();
	}
	
	private void filterData(String filterStr){
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty query shows and re-sorts the whole source list. clickWithSearch never passes an
		// empty string, so this branch only matters to other callers.
		if(TextUtils.isEmpty(filterStr)){
			filterDateList = SourceDateList;
		}else{
			filterDateList.clear();
			for(SortModel sortModel : SourceDateList){
				String name = sortModel.getName();
				// A city matches if the query appears anywhere in its name, or if the spelling
				// from getSelling starts with the query.
				if(name.indexOf(filterStr) != -1 ||
					characterParser.getSelling(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}
		
		// Re-sorting keeps the filtered rows grouped by section letter, as in the full list.
		Collections.sort(filterDateList, pinyinComparator);
		mAdapter.updateListView(filterDateList);
	}
	
	public class loadData extends AsyncTask<Object, Object, Object> {
		// 载入时持有数据库的引用，onDestroy关闭数据库时等载入用完再真正关闭
		private SQLiteDatabase mDb = mDatabase;

		@Override
		protected void onPreExecute() {
			mTextLoading.setVisibility(View.VISIBLE);
			// This reference is released at the end of doInBackground. Until then, a close() from
			// onDestroy does not free the database.
			mDb.acquireReference();
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			Cursor sor = mDb.query("City", new String[] { "Name",
					"ProvinceId" }, null, null, null, null, null);
			if (sor != null && sor.moveToFirst()) {
				do {
					String name = sor.getString(sor
							.getColumnIndex("Name"));
					int id = sor.getInt(sor
							.getColumnIndex("ProvinceId"));
					SortModel sortModel = new SortModel();
					sortModel.setName(name);
					sortModel.setPid(id);
					String pinyin = characterParser.getSelling(name);
					// Takes the first character of the spelling and uppercases it. A spelling
					// starting with "b" goes under "B", while one starting with a digit or a
					// symbol goes under "#". This assumes getSelling returns at least one
					// character.
					String sortString = pinyin.substring(0, 1).toUpperCase();
					if (sortString.matches("[A-Z]")) {
						sortModel.setSortLetters(sortString.toUpperCase());
					} else {
						sortModel.setSortLetters("#");
					}
					SourceDateList.add(sortModel);
				} while (sor.moveToNext());
				// The list is sorted only when the query returned at least one row.
				Collections.sort(SourceDateList, pinyinComparator);
				
			}
			if (sor != null) {
				sor.close();
			}
			mDb.releaseReference();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			mTextLoading.setVisibility(View.GONE);
			// The adapter is created only here, so a non-null mAdapter is the signal that loading
			// is done.
			mAdapter = new SortAdapter(HailFromActivity.this, SourceDateList);
			mListCnt.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}
	
}
