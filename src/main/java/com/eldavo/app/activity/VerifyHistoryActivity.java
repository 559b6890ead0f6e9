/*
 * Lists a department's review history of verify and appeal entries, split into two tabs by status
 * value 2 or 3. initView picks the starting tab from the intent and starts one network fetch. The
 * reply is kept in mResult, and every tab switch re-filters that cached reply instead of fetching
 * again. Filtering runs in LoadDataTask off the UI thread through setDataType, which collects
 * matching entries, sorts them newest first and posts each one to the adapter through
 * runOnUiThread. Tapping a row opens VerifyInfoActivity for that entry.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.adapter.VerifyAdapter;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.info.AppealItem;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.VerfiyItem;
import com.eldavo.app.model.net.VerifyList;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView mListCnt;
	private LinearLayout mImgBack;
	private VerifyAdapter mAdapter;
	private TextView mTextPass;
	private TextView mTextReject;
	/**
	 * Status value the list is filtered on; initView and onClick set it to 2 or 3 through
	 * setViewType.
	 */
	private int mType = 2;
	/**
	 * Last successful fetch reply. It stays null until getResultData succeeds, and while it is
	 * null setDataType only shows the no-data image.
	 */
	private NetBaseResult mResult;
	private ImageView mImgNodata;
	/**
	 * Current filtering task, kept so loadData can cancel it before starting another.
	 */
	private LoadDataTask mTask;

	private ProgressDialog progDialog = null;
	private ArrayList<Model> modelList = new ArrayList<Model>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_history);
		steupView();
		initView();

	}

	private void steupView() {
		mImgBack = (LinearLayout) findViewById(R.id.verify_history_img_back);
		mTextPass = (TextView) findViewById(R.id.verify_history_text_pass);
		mTextReject = (TextView) findViewById(R.id.verify_history_text_reject);
		mListCnt = (ListView) findViewById(R.id.verify_history_list_cnt);
		mImgNodata = (ImageView) findViewById(R.id.verify_history_img_nodata);
	}

	/**
	 * One dialog is created lazily and reused for every load. The user cannot cancel it, so it
	 * stays until dissmissProgressDialog runs in the fetch callback.
	 */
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

	private void getResultData() {
		showProgressDialog("数据加载中，请稍后...");
		VerifyList verify = new VerifyList();
		// The server is asked for the user's own department with status 2. The reply carries
		// separate verifyList and appealList arrays, which setDataType then filters locally by
		// tab.
		verify.setDeptId(MyUserInfo.getUserInfo().getDepatId());
		verify.setStatus(2);
		HttpNetCore.core.netGetToken(verify, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				// On failure mResult keeps its old value, so the rows already shown stay. The
				// dialog is dismissed on both paths.
				if (result.erroCode == NetBaseResult.SUCCESS) {
					mResult = result;
					startLoadTask();
				} else {
					showMessage("获取审核列表失败");
				}
				dissmissProgressDialog();
			}
		});
	}

	/**
	 * Posts through runOnUiThread so callers on any thread, such as the network callback, can use
	 * it.
	 */
	private void showMessage(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VerifyHistoryActivity.this, str,
						Toast.LENGTH_SHORT).show();

			}
		});

	}

	private void initView() {
		mAdapter = new VerifyAdapter(this);
		mImgBack.setOnClickListener(this);
		mTextPass.setOnClickListener(this);
		mTextReject.setOnClickListener(this);
		mAdapter.setType(1);
		mListCnt.setAdapter(mAdapter);
		mListCnt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				toActivityInfo(position);
			}
		});
		// Without the extra, the default 0x30 opens the first tab and 0x40 opens the second. Any
		// other value highlights no tab and leaves mType at 2, so nothing loads until the fetch
		// below finishes.
		int param = getIntent().getIntExtra("param", 0x30);
		if (param == 0x30) {
			// setViewType also starts a load right away, before the fetch returns. With mResult
			// still null, that first pass only shows the no-data image.
			this.setViewType(2);
		} else if (param == 0x40) {
			this.setViewType(3);
		}
		getResultData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Any earlier task is cancelled and modelList replaced, so the new pass starts from an
		// empty list and the UI thread never changes a list a task may still be filling.
		if (mTask != null) {
			mTask.cancel(true);
		}
		if (modelList != null) {
			modelList = new ArrayList<Model>();
		}
		mTask = new LoadDataTask();
		mTask.execute(0);
	}

	private class LoadDataTask extends AsyncTask<Object, Object, Object> {
		/**
		 * All parsing and filtering happen here, off the UI thread; every view change inside
		 * setDataType is posted back with runOnUiThread.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			// 设置
			setDataType();
			return null;
		}

		/**
		 * Runs on the UI thread before doInBackground, so old rows are gone before any new one is
		 * posted.
		 */
		@Override
		protected void onPreExecute() {
			// 清空列表
			mAdapter.clearModel();
			mAdapter.notifyDataSetChanged();
		}

		/**
		 * Tasks run one after another and this runs after every item a cancelled task posted, before
		 * the next task posts any: those items go again.
		 */
		@Override
		protected void onCancelled() {
			mAdapter.clearModel();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 开始加载
	 */
	private void startLoadTask() {
		// The fetch callback calls this, so loadData and AsyncTask.execute are run on the UI
		// thread, where execute has to be called.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadData();
			}
		});
	}

	/**
	 * 设置数据为空
	 * 
	 * @param nodata
	 */
	private void setNodataView(final boolean nodata) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (nodata) {
					mImgNodata.setVisibility(View.VISIBLE);
				} else {
					mImgNodata.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The row's model goes as a Serializable extra. Flag 0x301 makes VerifyInfoActivity hide its
	 * leader row and both the pass and reject buttons.
	 */
	private void toActivityInfo(int pos) {
		Model m = mAdapter.getItem(pos);
		Intent intent = new Intent(this, VerifyInfoActivity.class);
		intent.putExtra("model", m);
		intent.putExtra("flag", 0x301);
		startActivity(intent);
	}

	/**
	 * 设置view类型
	 * 
	 * @param type
	 */
	private void setViewType(int type) {
		mType = type;
		// Both tabs are reset first so only the selected one ends up highlighted; a type other
		// than 2 or 3 leaves both plain.
		mTextPass.setBackgroundColor(0x00ffffff);
		mTextReject.setBackgroundColor(0x00ffffff);
		mTextPass.setTextColor(0xff94a157);
		mTextReject.setTextColor(0xff94a157);
		if (type == 2) {
			mTextPass.setBackgroundResource(R.drawable.user_appeal_text);
			mTextPass.setTextColor(0xffffffff);
		} else if (type == 3) {
			mTextReject
					.setBackgroundResource(R.drawable.user_appeal_text);
			mTextReject.setTextColor(0xffffffff);
		}
		// Re-filters the cached reply for the new tab without another network call.
		loadData();
	}

	/**
	 * 设置数据
	 */
	private void setDataType() {
		modelList.clear();
		// The no-data image is hidden first and shown again only when nothing matches, so it never
		// lingers from a previous tab.
		setNodataView(false);
		if (mResult == null) {
			setNodataView(true);
		} else {
			boolean nodata = true;
			try {
				JSONObject obj = mResult.object;
				// 1.获取审核数据列表
				JSONArray arraysJson = obj.getJSONArray("verifyList");
				if (arraysJson != null && arraysJson.length() > 0) {
					if(mType != 1){
						for (int i = 0; i < arraysJson.length(); i++) {
							VerfiyItem item = new VerfiyItem();
							item.setJson(arraysJson.getJSONObject(i));
							// Only entries whose status equals mType are kept; with mType 3, for
							// example, an entry of status 2 is skipped.
							if (item.getStatus() == mType) {
								// 添加到列表
								nodata = false;
								modelList.add(item);
							}
						}
					}

				}
				// 2.获取申诉数据列表
				JSONArray appealList = obj.getJSONArray("appealList");
				if (appealList != null && appealList.length() > 0) {
					if(mType != 1){
						for (int i = 0; i < appealList.length(); i++) {
							AppealItem item = new AppealItem();
							item.setJson(appealList.getJSONObject(i));
							if (item.getStatus() == mType) {
								nodata = false;
								modelList.add(item);
							}
						}
					}

				}
				// 数据显示
				if (nodata) {
					setNodataView(true);
				} else {
					showModelList(modelList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Models of neither item type count as time 0, so the comparator places them after every entry
	 * with a positive time.
	 */
	private long getTime(Model model) {
		if (model instanceof VerfiyItem) {
			return ((VerfiyItem) model).getRequestTime();
		} else if (model instanceof AppealItem) {
			return ((AppealItem) model).getRequestTime();
		}
		return 0;
	}

	/**
	 * Orders newest first: times 200 and 100 compare as -1, so the entry at 200 comes before the
	 * one at 100.
	 */
	private class MyComparator implements Comparator<Model> {
		@Override
		public int compare(Model lhs, Model rhs) {
			long time1 = getTime(lhs);
			long time2 = getTime(rhs);
			if (time1 < time2) {
				return 1;
			} else if (time1 == time2) {
				return 0;
			} else if (time1 > time2) {
				return -1;
			}
			return 0;
		}
	}

	/**
	 * 显示列表
	 */
	private void showModelList(ArrayList<Model> modelList) {
		// Sorting finishes on the task thread before any row is posted, so rows reach the adapter
		// already in order.
		Collections.sort(modelList, new MyComparator());
		for (Model m : modelList) {
			if (m instanceof VerfiyItem) {
				addVertifyItem((VerfiyItem) m);
			} else if (m instanceof AppealItem) {
				addAppealItem((AppealItem) m);
			}
		}

	}

	/**
	 * Each item is posted as its own UI-thread task and notifies the adapter once per item.
	 */
	private void addAppealItem(final AppealItem item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (item != null) {
					mAdapter.addModel(item);
					mAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	private void addVertifyItem(final VerfiyItem item) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (item != null) {
					mAdapter.addModel(item);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.verify_history_text_pass) {
			setViewType(2);
		} else if (id == R.id.verify_history_text_reject) {
			setViewType(3);
		} else if (id == R.id.verify_history_img_back) {
			finish();
		}
	}

}
