/*
 * Shows the company's department tree so the user can pick one department, then returns that
 * department's id and the ids of all departments under it to the caller. onCreate resolves the
 * company id, binds the views, and starts LoadTask. LoadTask builds a nested DeptItemView tree in
 * the background, beginning at the "depatId" extra, and adds the root item to the container on
 * completion. Each item reports a tap through mSelectedListener to clickWithSelected, which
 * gathers the descendant ids and finishes with result code 1024. The hide button collapses or
 * expands the children of the root items.
 */
package com.eldavo.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.utils.CommonInterface;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.DeptItemView;

import java.util.ArrayList;
import java.util.List;

public class DepatSelectActivity extends BaseActivity {
	
	/**
	 * False until the hide button is first pressed, then flipped on every press, so presses
	 * alternate between hiding and showing children.
	 */
	private boolean isHideAll = false;
	
	private ImageView mImgBack;
	private LinearLayout mLayoutCnt;
	private ImageView mImgHide;
	/**
	 * Root items that clickWithHide walks; onPreExecute clears it and onPostExecute adds the newly
	 * built root.
	 */
	private List<DeptItemView> mItemVies = new ArrayList<DeptItemView>();
	private DeptItemView.OnDepatSelectedListener mSelectedListener;
	private int mDepatId;
	/**
	 * A field-level list that the outer getDepatList appends to at every recursion level and then
	 * returns itself, so all levels write into this one list.
	 */
	private ArrayList<Integer> mDepatIdList = new ArrayList<Integer>();
	private int mParam;
	private int companyId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dept_select);
		mParam = this.getIntent().getIntExtra("param", 0);
		
		initCompanyId(this);
		steupView();
		initView();
	}
	
	/**
	 * With param 144 the company is InitUtils.sBrotherCompany; otherwise it is read from the
	 * CompanyInfo stored in XML under Constats.XML_COMPANY_INFO_NAME.
	 */
	public void initCompanyId(Context context){
		if(mParam == 144){
			companyId = InitUtils.sBrotherCompany;
		}else{
			CompanyInfo mInfo = (CompanyInfo) XmlInfo.getInfoFromXml(
					CompanyInfo.class, context,
					Constats.XML_COMPANY_INFO_NAME);
			companyId = mInfo.getCompanyId();
		}
	}
	
	private void steupView() {
		// Root of the tree to show; falls back to 1 when the caller passes no "depatId".
		mDepatId = getIntent().getIntExtra("depatId", 1);
		mImgBack = (ImageView) findViewById(R.id.ac_depat_sel_back);
		mLayoutCnt = (LinearLayout) findViewById(R.id.ac_depat_sel_cnt);
		mImgHide = (ImageView) findViewById(R.id.ac_depat_sel_hide);
		mSelectedListener = new DeptItemView.OnDepatSelectedListener() {
			
			@Override
			public void onSelected(int id) {
				clickWithSelected(id);
			}
		};
	}
	
	/**
	 * Example: picking 5, whose children are 6 and 7, where 6 has child 8, collects [8, 6, 7] and
	 * then appends 5, giving [8, 6, 7, 5].
	 */
	private void clickWithSelected(int id) {
		ArrayList<Integer> depatIdList = getDepatList(0, id, companyId);
		depatIdList.add(id);
		Intent intent = new Intent();
		intent.putExtra("depatId", id);
		intent.putIntegerArrayListExtra("depatIdList", depatIdList);
		setResult(1024, intent);
		finish();
	}

	private void initView() {
		
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mImgHide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickWithHide();
			}
		});
		
		// The argument is ignored by doInBackground; the start department comes from mDepatId.
		new LoadTask(this).execute(0);
		
	}
	
	private void clickWithHide() {
		for (DeptItemView item : mItemVies) {
			if (!isHideAll) {
				item.hideChilde();
			} else {
				item.showChilde();
			}
		}
		isHideAll = !isHideAll;
	}
	
	/**
	 * Shows the "no child department" toast and closes the screen, both posted to the UI thread.
	 */
	private void hasNoChildMsg(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(DepatSelectActivity.this, getString(R.string.has_no_child_dept), Toast.LENGTH_SHORT).show();
				DepatSelectActivity.this.finish();
			}
		});
	}
	
	/**
	 * Builds the whole tree in doInBackground and hands the root to onPostExecute;
	 * onProgressUpdate would add items as they arrive, but only when publishProgress is called.
	 */
	private class LoadTask extends AsyncTask<Object, DeptItemView, DeptItemView>{
		
		private Context mContext;
		private CompanyInfo mInfo;
		private int mCompanyId;

		/**
		 * Resolves the company id the same way initCompanyId does, at construction time on the
		 * calling thread.
		 */
		public LoadTask(Context context) {
			mContext = context;
			if(mParam == 144){
				mCompanyId = InitUtils.sBrotherCompany;
			}else{
				mInfo = (CompanyInfo) XmlInfo.getInfoFromXml(
						CompanyInfo.class, context,
						Constats.XML_COMPANY_INFO_NAME);
				mCompanyId = mInfo.getCompanyId();
			}
		}

		@Override
		protected DeptItemView doInBackground(Object... arg0) {
			return getDepatList(0, mDepatId, mCompanyId);
		}
		
		@Override
		protected void onPostExecute(DeptItemView result) {
			// When the root department has no child models and the built item has no children, the
			// toast is shown and the activity finishes, but the item is still added to the layout
			// first.
			if(result!=null){
				DepartInfo root = NetDataUtils.getRootDepat();
				List<Model> model = CommonInterface.getDeptChild(root);
				if(model==null && !result.hasChild()){
					hasNoChildMsg();
				}
				
				if(result != null){
					mLayoutCnt.addView(result.getView());
				}
				mItemVies.add(result);
				
				super.onPostExecute(result);
			}
			
		}
		
		@Override
		protected void onProgressUpdate(DeptItemView... values) {
			super.onProgressUpdate(values);
			DeptItemView item = values[0];
			if(item!=null){
				mLayoutCnt.addView(item.getView());
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mItemVies.clear();
			mLayoutCnt.removeAllViews();
		}
		
		/**
		 * Recursive depth-first build: flag is the depth (0 at the start department) and is passed
		 * to setDepatName, each child's subtree is attached with setChildView, and hasChild
		 * records whether at least one child was attached.
		 */
		private DeptItemView getDepatList(int flag, int depatId, int companyId) {
			DepartInfo depart = new DepartInfo();
			depart.setDeptId(depatId);
			depart.setCompanyId(companyId);
			DepartInfo found = (DepartInfo) ModelQuery.find(depart);

			boolean hasChild = false;
			DeptItemView item = new DeptItemView(mContext);
			
			List<Model> dList = CommonInterface.getDeptChild(found);
			if (dList != null) {
				for (Model m : dList) {
					DeptItemView d = getDepatList(flag + 1, ((DepartInfo) m).getDeptId(), companyId);
					if (d != null) {
						item.setChildView(d);
						hasChild = true;
					}
				}
			}
			
			item.setDepatId(found.getDeptId());
			item.setOnDepatSelectedListener(mSelectedListener);
			item.setDepatName(found.getName(), flag);
			item.setHasChild(hasChild);
			
			return item;
		}
		
	}
	
	/**
	 * Post-order walk: each child's descendants are added before the child itself, and the start
	 * department is left out, so clickWithSelected appends it.
	 */
	private ArrayList<Integer> getDepatList(int flag, int depatId, int companyId) {
		DepartInfo depart = new DepartInfo();
		depart.setDeptId(depatId);
		depart.setCompanyId(companyId);
		DepartInfo found = (DepartInfo) ModelQuery.find(depart);

		List<Model> dList = CommonInterface.getDeptChild(found);
		if (dList != null) {
			for (Model m : dList) {
				getDepatList(flag + 1, ((DepartInfo) m).getDeptId(), companyId);
				mDepatIdList.add( ((DepartInfo) m).getDeptId());
			}
		}
		
		return mDepatIdList;
	}

}
