/*
 * Shows a company's departments as a vertical list of AddressItem views. Setup picks the company
 * id: InitUtils.sBrotherCompany when the param extra is 128, otherwise the id stored in the
 * company info XML. It then starts LoadDataTask, which fetches the root department in the
 * background, flattens the whole tree depth-first into mDeptInfoList and moves the department
 * named 未分配部门 to the end. On the UI thread it then builds one item per entry. isLoadingData keeps
 * a second load from starting while one runs, and onUpdate reloads the list.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.utils.CommonInterface;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.AddressItem;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseActivity {

	private LinearLayout mLayoutCnt;
	private ImageView mImgBack;
	private ImageView mImgSearch;
	private ArrayList<DepartInfo> mDeptInfoList = null;
	private ModeQueryList mDeptList;
	private int mCompanyId;
	private int mParam;
	/**
	 * Set in onPreExecute and cleared in onPostExecute, so loadData ignores calls while a task is
	 * running.
	 */
	private boolean isLoadingData = false;
	
	private ProgressDialog progDialog  = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		mParam = getIntent().getIntExtra("param", 0);
		steupView();
	}
	
	private void steupView() {
		mLayoutCnt = (LinearLayout)findViewById(R.id.ac_addr_layout_cnt);
		mImgBack = (ImageView)findViewById(R.id.ac_addr_img_back);
		mImgSearch = (ImageView)findViewById(R.id.ac_addr_img_search);
	// Search is hidden when isBrotherCompanyModel reports a company other than the one in the
	// stored company info.
	if(isBrotherCompanyModel()){
		mImgSearch.setVisibility(View.GONE);
	}
	
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mImgSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toSearchActivity();
			}
		});
		if (mParam == 128) {
			mCompanyId =InitUtils.sBrotherCompany;
		} else {

			CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class,
					AddressListActivity.this, Constats.XML_COMPANY_INFO_NAME);
			mCompanyId = info.getCompanyId();
		}

		loadData();
	}
	
	private void loadData() {
		if(!isLoadingData) {
			// getDeptAllInfo only appends, so the previous tree is cleared first; without this
			// each reload would repeat every department.
			if(mDeptInfoList != null) {
				mDeptInfoList.clear();
			}
			new LoadDataTask().execute();
		}
		
	}
	
	private void toSearchActivity() {
		Intent intent = new Intent(AddressListActivity.this,SearchUserActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mDeptList != null) {
			mDeptList.close();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void showProgressDialog(String str) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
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
	

	//判断是否为兄弟公司模式
		private boolean isBrotherCompanyModel(){
	
			CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class,
					AddressListActivity.this, Constats.XML_COMPANY_INFO_NAME);
		
		// True only when sBrotherCompany is positive and differs from the stored company id; for
		// example 0, or the stored id itself, gives false.
		if(InitUtils.sBrotherCompany>0 &&InitUtils.sBrotherCompany!=info.getCompanyId()){
			return true;
		}
	return false;
	}
	
	private class LoadDataTask extends AsyncTask<DepartInfo, Object, DepartInfo>{

		@Override
		protected void onPostExecute(DepartInfo dept) {
			super.onPostExecute(dept);
			for (DepartInfo info : mDeptInfoList) {
				addDeptItem(info);
			}
			isLoadingData = false;
			dissmissProgressDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("数据加载中....");
			isLoadingData = true;
			mLayoutCnt.removeAllViews();
			// The items' shared lists start again with the new tree, so they hold no removed views.
			AddressItem.mTitleLayouts = null;
			AddressItem.mLayoutCnts = null;
			
		}
		
		@Override
		protected DepartInfo doInBackground(DepartInfo... params) {
			// Runs off the UI thread and only fills and reorders mDeptInfoList, leaving all view
			// work to onPostExecute; the returned value is not used.
			DepartInfo dept = NetDataUtils.getRootDepat(mCompanyId);
			getDeptAllInfo(dept);
			sortDeptInfo();
			
			return null;
		}
	}
	
	/**
	 * Appends dept, then recursively each child from CommonInterface.getDeptChild, giving a
	 * pre-order list: a root R with children A (which has child A1) and B yields R, A, A1, B.
	 */
	private void getDeptAllInfo(DepartInfo dept) {
		
		if(mDeptInfoList == null) {
			mDeptInfoList = new ArrayList<DepartInfo>();
		}
		
		if(dept != null) {
			mDeptInfoList.add(dept);
		}
		List<Model> models = CommonInterface.getDeptChild(dept);
		
		if(models != null && models.size() != 0) {
			for (Model child : models) {
				getDeptAllInfo((DepartInfo)child);
			}
			return;
		} 
		
		return;
	}
	
	private void sortDeptInfo() {
		
		if(mDeptInfoList.size() > 0) {
			DepartInfo tempInfo;
			int flag = 0;
			for (int i = 0; i < mDeptInfoList.size(); i++) {
				if(mDeptInfoList.get(i).getName().equals("未分配部门")) {
					flag = i;
					break;
				}
			}
			
			// The matched entry is taken out, every later entry shifts left by one, and the entry
			// is written to the last slot; for [R, X, A, B] with X matched this gives [R, A, B,
			// X].
			tempInfo = mDeptInfoList.get(flag);
			for (int i = flag; i < mDeptInfoList.size()-1; i++) {
				mDeptInfoList.set(i, mDeptInfoList.get(i+1));
			}
			mDeptInfoList.set(mDeptInfoList.size()-1, tempInfo);
		}
	}
	
	private void addDeptItem(DepartInfo dept) {
		
		if(dept != null) {
			AddressItem item = new AddressItem(AddressListActivity.this);
			item.setCompanyId(mCompanyId);
			item.setUserOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 
				}
			});
			item.setContent(dept);
			
			// Items are appended in list order, so the sorted order is the order on screen.
			mLayoutCnt.addView(item.getView());
		}
		
	}
	
	@Override
	protected void onUpdate(int type) {
		// Reloads the tree when BaseActivity reports an update; loadData skips the call if a load
		// is already running.
		loadData();
		super.onUpdate(type);
	}
	
}
