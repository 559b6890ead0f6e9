/*
 * Shows a department's attendance records, either for one day (mRecordFlag 1, the default) or for
 * a whole month (mRecordFlag 0). setup picks the starting department and company, then loadRecord
 * sends a request through HttpNetCore.core.netGetToken. The result listener passes the JSON to
 * paserDeptRecord, which adds one DeptRecordItem for each record key it finds and shows or hides
 * the no-data image. Tapping the name, date or switch opens DepatSelectActivity, opens a date
 * picker, or flips the mode. onActivityResult reloads only when the returned selection differs
 * from the current one.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.DepatDayRecords;
import com.eldavo.app.model.net.DeptRecord;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.DeptRecordItem;
import com.eldavo.app.views.dialog.MyDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeptRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mImgBack;
	private TextView mTextDate;
	private LinearLayout mLayoutMonthCnt;
	private LinearLayout mLayoutDayCnt;
	private TextView mTextName;
	private ImageView mImgSwitch;

	/**
	 * 1 means day view and 0 means month view; every mode branch tests only these two values.
	 */
	private int mRecordFlag = 1;

	private ImageView mImgNoData;
	/**
	 * The department the screen started with; the department picker is always opened from here,
	 * even after another department has been chosen.
	 */
	private int mUserDepatId;
	private TextView mTextTitle;
	private ProgressDialog progDialog = null;
	private int mDepatId;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mParam;
	/**
	 * 0 means use the locally known company: setDepatName then reads the XML CompanyInfo, and
	 * addRecordItem reads MyUserInfo.
	 */
	private int mCompanyId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dept_record);

		mParam = this.getIntent().getIntExtra("param", 0);
		
		steupView();
		initView();
	}

	private void steupView() {
		mTextTitle = (TextView) findViewById(R.id.ac_dept_record_text_title);
		mImgBack = (ImageView) findViewById(R.id.ac_dept_record_img_back);
		mTextDate = (TextView) findViewById(R.id.ac_dept_record_text_time);
		mLayoutMonthCnt = (LinearLayout) findViewById(R.id.ac_dept_record_layout_month_cnt);
		mLayoutDayCnt = (LinearLayout) findViewById(R.id.ac_dept_record_layout_day_cnt);
		mTextName = (TextView) findViewById(R.id.ac_dept_record_text_name);
		mImgSwitch = (ImageView) findViewById(R.id.ac_dept_record_img_switch);

		mImgNoData = (ImageView) findViewById(R.id.ac_record_img_no_data);

		// With param 144 the root department of InitUtils.sBrotherCompany is used. Otherwise HR
		// users start at their company's root department when it exists, and everyone else starts
		// at their own department.
		if(mParam == 144){
			DepartInfo d = NetDataUtils.getRootDepat(InitUtils.sBrotherCompany);
			if(d!=null){
				mDepatId = d.getDeptId();
			}
			mCompanyId = InitUtils.sBrotherCompany;
		}else{
			if(NetDataUtils.isCompanyHr()){
				DepartInfo d = NetDataUtils.getRootDepat();
				if(d!=null){
					mDepatId = NetDataUtils.getRootDepat().getDeptId();
				}else{
					mDepatId = MyUserInfo.getUserInfo().getDepatId();
				}
			}else{
				mDepatId = MyUserInfo.getUserInfo().getDepatId();
			}
			mCompanyId = 0;
		}

		mUserDepatId = mDepatId;

		setDepatName(mDepatId);
	}
	
	/**
	 * Resolves the company (0 becomes the stored company id) before looking up the name; the label
	 * is left unchanged when the department is not found.
	 */
	private void setDepatName(int id){
		int cpid = mCompanyId;
		if(cpid == 0){
			CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(
					CompanyInfo.class, this, Constats.XML_COMPANY_INFO_NAME);
			cpid = info.getCompanyId();
		}
		
		DepartInfo d = NetDataUtils.getDeptInfo(id, cpid);
		if(d!=null){
			mTextName.setText(d.getName());
		}
	}

	private void initView() {

		mImgBack.setOnClickListener(this);
		mTextDate.setOnClickListener(this);
		mTextName.setOnClickListener(this);
		mImgSwitch.setOnClickListener(this);

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Calendar.MONTH is zero-based, so March is stored as 2 and shown or sent as 3 by adding
		// 1.
		mMonth = calendar.get(Calendar.MONTH);
		mYear = calendar.get(Calendar.YEAR);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		loadRecord(true);
	}

	/**
	 * The progress dialog opened here is dismissed inside each request listener, whether the
	 * request succeeds or fails.
	 */
	private void loadRecord(boolean refresh) {
		showProgressDialog(getString(R.string.data_loading));
		if (mRecordFlag == 0) {
			loadMonthRecords();
			mTextTitle.setText(getString(R.string.month_check));
		} else if (mRecordFlag == 1) {
			loadDayRecords(mDepatId, refresh);
			mTextTitle.setText(getString(R.string.day_check));
		}
	}

	private void loadDayRecords(int depatId, boolean refresh) {
		mTextDate.setText(new StringBuilder().append(mMonth + 1)
				.append(getString(R.string.global_text_month)).append(mDay)
				.append(getString(R.string.global_text_day)).toString());

		mLayoutDayCnt.setVisibility(View.VISIBLE);
		mLayoutMonthCnt.setVisibility(View.GONE);
		mLayoutDayCnt.removeAllViews();
		DepatDayRecords records = new DepatDayRecords();
		// Builds midnight of the selected day in the default time zone and sends it as seconds
		// since the epoch, cast to int.
		Calendar c = Calendar.getInstance();
		c.set(mYear, mMonth, mDay);

		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		records.setDeptId(depatId);
		records.setCompanyId(mCompanyId);

		long time = c.getTimeInMillis() / 1000;
		records.setTime((int)time);
		HttpNetCore.core.netGetToken(records, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				// On success the JSON is parsed; on failure a toast shows the server message, and
				// in both cases the dialog is closed.
				if (result.erroCode == NetBaseResult.SUCCESS) {
					paserDeptRecord(result);
				} else {
					showMessage(getString(R.string.get_dept_check_failed)
							+ result.errorMsg);
				}
				dissmissProgressDialog();
			}
		});
	}

	private void loadMonthRecords() {
		mTextDate.setText(new StringBuilder().append(mYear)
				.append(getString(R.string.global_text_year)).append(mMonth + 1)
				.append(getString(R.string.global_text_month)).toString());
		mLayoutMonthCnt.setVisibility(View.VISIBLE);
		mLayoutDayCnt.setVisibility(View.GONE);
		mLayoutMonthCnt.removeAllViews();
		DeptRecord deptRecord = new DeptRecord();
		deptRecord.setMonth(mMonth + 1);
		deptRecord.setYear(mYear);
		deptRecord.setDeptId(mDepatId);
		deptRecord.setCompanyId(mCompanyId);
		HttpNetCore.core.netGetToken(deptRecord, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				if (result.erroCode == NetBaseResult.SUCCESS) {
					paserDeptRecord(result);
				} else {
					showMessage(getString(R.string.get_dept_check_failed)
							+ result.errorMsg);
				}
				dissmissProgressDialog();
			}
		});
	}

	private void showMessage(final String message) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(DeptRecordActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Creates one record row for a single array and adds it to whichever container matches the
	 * mode at the moment the runnable runs.
	 */
	private void addRecordItem(final JSONArray content, final int type) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DeptRecordItem item = new DeptRecordItem(
						DeptRecordActivity.this);
				int cpid = mCompanyId;
				if(mCompanyId==0){
					cpid = MyUserInfo.getUserInfo().getCompanyId();
				}
				item.setCompanyId(cpid);
				item.setTypeFlag(mRecordFlag);
				item.setContent(content, type);
				if (mRecordFlag == 0) {
					mLayoutMonthCnt.addView(item.getView());
				} else if (mRecordFlag == 1) {
					mLayoutDayCnt.addView(item.getView());
				}
			}
		});
	}

	/**
	 * Two-array variant: it uses both arrays when both exist, otherwise whichever one is non-null;
	 * when both are null the row is still added, just without content.
	 */
	private void addRecordItem(final JSONArray content1,
			final JSONArray content2, final int type) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				DeptRecordItem item = new DeptRecordItem(
						DeptRecordActivity.this);
				item.setTypeFlag(mRecordFlag);
				if (content1 != null && content2 != null) {
					item.setContent(content1, content2, type);
				} else if (content1 != null) {
					item.setContent(content1, type);
				} else if (content2 != null) {
					item.setContent(content2, type);
				}
				if (mRecordFlag == 0) {
					mLayoutMonthCnt.addView(item.getView());
				} else if (mRecordFlag == 1) {
					mLayoutDayCnt.addView(item.getView());
				}
			}
		});
	}

	/**
	 * 0 hides the no-data image; 1 shows it and empties both containers; any other value changes
	 * nothing.
	 */
	private void setNoDataModel(final int type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (type == 0) {
					// 有数据
					mImgNoData.setVisibility(View.GONE);
				} else if (type == 1) {
					// 无数据
					mImgNoData.setVisibility(View.VISIBLE);
					mLayoutDayCnt.removeAllViews();
					mLayoutMonthCnt.removeAllViews();
				}
			}
		});

	}

	/**
	 * Month results are nested under "retList". Day mode uses different type codes for
	 * "noclockout"/"noclockin" when the selected day is today (10/9) than for other days (5/4).
	 * The keys from "late" onward are read in both modes. dataFlag becomes true if any key is
	 * present. If "retList" is missing, the exception skips every addItem call, so the no-data
	 * state is shown.
	 */
	private void paserDeptRecord(NetBaseResult result) {
		if (result.object == null) {
			setNoDataModel(1);
		} else {
			boolean dataFlag = false;
			try {
				JSONObject ret = result.object;
				if (mRecordFlag == 0) {
					ret = result.object.getJSONObject("retList");
				}
				if (mRecordFlag == 1) {
					if (addItem(ret, "clockin", 7))
						dataFlag = true;
					if (addItem(ret, "clockout", 8))
						dataFlag = true;

					// Today and the selected day are compared as formatted year-month-day strings,
					// so the time of day plays no part.
					String todayKey = NetDataUtils
							.getYearMonthDayString(System.currentTimeMillis());
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, mYear);
					c.set(Calendar.MONTH, mMonth);
					c.set(Calendar.DAY_OF_MONTH, mDay);
					String selectedKey = NetDataUtils
							.getYearMonthDayString(c.getTimeInMillis());
					if (todayKey.equals(selectedKey)) {
						if (addItem(ret, "noclockout", 10))
							dataFlag = true;
						if (addItem(ret, "noclockin", 9))
							dataFlag = true;
					} else {
						if (addItem(ret, "noclockout", 5))
							dataFlag = true;
						if (addItem(ret, "noclockin", 4))
							dataFlag = true;
					}
				} else if (mRecordFlag == 0) {
					if (addItem(ret, "normal", 7))
						dataFlag = true;
					if (addItem(ret, "noclockout", 5))
						dataFlag = true;
					if (addItem(ret, "noclockin", 4))
						dataFlag = true;
				}
				if (addItem(ret, "late", 0))
					dataFlag = true;
				if (addItem(ret, "leave", 1))
					dataFlag = true;
				if (addItem(ret, "wark", 2))
					dataFlag = true;
				if (addItem(ret, "travel", 3))
					dataFlag = true;
				if (addItem(ret, "noclocktravel", 6))
					dataFlag = true;

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (dataFlag) {
				setNoDataModel(0);
			} else {
				setNoDataModel(1);
			}
		}

	}

	/**
	 * Returns true only when the key exists and holds a JSON array; a non-array value throws
	 * inside getJSONArray, is caught, and gives false without adding a row.
	 */
	private boolean addItem(JSONObject obj, String key, int type) {
		try {
			if (obj.has(key)) {
				JSONArray items = obj.getJSONArray(key);
				addRecordItem(items, type);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * One dialog is created lazily and reused; each call only updates its message and shows it
	 * again.
	 */
	private void showProgressDialog(String message) {
		if (progDialog == null) {
			progDialog = new ProgressDialog(DeptRecordActivity.this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(message);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Either key may be missing; addRecordItem is called even when neither is found, and the
	 * result reports whether at least one was found.
	 */
	private boolean addItem(JSONObject obj, String key1, String key2, int type) {
		boolean found = false;
		JSONArray items1 = null;
		JSONArray items2 = null;
		try {
			if (obj.has(key1)) {
				items1 = obj.getJSONArray(key1);
				found = true;
			}
			if (obj.has(key2)) {
				items2 = obj.getJSONArray(key2);
				found = true;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		addRecordItem(items1, items2, type);
		return found;
	}

	/**
	 * Month mode opens MonthSelectActivity (request 768) with the zero-based month. Day mode opens
	 * MonthRecordActivity in selection mode (request 1280) with the full date.
	 */
	private void clickWithSelectTime() {
		if (mRecordFlag == 0) {
			Intent intent = new Intent(DeptRecordActivity.this,
					MonthSelectActivity.class);
			intent.putExtra("year", mYear);
			intent.putExtra("month", mMonth);
			intent.putExtra("param", mParam);
			startActivityForResult(intent, 768);
		} else if (mRecordFlag == 1) {
			Intent intent = new Intent(DeptRecordActivity.this,
					MonthRecordActivity.class);
			intent.putExtra("selected", true);
			intent.putExtra("year", mYear);
			intent.putExtra("month", mMonth);
			intent.putExtra("day", mDay);
			startActivityForResult(intent, 1280);
		}
	}

	private void clickWithSwitch() {
		// Flips between the two modes and reloads the newly selected mode.
		mRecordFlag = mRecordFlag == 0 ? 1 : 0;
		loadRecord(false);
	}

	/**
	 * On each update from BaseActivity the manager check is run again, and if it fails a dialog
	 * offers only a button that closes this screen.
	 */
	@Override
	protected void onUpdate(int type) {
		super.onUpdate(type);
		if (!checkManager()) {
			showDialog();
		}
	}

	private void showDialog() {
		MyDialog dialog = new MyDialog(DeptRecordActivity.this,
				R.style.MyDialog);
		dialog.show();
		dialog.setDialogStyle(1);
		dialog.setOkImg(R.drawable.dialog_button);
		dialog.setOkText(getString(R.string.re_back));
		dialog.setMessage(getString(R.string.manger_cancle_notice));
		dialog.setOkClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DeptRecordActivity.this.finish();
			}
		});
	}

	/**
	 * True when the user leads their own department or is company HR.
	 */
	private boolean checkManager() {
		DepartInfo info = NetDataUtils.getDeptInfo(MyUserInfo.getUserInfo()
				.getDepatId());
		if ((info != null && info.getLeaderId() == MyUserInfo.getUserInfo()
				.getStaffId()) || NetDataUtils.isCompanyHr()) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_dept_record_img_back:
			finish();
			break;
		case R.id.ac_dept_record_text_name:
			Intent intent = new Intent(DeptRecordActivity.this,
					DepatSelectActivity.class);
			intent.putExtra("depatId", mUserDepatId);
			intent.putExtra("param", mParam);
			startActivityForResult(intent, 1024);
			break;
		case R.id.ac_dept_record_text_time:
			clickWithSelectTime();
			break;
		case R.id.ac_dept_record_img_switch:
			clickWithSwitch();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on the result code the child activity sets, for example DepatSelectActivity's
		// setResult(1024); any other code, including a cancelled picker, falls to default and does
		// not read data.
		switch(resultCode){
		case 768:
			int year = data.getIntExtra("year", mYear);
			int month = data.getIntExtra("month", mMonth);
			if (year != mYear || month != mMonth) {
				mYear = year;
				mMonth = month;
				// Calls loadMonthRecords directly, so no progress dialog is opened for this reload
				// and the title is not reset.
				loadMonthRecords();
			}
			break;
		case 1024:
			int depatId = data.getIntExtra("depatId", mDepatId);
			if (mDepatId != depatId) {
				mDepatId = depatId;
				// Clears the month list, updates the name label, and reloads whichever mode is
				// active.
				mLayoutMonthCnt.removeAllViews();
				setDepatName(mDepatId);
				loadRecord(true);
			}
			break;
		case 1280:
			int y = data.getIntExtra("year", mYear);
			int m = data.getIntExtra("month", mMonth);
			int d = data.getIntExtra("day", mDay);

			if (y != mYear || m != mMonth || d != mDay) {
				mYear = y;
				mMonth = m;
				mDay = d;
				loadRecord(true);
			}
			break;
		default:
			break;
		}
		
	}

}
