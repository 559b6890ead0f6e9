/*
 * Shows one staff member's attendance summary for the current month: six count icons, three appeal
 * counts and the staff's name, department and avatar. With flag 517 (entry from a company screen),
 * the staff comes from the intent; otherwise it is the signed-in user. In the 517 case the
 * activity broadcasts requests for fresh clock and appeal data and waits behind a dialog. onResume
 * and onUpdate both rebuild the view through initClockData, and an update of type 5 dismisses that
 * dialog. Tapping an appeal count opens UserAppealActivity on the matching tab.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.UserClockUtils;
import com.eldavo.app.views.UserIcon;
import com.eldavo.app.widgets.CircleImageView;

import java.util.Calendar;
import java.util.Locale;

public class UserClockActivity extends BaseActivity {
	// group 1
	private LinearLayout mLayoutCnt1;
	// group 2
	private LinearLayout mLayoutCnt2;
	/**
	 * Counts shown beside the six icons; index i lines up with mIconId[i] and with the i-th entry
	 * of the attendance_type string array.
	 */
	private int[] mIconNum = new int[6];
	private int[] mIconId = { R.drawable.user_clock, R.drawable.user_late, R.drawable.user_unclock, R.drawable.user_leave,
			R.drawable.user_tr, R.drawable.user_work };
	private String[] mIconText = null;
	private StaffInfo mInfo;
	private ImageView mImgRecord;
	private TextView mTextTitle;
	private TextView mTextDpat;
	private TextView mTextName;
	private CircleImageView mImgHead;
	private ImageView mImgBack;
	private TextView mTextDoing;
	private TextView mTextUnpass;
	private TextView mTextPass;

	// 判断是公司进入个人考勤界面是公司员工还是个人进入的
	private int mActivityFlag = 0;
	private ProgressDialog progDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_clock);
		initInfo();
		steupView();
		initAppeal();
	}

	private void showProgressDialog(String str) {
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
	 * @description 去掉设置界面考勤的新增记录
	 */
	private void setNotify() {
		// Loads the setting, zeroes notify2 and writes it back; this runs on every resume.
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class, this,
				Constats.XML_SETTING_INFO);
		info.setNotify2(0);
		XmlInfo.saveInfoToXml(info, MyApplication.getContext(),
				Constats.XML_SETTING_INFO);
	}

	/**
	 * @description 获取用户信息
	 */

	private void initInfo() {
		mActivityFlag = getIntent().getIntExtra("flag", 0);
		// Only value 517 reads the staff from the intent; when that extra is missing the screen
		// shows an error toast and finishes.
		if (mActivityFlag == 517) {
			mInfo = (StaffInfo) getIntent().getSerializableExtra("staff");
			if (mInfo == null) {
				Toast.makeText(this, "获取个人信息失败", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// 从服务器获取最新数据
				showProgressDialog("数据加载中,请稍候...");
				// The dialog opened here is dismissed in onUpdate once an update of type 5
				// arrives.
				sendUpdateBroadcast(); // 公司进入个人考勤需要发广播
			}
		} else {
			mInfo = NetDataUtils.getStaffInfo(MyUserInfo.getUserInfo()
					.getStaffId());
		}
	}

	/**
	 * @description 更新个人考勤信息
	 */
	private void sendUpdateBroadcast() {
		// Two broadcasts, one for clock records and one for applications and appeals, each
		// carrying the staff, user and company ids of the shown staff.
		Intent clockIntent = new Intent(Constats.NET_GET_CLOCK_RECORD_ACTION);
		clockIntent.putExtra("staffId", mInfo.getStaffId());
		clockIntent.putExtra("uid", mInfo.getUserId());
		clockIntent.putExtra("companyId", mInfo.getCompanyId());
		sendBroadcast(clockIntent);
		Intent appealIntent = new Intent(Constats.NET_GET_APPLY_APPEAL_ACTION);
		appealIntent.putExtra("staffId", mInfo.getStaffId());
		appealIntent.putExtra("uid", mInfo.getUserId());
		appealIntent.putExtra("companyId", mInfo.getCompanyId());
		sendBroadcast(appealIntent);
	}

	/**
	 * @description 设置该界面的显示
	 */

	private void steupView() {
		mImgBack = (ImageView) findViewById(R.id.ac_user_img_back);
		mTextTitle = (TextView) findViewById(R.id.ac_user_text_title);
		mImgHead = (CircleImageView) findViewById(R.id.ac_user_img_head);
		mTextName = (TextView) findViewById(R.id.ac_user_text_name);
		mTextDpat = (TextView) findViewById(R.id.ac_user_text_dpat);
		mLayoutCnt1 = (LinearLayout) findViewById(R.id.ac_user_layout_cnt1);
		mLayoutCnt2 = (LinearLayout) findViewById(R.id.ac_user_layout_cnt2);
		mImgRecord = (ImageView) findViewById(R.id.ac_user_img_record);

		// Calendar.MONTH is zero-based, so January yields 0 and the title shows 1.
		int month = Calendar.getInstance(Locale.CHINA).get(Calendar.MONTH) + 1;
		mTextTitle.setText("个人考勤(" + month + "月)");

		mImgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String getDepatName(int id) {
		DepartInfo d = NetDataUtils.getDeptInfo(id);
		return d != null ? d.getName() : "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		initClockData();
		setNotify();
	}

	private void toClockRecordActivity() {
		Intent intent = new Intent(UserClockActivity.this,
				MonthRecordActivity.class);
		// 若是公司员工进入,传入该员工的staffId和公司进入标识
		if (mActivityFlag == 517) {
			// Only the company entry passes a staff id and flag 1; otherwise the month record
			// screen gets no extras.
			intent.putExtra("staffId", mInfo.getStaffId());
			intent.putExtra("flag", 1);
		}
		startActivity(intent);
	}

	/**
	 * @description 初始化数据
	 */

	private void initData() {
		if (mActivityFlag == 517) {
			// For a company entry the counts use the current year-month string and the shown
			// staff's ids; otherwise UserClockUtils's no-argument counts are used.
			String month = NetDataUtils.getYearMonthString(System
					.currentTimeMillis());
			mIconNum[1] = UserClockUtils.getLateCount(month, mInfo.getStaffId(), mInfo.getCompanyId());
			mIconNum[2] = UserClockUtils.getUnClockCount(month, mInfo.getStaffId(), mInfo.getCompanyId());
			mIconNum[3] = UserClockUtils.getLeaveCount(month, mInfo.getStaffId(), mInfo.getCompanyId());
			mIconNum[4] = UserClockUtils.getTrvalCount(month, mInfo.getStaffId(), mInfo.getCompanyId());
			mIconNum[5] = UserClockUtils.getOvertimeCount(month, mInfo.getStaffId(), mInfo.getCompanyId());
			mIconNum[0] = UserClockUtils.getNormalClockCount(month, mInfo.getStaffId(), mInfo.getCompanyId());
		} else {
			mIconNum[1] = UserClockUtils.getLateCount();
			mIconNum[2] = UserClockUtils.getUnClockCount();
			mIconNum[3] = UserClockUtils.getLeaveCount();
			mIconNum[4] = UserClockUtils.getTrvalCount();
			mIconNum[5] = UserClockUtils.getOvertimeCount();
			mIconNum[0] = UserClockUtils.getNormalClockCount();
		}
		// A negative normal-clock count is shown as 0.
		if (mIconNum[0] <= 0) {
			mIconNum[0] = 0;
		}
	}

	private void initView() {
		initData();
		mIconText = getResources().getStringArray(R.array.attendance_type);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Width 0 with weight 0.33 gives each icon about a third of its row.
		params.width = 0;
		params.weight = 0.33f;

		// Both rows are cleared first because this runs on every resume and update; without it the
		// icons would pile up.
		mLayoutCnt1.removeAllViews();
		mLayoutCnt2.removeAllViews();
		for (int i = 0; i < 6; i++) {
			UserIcon icon = new UserIcon(UserClockActivity.this);
			if (mActivityFlag == 517) {
				// Icons opened from a company entry carry intent flag 513.
				icon.setIntentFlag(513);
			}
			icon.setTag(i);
			icon.setUserId(mInfo.getUserId());
			icon.setStaffId(mInfo.getStaffId());
			icon.setContent(mIconId[i], mIconText[i] + "(" + mIconNum[i] + ")");
			// i / 3 splits the six icons into rows: indices 0 to 2 go to the first row and 3 to 5
			// to the second.
			if ((i / 3) == 0) {
				mLayoutCnt1.addView(icon.getView(), params);
			} else if ((i / 3) == 1) {
				mLayoutCnt2.addView(icon.getView(), params);
			}
		}
	}

	private void initAppeal() {
		mTextDoing = (TextView) findViewById(R.id.ac_user_text_doing2);
		// The tags use the tab values UserAppealActivity reads from "param" (32 pending, 64
		// rejected, 48 passed), so one listener serves all three views.
		mTextDoing.setTag(Integer.valueOf(32));
		mTextUnpass = (TextView) findViewById(R.id.ac_user_text_unpass2);
		mTextUnpass.setTag(Integer.valueOf(64));
		mTextPass = (TextView) findViewById(R.id.ac_user_text_pass2);
		mTextPass.setTag(Integer.valueOf(48));
		
		View.OnClickListener mListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toUserAppealActivity((Integer)v.getTag());
			}
		};
		
		mTextDoing.setOnClickListener(mListener);
		mTextUnpass.setOnClickListener(mListener);
		mTextPass.setOnClickListener(mListener);
	}
	
	private void initClockData(){
		initView();
		mTextDoing.setText(" " +UserClockUtils.getAppealWaitCount(mInfo.getStaffId(), mInfo.getCompanyId()));
		mTextUnpass.setText(" " +UserClockUtils.getAppealRejectCount(mInfo.getStaffId(), mInfo.getCompanyId()));
		mTextPass.setText(" " +UserClockUtils.getAppealPassCount(mInfo.getStaffId(), mInfo.getCompanyId()));
		
		mTextName.setText(mInfo.getName());
		// Shows the department name, then "-" and the position when one is set, e.g.
		// "Sales-Manager". A missing department gives an empty name, so only "-Manager" would
		// show.
		String depat = getDepatName(mInfo.getDeptId());
		if (!TextUtils.isEmpty(mInfo.getPostion())) {
			depat = depat + "-" + mInfo.getPostion();
		}
		mTextDpat.setText(depat);
		mImgRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toClockRecordActivity();
			}
		});

		// The avatar is requested only when its string is non-empty; otherwise the layout's
		// default image stays.
		if (!TextUtils.isEmpty(mInfo.getAvatar())) {
			ImageLoader.getInstance().displayImage(mInfo.getAvatar(),
					mImgHead);
		}
	}
	
	private void toUserAppealActivity(int flag){
		Intent intent = new Intent(this, UserAppealActivity.class);
		intent.putExtra("param", flag);
		intent.putExtra("staffId", mInfo.getStaffId());
		// Company and department ids are passed only in brother-company mode; otherwise
		// UserAppealActivity falls back to the signed-in user's ids.
		if (isBrotherCompanyModel()) {
			intent.putExtra("companyId", InitUtils.sBrotherCompany);
			intent.putExtra("deptId", mInfo.getDeptId());
		}
		startActivity(intent);
	}
	
	private boolean isBrotherCompanyModel(){
		CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, this, Constats.XML_COMPANY_INFO_NAME);
		// True only when sBrotherCompany is positive and differs from the stored company id: 0
		// gives false, 7 against a stored 7 gives false, 7 against 3 gives true.
		return !(InitUtils.sBrotherCompany <= 0 || InitUtils.sBrotherCompany == info.getCompanyId());
	}
	@Override
	protected void onUpdate(int type) {
		super.onUpdate(type);
		// Any update redraws the counts and profile; only type 5 ends the loading dialog.
		initClockData();
		if (type == 5) {
			dissmissProgressDialog();
		}
	}
}
