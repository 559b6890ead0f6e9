/*
 * Shows one appeal or verify request passed in the intent and lets a reviewer approve or reject
 * it. steupView reads the intent extras, and initView builds the detail view for the model's type
 * and fills in the requester's name and avatar. For most flags it also lists approving leaders,
 * found by walking up the department tree. Pass and reject each post one JSON string to the
 * server; on success the app is told to update and the screen closes. The flag extra decides which
 * rows and buttons are visible and whether a result code is returned.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.AppealItem;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.VerfiyItem;
import com.eldavo.app.model.net.RequestModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.AddressUser;
import com.eldavo.app.views.VerifyInfoItemExView;
import com.eldavo.app.views.VerifyInfoItemView;
import com.eldavo.app.widgets.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class VerifyInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private ScrollView mScrollLayout;
	private CircleImageView mImgHead;
	private LinearLayout mLayoutItem;
	private TextView mTextName;
	private TextView mTextTitle;
	private ImageView mImgBack;
	private Button mBtnPass;
	private RelativeLayout mUserInfoLayout;
	private Button mBtnReject;
	private LinearLayout mLayoutBtn;
	private StaffInfo mAppealUserInfo;
	/**
	 * Id of the request under review, sent back in the pass or reject JSON.
	 */
	private int requestId;
	/**
	 * Request kind written as "type" in the posted JSON: initView sets 1 for an appeal and 2 for a
	 * verify item.
	 */
	private int mType;
	private int postType;
	private LinearLayout mLayoutAppeal;
	private RelativeLayout mLayoutLeader;
	/**
	 * Caller-chosen mode from the intent. 0x30 hides the button bar and user info and shows the
	 * date row. 0x1001, 0x1002 and 0x0301 hide the leader row, and 0x0301 also hides pass and
	 * reject. 0x1001 also returns result code 0x1001 after a successful post.
	 */
	private int mFlag = 0;
	private ProgressDialog progDialog = null;
	/**
	 * Titles indexed by a verify item's applyType minus one.
	 */
	private String[] strType = { "请假", "加班", "出差" };
	/**
	 * Titles indexed by an appeal's type minus one.
	 */
	private String[] strFlag = { "上班漏打卡", "下班漏打卡", "迟到", "出差漏打卡" };
	private String[] leaveStr = { "年假", "婚假", "事假", "调休", "丧假", "病假", "产假" };
	private Model mModel;
	private int mDeptId;
	private int mAppealType;
	private int mNodeId;
	/**
	 * Company used for staff lookups; initCompanyId sets it before initView reads it.
	 */
	private int mConpanyId;
	private RelativeLayout mLayoutTimeDate;
	private TextView mDatetext;
	private TextView mTimeText;
	private long mNodeTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_info);
		// initCompanyId must run before initView, because the staff lookups there use mConpanyId.
		initCompanyId();
		steupView();
		initView();
	}

	/**
	 * 初始化View
	 */
	private void steupView() {
		// The department id defaults to the current user's own when the caller passes none.
		mDeptId = getIntent().getIntExtra("deptId",
				MyUserInfo.getUserInfo().getDepatId());
		mModel = (Model) getIntent().getSerializableExtra("model");
		mFlag = getIntent().getIntExtra("flag", 0);
		mAppealType = getIntent().getIntExtra("type", 0);
		mNodeId = getIntent().getIntExtra("nodeId", 0);
		mLayoutItem = (LinearLayout) findViewById(R.id.ac_verify_info_layout_item);
		mTextName = (TextView) findViewById(R.id.ac_verify_info_text_name);
		mImgHead = (CircleImageView) findViewById(R.id.ac_verify_info_img_head);
		mImgBack = (ImageView) findViewById(R.id.ac_verify_info_img_back);
		mBtnPass = (Button) findViewById(R.id.ac_verify_info_btn_pass);
		mBtnReject = (Button) findViewById(R.id.ac_verify_info_btn_reject);
		mTextTitle = (TextView) findViewById(R.id.ac_verify_info_text_title);
		mLayoutAppeal = (LinearLayout) findViewById(R.id.ac_appeal_layout_user_appeal_user_appel);
		mLayoutLeader = (RelativeLayout) findViewById(R.id.relativeLayout_vertify_uesrappeal);
		mScrollLayout = (ScrollView) findViewById(R.id.ac_verify_info_scroll);
		mUserInfoLayout = (RelativeLayout) findViewById(R.id.ac_verify_info_rel_layout);
		mLayoutTimeDate = (RelativeLayout) findViewById(R.id.ac_appeal_time_date_info);
		mDatetext = (TextView) findViewById(R.id.ac_appeallist_text_day);
		mTimeText = (TextView) findViewById(R.id.ac_appeallist_text_time);
		mImgBack.setOnClickListener(this);
		mBtnPass.setOnClickListener(this);
		mBtnReject.setOnClickListener(this);
		// In mode 0x30 the button bar and user info are hidden, and the scroll view's bottom
		// margin drops to 0 so the scroll area reaches the bottom.
		if (mFlag == 0x30) {
			mLayoutBtn = (LinearLayout) findViewById(R.id.ac_verify_info_layout_btn);
			mLayoutBtn.setVisibility(View.GONE);
			mUserInfoLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mScrollLayout
					.getLayoutParams();
			param.bottomMargin = 0;
			mScrollLayout.setLayoutParams(param);
		}
	}

	private void initCompanyId() {
		// A nonzero InitUtils.sBrotherCompany takes precedence over the user's own company id.
		if (InitUtils.sBrotherCompany == 0) {
			mConpanyId = MyUserInfo.getUserInfo().getCompanyId();
		} else {
			mConpanyId = InitUtils.sBrotherCompany;
		}
	}

	/**
	 * 获取上级部门
	 * 
	 * @param deptId
	 * @return
	 */
	private DepartInfo getDisDeptList(int deptId) {
		// 根据id获取部门
		DepartInfo d = NetDataUtils.getDeptInfo(deptId);
		// Walks up from deptId, skipping a department that has a parent when it has no leader or
		// its leader is the current user. For example, dept 5 led by the user with parent 2 led by
		// staff 7 returns dept 2. A root department is returned as is, and a failed lookup at any
		// level gives null.
		if (d == null) {
			return null;
		} else {
			if (d.getParentId() != 0) {
				if (d.getLeaderId() == 0) {
					return getDisDeptList(d.getParentId());
				} else if (MyUserInfo.getUserInfo().getStaffId() == d
						.getLeaderId()) {
					return getDisDeptList(d.getParentId());
				}
			}
		}
		return d;
	}

	/**
	 * 添加领导者
	 */
	private void addLeaderUser() {
		// 自己公司id
		CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(
				CompanyInfo.class, MyApplication.getContext(), Constats.XML_COMPANY_INFO_NAME);
		// The own company id is read from the stored company XML. When a different brother company
		// is active, the walk starts from the intent's department instead of the user's.
		int companyId = info.getCompanyId();
		int deptId = MyUserInfo.getUserInfo().getDepatId();
		// 兄弟公司
		if (InitUtils.sBrotherCompany > 0
				&& InitUtils.sBrotherCompany != companyId) {
			deptId = mDeptId;
		}
		// 上级部门
		DepartInfo d = getDisDeptList(deptId);
		// A department whose leader id is not positive adds no one.
		if (d != null) {
			if (d.getLeaderId() > 0) {
				addLeaderInfo(d);
			}
		}
		// The root department's leader is added as well, unless d is the root.
		DepartInfo ds = NetDataUtils.getRootDepat();
		if (ds != null && (d == null || d.getDeptId() != ds.getDeptId())) {
			if (ds.getLeaderId() > 0) {
				addLeaderInfo(ds);
			}
		}
	}

	/**
	 * 添加leader信息
	 * 
	 * @param d
	 */
	private void addLeaderInfo(DepartInfo d) {
		// A leader whose staff record is not found is skipped without notice.
		final StaffInfo info = NetDataUtils.getStaffInfo(d.getLeaderId());
		if (info != null) {
			addUserView(info);
		}
	}

	/**
	 * 添加人员头像和名称view
	 * 
	 * @param info
	 */
	private void addUserView(final StaffInfo info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AddressUser user = new AddressUser(VerifyInfoActivity.this);
				user.setContent(info);
				user.setFlag(0x408);
				// Width 0 with a weight lets the row split its width among the added users by
				// weight.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 0.25f;
				mLayoutAppeal.addView(user.getView(), params);
			}
		});

	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Request time in seconds, as the multiplication by 1000 below shows; it stays 0 for a
		// model of neither type.
		long time = 0;
		if (mModel instanceof AppealItem) {
			VerifyInfoItemView view = new VerifyInfoItemView(this);
			Log.i("flag", "" + mModel.toString());
			view.setModel(mModel, 3);
			AppealItem item = (AppealItem) mModel;
			mLayoutItem.addView(view.getView());
			mAppealUserInfo = NetDataUtils.getStaffInfo(item.getStaffId(),
					mConpanyId);
			// Falls back from request time to appeal time to work time, keeping the first positive
			// value.
			time = item.getRequestTime();
			if (time <= 0) {
				time = item.getAppealTime();
			}
			if (time <= 0) {
				time = item.getWorkTime();
			}
			if (mFlag == 0x30) {
				mLayoutTimeDate.setVisibility(View.VISIBLE);
				SimpleDateFormat formatterYearMonthDay = new SimpleDateFormat(
						"yyyy年MM月dd日", Locale.CHINA);
				Date date = new Date(time * 1000);
				String timeString = formatterYearMonthDay.format(date);
				mDatetext.setText(timeString);
				mTimeText.setText(NetDataUtils
						.getHourMinuString(time * 1000));
			}

			requestId = item.getRequestId();
			int index = 0;
			if (mFlag == 0x1001 || mFlag == 0x1002 || mFlag == 0x0301) {
				index = item.getType() - 1;
			} else {
				index = item.getType() - 1;
			}
			// Appeal types are 1-based, and any type of 1 or lower maps to the first title; type 3
			// gives index 2.
			if (index <= 0) {
				index = 0;
			}
			mTextTitle.setText(strFlag[index] + "申诉");
			mType = 1;
		} else if (mModel instanceof VerfiyItem) {
			VerfiyItem item = (VerfiyItem) mModel;
			mAppealUserInfo = NetDataUtils.getStaffInfo(item.getStaffId(),
					mConpanyId);
			time = item.getRequestTime();
			requestId = item.getRequestId();
			mType = 2;
			VerifyInfoItemExView view = new VerifyInfoItemExView(this);
			view.setVerifyItem(item);
			mLayoutItem.addView(view.getView());
			// An applyType of 1 to 3 picks the matching entry of strType.
			mTextTitle.setText(strType[item.getApplyType() - 1] + "申请");
		}
		if (mAppealUserInfo != null) {
			// 其他信息
			setUserInfo(mAppealUserInfo);
		}
		mNodeTime = time;
		if (mFlag == 0x1001 || mFlag == 0x1002 || mFlag == 0x0301) {
			// 领导人信息隐藏
			mLayoutLeader.setVisibility(View.GONE);
		} else {
			mLayoutLeader.setVisibility(View.VISIBLE);
			addLeaderUser();
		}
		if (mFlag == 0x0301) {
			mBtnPass.setVisibility(View.GONE);
			mBtnReject.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置人员信息
	 * 
	 * @param info
	 */
	private void setUserInfo(final StaffInfo info) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (info != null) {
					mTextName.setText(info.getName());
					if (info != null
							&& !TextUtils.isEmpty(info.getAvatar())) {
						ImageLoader.getInstance().displayImage(
								info.getAvatar(), mImgHead);
					}
				} else {
					mTextName.setText("(同步用户信息失败)");
				}
			}
		});
	}

	/**
	 * 拒绝
	 */
	private void clickWithReject() {
		// Reject and pass build the same JSON by hand and differ only in verifyResult. For
		// requestId 42 on an appeal this gives
		// {"requestList":[{"requestId":42,"type":1}],"verifyResult":2}.
		this.postType = 4;
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"requestList\":[{\"requestId\":");
		builder.append(requestId);
		builder.append(",\"type\":");
		builder.append(mType);
		builder.append("}],\"verifyResult\":2}");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param", builder.toString());
		postRequest(params);
	}

	/**
	 * 同意
	 */
	private void clickWithPass() {
		// Same body as clickWithReject, but with verifyResult 1.
		this.postType = 3;
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"requestList\":[{\"requestId\":");
		builder.append(requestId);
		builder.append(",\"type\":");
		builder.append(mType);
		builder.append("}],\"verifyResult\":1}");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("param", builder.toString());
		postRequest(params);
	}

	/**
	 * 提交请求
	 * 
	 * @param params
	 */
	private void postRequest(HashMap<String, String> params) {
		// The whole JSON goes as the single value under key "param", with an empty request model.
		showProgressDialog("正在提交，请稍后...");
		HttpNetCore.core.netGetToken(new RequestModel(), params, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				// On failure the screen stays open so the reviewer can retry, and the server's
				// errorMsg is appended to the toast.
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

	private void showMessage(final String str) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(VerifyInfoActivity.this, str,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void postSuccess() {
		// The update signal goes out before the screen closes; only mode 0x1001 hands a result
		// code back to the caller.
		MyApplication.sendUpdateData(1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mFlag == 0x1001) {
					setResult(0x1001);
				}
				finish();
			}
		});
	}

	/**
	 * One dialog is created lazily and reused; it cannot be cancelled, so it stays until the post
	 * callback dismisses it.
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

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ac_verify_info_btn_pass) {
			clickWithPass();
		} else if (id == R.id.ac_verify_info_btn_reject) {
			clickWithReject();
		} else if (id == R.id.ac_verify_info_img_back) {
			finish();
		}
	}
}
