/*
 * Shows one department's queue of pending requests and appeals, and lets the user approve or
 * reject the checked entries in a single submission. onCreate binds the views, wires the listeners
 * and then calls loadData. loadData fetches the status-1 items, caches the response in mNetResult
 * and passes it to parserVerify. parserVerify filters items by department membership and by the
 * type flags set from the type dialog, sorts them newest first and feeds the adapter through
 * UI-thread helpers. Choosing a type re-filters the cached response without a new request, while
 * changing department, returning from the detail screen or submitting successfully triggers a
 * fresh load.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.adapter.VerifyAdapter;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.info.AppealItem;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.info.VerfiyItem;
import com.eldavo.app.model.info.VersionInfo;
import com.eldavo.app.model.net.RequestModel;
import com.eldavo.app.model.net.VerifyList;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.CommonInterface;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.VerifyItemView;
import com.eldavo.app.views.dialog.VertifyTypeDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mImgBack;
	private TextView mTextMore;
	private TextView mTextCmp;
	private TextView mTextType;
	private ListView mListCnt;
	private Button mBtnPass;
	private Button mBtnReject;
	private ImageView mImgNodata;
	private VerifyAdapter mAdapter;

	/**
	 * Department whose queue is shown; it starts as the user's own department and is replaced by
	 * the department picker result.
	 */
	private int mDepatId;
	private VertifyTypeDialog mVertifyDialog;
	/**
	 * These are the filters read by parserVerify: 0 accepts every type, a positive value keeps
	 * only items of that type, and -1 keeps only items whose type is -1. While isUnclock is true,
	 * appeals of types 1, 2 and 4 are kept regardless of mAppealFlag.
	 */
	private int mAppealFlag = 0;
	private int mVertifyFlag = 0;
	private boolean isUnclock = false;
	/**
	 * Holds the last successful list response so onSelectedVertify can re-filter it without a
	 * network call; it is null until the first load succeeds.
	 */
	private NetBaseResult mNetResult;
	private ProgressDialog progDialog = null;
	/**
	 * Reused buffer of filtered items, cleared on each parse before it is sorted and pushed to the
	 * adapter.
	 */
	private ArrayList<Model> modelList = new ArrayList<Model>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		steupView();
		initView();
		loadData();
	}

	private void steupView() {
		mImgBack = (LinearLayout) findViewById(R.id.ac_verify_img_back);
		mTextMore = (TextView) findViewById(R.id.ac_verify_text_more);
		mTextCmp = (TextView) findViewById(R.id.ac_verify_text_cmp);
		mTextType = (TextView) findViewById(R.id.ac_verify_text_type);
		mListCnt = (ListView) findViewById(R.id.ac_verify_list_cnt);
		mBtnPass = (Button) findViewById(R.id.ac_verify_btn_pass);
		mBtnReject = (Button) findViewById(R.id.ac_verify_btn_reject);
		mImgNodata = (ImageView) findViewById(R.id.ac_verify_img_nodata);
		mDepatId = MyUserInfo.getUserInfo().getDepatId();
	}

	private void initView() {
		mImgBack.setOnClickListener(this);
		mTextMore.setOnClickListener(this);
		mTextCmp.setOnClickListener(this);
		mTextType.setOnClickListener(this);
		mBtnPass.setOnClickListener(this);
		mBtnReject.setOnClickListener(this);
		// 填充自定义适配器
		mAdapter = new VerifyAdapter(this);
		mAdapter.setOnVerifyItemClickListener(new VerifyItemView.OnItemClickListener() {
			@Override
			public void onClick(int position) {
				toActivityInfo(position);
			}
		});
		mListCnt.setAdapter(mAdapter);
		// 设置公司名称显示
		setDepatName(mDepatId);
		// 清除审核通知标记
		setNotify();
	}

	private void setNotify() {
		// Reads the settings object from XML, sets notify1 to 0 and saves the whole object back
		// under the same key.
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(
				SettingInfo.class, this, Constats.XML_SETTING_INFO);
		info.setNotify1(0);
		XmlInfo.saveInfoToXml(info, MyApplication.getContext(), Constats.XML_SETTING_INFO);
	}

	// 设置公司部门名称
	private void setDepatName(int id) {
		DepartInfo d = NetDataUtils.getDeptInfo(id);
		// When no department info is found for the id, the label keeps its previous text.
		if (d != null) {
			mTextCmp.setText(d.getName());
		}
	}

	/** 加载待审核列表 */
	private void loadData() {
		// 清空选中项目的请求数据
		if (mAdapter != null) {
			// Selections are dropped before reloading, so ids checked in the old list cannot be
			// submitted against the new one.
			mAdapter.clearRequestId();
		}
		showProgressDialog("数据加载中，请稍后...");
		VerifyList verify = new VerifyList();
		verify.setDeptId(mDepatId);
		// Only status-1 items are requested, and parserVerify checks status 1 again for each item.
		verify.setStatus(1);
		HttpNetCore.core.netGetToken(verify, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					parserVerify(result);
					// The response is cached only on success, so after a failed reload the type
					// filter still works on the last good data.
					mNetResult = result;
					// 保存版本号
					VersionInfo ver = (VersionInfo) XmlInfo.getInfoFromXml(
							VersionInfo.class, MyApplication.getContext(),
							Constats.XML_DATA_VER_NAME);
					// If the response lacks deptApplyListVer, the exception is logged and the
					// version object is saved with whatever value it already held.
					try {
						ver.setDeptApplyListVer(result.object
								.getInt("deptApplyListVer"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					XmlInfo.saveInfoToXml(ver, MyApplication.getContext(),
							Constats.XML_DATA_VER_NAME);
				} else {
					showMessage("获取审核列表失败");
				}
				// This runs on both branches, so the non-cancelable dialog closes whether or not
				// the load succeeded.
				dissmissProgressDialog();
			}
		});
	}

	private void toActivityInfo(int pos) {
		// Opens the detail screen for the tapped item with request code 0x1001; onActivityResult
		// reloads the list when that screen returns result code 0x1001.
		Model m = mAdapter.getItem(pos);
		Intent intent = new Intent(this, VerifyInfoActivity.class);
		intent.putExtra("flag", 0x1001);
		intent.putExtra("model", m);
		startActivityForResult(intent, 0x1001);
	}

	// 加载展示申诉数据
	private void addAppealItem(final AppealItem item) {
		// Adapter changes are posted to the UI thread, so these helpers can be called from the
		// network callback.
		runOnUiThread(new Runnable() {
			public void run() {
				if (item != null) {
					mAdapter.addModel(item);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 加载展示申请数据
	private void addVertifyItem(final VerfiyItem item) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (item != null) {
					mAdapter.addModel(item);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 清空显示列表
	private void clearVerify() {
		// The no-data image is hidden first, then the list clear is posted; both run on the UI
		// thread in that order.
		setNoDataView(false);
		runOnUiThread(new Runnable() {
			public void run() {
				mAdapter.clearModel();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	// 是否显示无数据界面
	private void setNoDataView(final boolean isShow) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (isShow) {
					mImgNodata.setVisibility(View.VISIBLE);
				} else {
					mImgNodata.setVisibility(View.GONE);
				}
			}
		});
	}

	// 分析获取到的数据
	private void parserVerify(NetBaseResult result) {
		// Every parse starts from an empty adapter, so re-filtering replaces the list rather than
		// appending to it.
		clearVerify();
		if (result == null) {
			// A null result arrives here when a type is chosen before any load has succeeded.
			setNoDataView(true);
		} else {
			try {
				modelList.clear();
				boolean noData = true;
				JSONObject obj = result.object;
				// 解析申请数据
				JSONArray verifyList = obj.getJSONArray("verifyList");
				if (verifyList != null && verifyList.length() > 0) {
					for (int i = 0; i < verifyList.length(); i++) {
						VerfiyItem item = new VerfiyItem();
						item.setJson(verifyList.getJSONObject(i));
						// 过滤出未处理状态
						if (item.getStatus() == 1) {
							// 只保留所选部门的成员
							if (CommonInterface.isDeptMumber(mDepatId,
									item.getStaffId())) {
								// For example, with mVertifyFlag 2 only requests whose apply type
								// is 2 pass, and with 0 every pending request of the department
								// passes.
								if (item.getApplyType() == mVertifyFlag
										|| mVertifyFlag == 0) {
									modelList.add(item);
									noData = false;
								}
							}
						}
					}
				}
				// 解析申诉数据
				JSONArray appealList = obj.getJSONArray("appealList");
				if (appealList != null && appealList.length() > 0) {
					for (int i = 0; i < appealList.length(); i++) {
						AppealItem item = new AppealItem();
						item.setJson(appealList.getJSONObject(i));
						if (item.getStatus() == 1) {
							// 只保留所选部门的成员
							if (CommonInterface.isDeptMumber(mDepatId,
									item.getStaffId())) {
								// The isUnclock branch is checked first; when it is false, or the
								// appeal type is not 1, 2 or 4, the mAppealFlag test decides.
								if (isUnclock
										&& (item.getType() == 1
												|| item.getType() == 2 || item
												.getType() == 4)) {
									modelList.add(item);
									noData = false;
								}
								// 点击过滤条件后，申诉按过滤显示
								else if (item.getType() == mAppealFlag
										|| mAppealFlag == 0) {
									modelList.add(item);
									noData = false;
								}
							}
						}
					}
				}
				// noData stays true only when no request or appeal survived the filters.
				if (noData) {
					setNoDataView(true);
				} else {
					showModelList(modelList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Orders items by request time, descending: compare on times 200 and 100 returns -1, so the
	 * item at 200 comes first.
	 */
	private class MyComparator implements Comparator<Model> {
		@Override
		public int compare(Model p1, Model p2) {
			long time1 = getTime(p1);
			long time2 = getTime(p2);
			int i = 0;
			if (time1 < time2) {
				i = 1;
			} else if (time1 == time2) {
				i = 0;
			} else if (time1 > time2) {
				i = -1;
			}
			return i;
		}
	}

	private long getTime(Model p) {
		// Items of neither kind get time 0, which places them after any item with a positive time.
		long time = 0;
		if (p instanceof VerfiyItem) {
			time = ((VerfiyItem) p).getRequestTime();
		} else if (p instanceof AppealItem) {
			time = ((AppealItem) p).getRequestTime();
		}
		return time;
	}

	private void showModelList(ArrayList<Model> modelList) {
		// Sorts the list in place, then hands each item to the adapter by its concrete type; other
		// Model kinds are skipped.
		Collections.sort(modelList, new MyComparator());
		for (Model m : modelList) {
			if (m instanceof VerfiyItem) {
				addVertifyItem((VerfiyItem) m);
			} else if (m instanceof AppealItem) {
				addAppealItem((AppealItem) m);
			}
		}
	}

	/** 跳转查看更多信息 */
	private void clickWithMore() {
		Intent intent = new Intent(this, VerifyHistoryActivity.class);
		startActivity(intent);
	}

	/** 拒绝与同意 */
	private void clickWithRejectAndPass(int type) {
		boolean flag = false;
		// The JSON is built by string concatenation, in the map's key order. For example, two
		// checked entries give
		// {"requestList":[{"requestId":5,"type":1},{"requestId":7,"type":2}],"verifyResult":1}.
		String body = "{\"requestList\":[";
		Map<String, VerifyAdapter.CheckItemHolder> selected = mAdapter.getRequestId();
		int i = 0;
		for (String k : selected.keySet()) {
			VerifyAdapter.CheckItemHolder holder = selected.get(k);
			// 添加“,”分隔符，下一条数据
			if (i > 0) {
				body += ",";
			}
			body += "{\"requestId\":" + holder.id + ",\"type\":" + holder.type
					+ "}";
			flag = true;
			i++;
		}
		body += "]," + "\"verifyResult\":" + type + "}";
		// flag is set only inside the loop, so it is false exactly when nothing is checked, and in
		// that case no request is sent.
		if (!flag) {
			showMessage("请选择需要提交的选项");
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// The whole JSON body is sent as a single form parameter named param.
			params.put("param", body);
			showProgressDialog("正在提交，请稍后...");
			HttpNetCore.core.netGetToken(new RequestModel(), params,
					new NetResultListener() {
						@Override
						public void onResult(NetBaseResult result) {
							if (result.erroCode == NetBaseResult.SUCCESS) {
								showMessage("提交成功");
								postSuccess();
							} else {
								showMessage("提交失败," + result.errorMsg);
							}
							dissmissProgressDialog();
						}
					});
		}
	}

	private void showMessage(final String str) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(VerifyActivity.this, str, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void postSuccess() {
		// Notifies the application with value 1, then reloads on the UI thread, because loadData
		// shows a dialog.
		MyApplication.sendUpdateData(1);
		runOnUiThread(new Runnable() {
			public void run() {
				loadData();
			}
		});
	}

	private void showProgressDialog(String str) {
		// A single dialog is created lazily and reused; it is non-cancelable, so the screen stays
		// blocked until dissmissProgressDialog runs.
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_verify_img_back:
			finish();
			break;
		case R.id.ac_verify_text_more:
			clickWithMore();
			break;
		case R.id.ac_verify_text_type:
			showVertifyTypeDialog();
			break;
		case R.id.ac_verify_btn_pass:
			// verifyResult is 1 for pass and 2 for reject.
			clickWithRejectAndPass(1);
			break;
		case R.id.ac_verify_btn_reject:
			clickWithRejectAndPass(2);
			break;
		case R.id.ac_verify_text_cmp:
			Intent intent = new Intent(this, DepatSelectActivity.class);
			// The picker receives the user's own department id rather than mDepatId, even after
			// another department was chosen.
			intent.putExtra("depatId", MyUserInfo.getUserInfo().getDepatId());
			startActivityForResult(intent, 1024);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code from the finished screen: 1024 carries a new department id,
		// falling back to the current one if the extra is absent, and 0x1001 only reloads.
		switch (resultCode) {
		case 1024:
			mDepatId = data.getIntExtra("depatId", mDepatId);
			loadData();
			// 设置公司名称显示
			setDepatName(mDepatId);
			break;
		case 0x1001:
			loadData();
			break;
		}
	}

	private void showVertifyTypeDialog() {
		// An open dialog is dismissed before a new one replaces it, so at most one is shown.
		if (mVertifyDialog != null && mVertifyDialog.isShowing()) {
			mVertifyDialog.dismiss();
		}
		mVertifyDialog = new VertifyTypeDialog(this, R.style.MyDialog);
		mVertifyDialog.setCanceledOnTouchOutside(true);
		mVertifyDialog
				.setOnVertifySelectedListener(new VertifyTypeDialog.OnVertifySelectedListener() {
					@Override
					public void onSelected(int type) {
						onSelectedVertify(type);
					}
				});
		Window window = mVertifyDialog.getWindow();
		window.setGravity(Gravity.RIGHT | Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Places the dialog 95 dp from the top, converted with dip2px.
		lp.y = dip2px(this, 95);
		window.setAttributes(lp);

		mVertifyDialog.show();
	}

	/** 设置类型选择后的数据展示内容 */
	private void onSelectedVertify(int type) {
		// Maps the dialog choice to the filters: 0 clears both, 1 to 3 keep requests of that apply
		// type and set mAppealFlag to -1, 4 sets mVertifyFlag to -1 and turns on isUnclock, and 5
		// keeps appeals of type 3. isUnclock is reset first, so only choice 4 leaves it on.
		String str = "所有类型";
		isUnclock = false;
		if (type == 0) {
			mAppealFlag = 0;
			mVertifyFlag = 0;
			str = "所有类型";
		} else if (type == 1) {
			mVertifyFlag = 1;
			mAppealFlag = -1;
			str = "请假";
		} else if (type == 2) {
			mVertifyFlag = 2;
			mAppealFlag = -1;
			str = "加班";
		} else if (type == 3) {
			mVertifyFlag = 3;
			mAppealFlag = -1;
			str = "出差";
		} else if (type == 4) {
			mVertifyFlag = -1;
			mAppealFlag = -1;
			isUnclock = true;
			str = "漏打卡";
		} else if (type == 5) {
			mVertifyFlag = -1;
			mAppealFlag = 3;
			str = "迟到";
		}
		mTextType.setText(str);
		// Re-filters the cached response; no network request is made.
		parserVerify(mNetResult);
	}

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 95 dp at density 2.0 gives 95 * 2 + 0.5 = 190.5, which the
		// cast turns into 190.
		return (int) (dpValue * scale + 0.5f);
	}
}
