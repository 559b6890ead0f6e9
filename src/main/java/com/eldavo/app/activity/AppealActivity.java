/*
 * Lets a user appeal an attendance record. It loads the record, shows its date, time and kind,
 * lists the leaders the appeal goes to, and posts a description with the record id and appeal
 * type. onCreate closes the screen unless NetDataUtils.checkDepatLeader() is true or the flag
 * extra is 48; flag 48 also makes the screen read-only by disabling the text and hiding the post
 * button. initView fills mWorkId and mType, which postAppeal later reads. A successful post sets
 * the local record's appeal status to 2, sends update notices 1 and 2, and finishes with result
 * 48.
 */
package com.eldavo.app.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.dao.ModelUpdate;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.SubmitAppeal;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.AddressUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于申诉页面
 */
public class AppealActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText mEditDesc;
	/**
	 * Static, so it outlives the activity; onCreate clears it each time the screen is set up.
	 */
	public static List<StaffInfo> mSelectedList = new ArrayList<StaffInfo>();
	private LinearLayout mLayoutAppeal;
	private TextView mTextTitle;
	private TextView mTextTime;
	private TextView mTextDay;
	private TextView mTextPost;
	private ImageView mImgBack;
	
	private int mType = 2;

	private int mWorkId = 0;
	
	private int mFlag =0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_appeal);
		mFlag = getIntent().getIntExtra("flag", 0);
		if (!(NetDataUtils.checkDepatLeader() == true) && !(mFlag == 48)) {

			Toast.makeText(this,
					getResources().getString(R.string.ac_text_no_leader),
					Toast.LENGTH_SHORT).show();
			finish();

		} else {
			steupView();
			initView();
			mSelectedList.clear();
		}
	}
	
	private void steupView() {
		mTextDay = (TextView)findViewById(R.id.ac_appeal_text_day);
		mTextTime = (TextView)findViewById(R.id.ac_appeal_text_time);
		mImgBack = (ImageView)findViewById(R.id.ac_appeal_img_back);
		mTextPost = (TextView) findViewById(R.id.ac_appeal_text_post);
		mEditDesc = (EditText) findViewById(R.id.ac_appeal_edit_only_desc);
		mTextTitle = (TextView)findViewById(R.id.ac_appeal_text_title);
		mLayoutAppeal = (LinearLayout) findViewById(R.id.ac_appeal_layout_user_appeal);
				
		mImgBack.setOnClickListener(this);
		mTextPost.setOnClickListener(this);
		
		mEditDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
		//添加申诉层级
		addLeaderUser();
	}
	
	/**
	 * 获取应该申诉的部门
	 */
	
	private DepartInfo getDisDeptList(int deptId) {

		// Walks up from deptId while the department has a parent and either has no leader or is
		// led by the current user. It returns the first department that stops the walk, the root,
		// or null if a lookup fails. Example: the user leads dept 5 (parent 2), dept 2 has no
		// leader and dept 1 is the root, so dept 1 is returned.
		DepartInfo d = NetDataUtils.getDeptInfo(deptId);
		if (d == null) {
			d = null;
		} else {
			if (!(d.getParentId() == 0)) {
				if (d.getLeaderId() == 0) {
					d = getDisDeptList(d.getParentId());
				} else {
					if (MyUserInfo.getUserInfo().getStaffId() == d
							.getLeaderId()) {
						d = getDisDeptList(d.getParentId());
					}
				}
			}
		}
		return d;
	}
	/**
	 * 添加申诉层级信息
	 */
	private void addLeaderUser() {
		
		// First level is the nearest department above the user that has a leader; it is shown only
		// if its leaderId is positive.
		DepartInfo d = getDisDeptList(MyUserInfo.getUserInfo().getDepatId());
		if(d!=null&&d.getLeaderId()>0){
			addLeaderInfo(d);
		}

		// The root leader is added as a second level, unless the root is the department found
		// above.
		DepartInfo ds = NetDataUtils.getRootDepat();
		if (ds != null && ds.getLeaderId() > 0 && (d == null || d.getDeptId() != ds.getDeptId())) {
			addLeaderInfo(ds);
		}
		
	}
	
	private void addLeaderInfo(DepartInfo d){
		StaffInfo info = NetDataUtils.getStaffInfo(d.getLeaderId());
		if(info!=null){
			addUserView(info);
		}
	
	}

	
	private void addUserView(final StaffInfo info) {
		// The view work is posted to the UI thread, so leader entries can be added from any
		// thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AddressUser user = new AddressUser(AppealActivity.this);
				user.setContent(info);
				user.setFlag(0x408);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 0.25f;
				mLayoutAppeal.addView(user.getView(), params);

			}
		});
	}
	/**
	 * Maps a record to an appeal type. Result 2 gives 2; result 3 or more gives 3 for type 1 and 4
	 * for type 2; anything else stays 2. For example, result 3 with type 2 gives 4.
	 */
	private int getAppealType(WorkRecord r){
		int type = 2;
		
		if(r.getResult()==2){
			type = 2;
		}else if(r.getResult()>=3){
			if(r.getType()==1){
				type = 3;
			}else if (r.getType()==2){
				type = 4;
			}
		}
		return type;
	}
	private int getWorkTime(WorkRecord r){
		int time;
	
		// Result 2 uses the clock time and other results use the work time; both are milliseconds
		// and are returned as whole seconds.
		if(r.getResult()==2){
			time = (int)(r.getClockTime()/1000);
		}else{
			time = (int)(r.getWorkTime()/1000);
		}
		
		return time;
	}
	
	private int getWorkId(WorkRecord r){
		return r.getRecordId();
	}
	
	private void initWithData(WorkRecord model,int type){
		String str;
		mWorkId = getWorkId(model);
		mType = type;

		if(type == 2){
			str = getString(R.string.ac_text_late);
		}else if(type==3){
			str = getString(R.string.ac_onduty_forget_clock);
		}else if(type==4){
			str = getString(R.string.ac_offduty_forget_clock);
		}else{
			str = getString(R.string.ac_travel_forget_clock);
		}
		
		mTextTitle.setText(str+getString(R.string.ac_text_appeal));
		
		int workTime = getWorkTime(model);
		
		setAppealInfoTime(workTime, str);
	}
	
	private void setAppealInfoTime(int workTime,String tag){
		
		// The seconds are widened to long before multiplying, because an int product would
		// overflow for any time past about 2,147,483 seconds.
		long s = (long)workTime*1000L;
		Date d = new Date(s);
		
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String timeStart = formatter.format(d);

		// The day text is month then day, using the label strings from resources; formatting uses
		// the device's default time zone.
		SimpleDateFormat formatter1 = new SimpleDateFormat("MM"+getString(R.string.global_text_month)+"dd"+getString(R.string.global_text_day),Locale.CHINA);
		String dateStart = formatter1.format(d);
		
		mTextDay.setText(dateStart);
		mTextTime.setText(timeStart+"  "+tag);
	}
	
	private void initView(){
		int param = getIntent().getIntExtra("param", 0);
		// param 0 takes the WorkRecord passed in the model extra. A param above 1 reads workId
		// from the JSON values extra and looks the record up, finishing the screen if either is
		// missing.
		if(param==0){
			WorkRecord model = (WorkRecord)getIntent().getSerializableExtra("model");
			int type = getAppealType(model);
			initWithData(model, type);
		}else if(param>1){
			try {
				String str = getIntent().getStringExtra("values");
				if(str==null){
					finish();
					return;
				}
				
				JSONObject object = new JSONObject(str);
				int workId = object.getInt("workId");
				WorkRecord workRecord = NetDataUtils.getWorkRecorde(workId);
				if(workRecord==null){
					finish();
					return;
				}
				int type = getAppealType(workRecord);
				initWithData(workRecord, type);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.node_info_error), Toast.LENGTH_SHORT).show();
				finish();
			}
			
		}
		
		int flag = getIntent().getIntExtra("flag", 0);
		if(48 == flag){
			mEditDesc.setEnabled(false);
			mTextPost.setVisibility(View.GONE);
		}
	}
	

	/**
	 * 用于提交申诉
	 */
	private void postAppealWithDesc(String str){
		
		String desc = mEditDesc.getText().toString();
		// An empty description only shows a message and posts nothing.
		if(TextUtils.isEmpty(desc)){
			showMessage(getString(R.string.input_explain_content));
		}else{
			// The caller's string is left open, so this closes it; JSONObject.quote escapes the
			// text so that quotes inside it keep the JSON valid. With mWorkId 15 and mType 3 the
			// result is {"workId":15,"appealType":4,"desc":"..."}.
			str += ",\"desc\":"+JSONObject.quote(desc)+"}";
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("param", str);
			
			postWithToken(param);
		}
		
	}
	private void postAppeal(){
		
		// The sent appealType is mType + 1, mType being the type the record maps to.
		String str = "{\"workId\":"+mWorkId+",\"appealType\":"+(mType+1);
		postAppealWithDesc(str);
		
		Log.i("info", ""+mWorkId);
		
	}
		
	private void postWithToken(HashMap<String, String> param){
		HttpNetCore.core.netGetToken(new SubmitAppeal(), param, new NetResultListener() {
			
			@Override
			public void onResult(NetBaseResult result) {
				// Only a SUCCESS code updates the local database and closes the screen; any other
				// code shows the server's error message after the failure text.
				if(result.erroCode==NetBaseResult.SUCCESS){
					updateDatabase();
					postSuccess();
				}else{
					showMessage(getString(R.string.appeal_submit_failed)+","+result.errorMsg);
				}
			}
		});
	}
	
	private void postSuccess(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showMessage(getString(R.string.appeal_submit_success));
				finishActivity();
			}
		});
	}
	
	/**
	 * 用于修改数据库信息
	 */
	private void updateDatabase() {
		
		//数据更新
		WorkRecord record = new WorkRecord();
		record.setRecordId(mWorkId);
		int cid;
		// The record is looked up under the brother company when one is set, and under the user's
		// own company otherwise.
		if(InitUtils.sBrotherCompany==0){
			cid= MyUserInfo.getUserInfo().getCompanyId();
		}else{
			cid = InitUtils.sBrotherCompany;
		}
		record.setCompanyId(cid);
		record = (WorkRecord) ModelQuery.find(record);
		record.setAppealStatus(2);
		ModelUpdate.update(record);
		
		MyApplication.sendUpdateData(1);
		MyApplication.sendUpdateData(2);
	}
	
	/**
	 * 关闭页面
	 */
	private void finishActivity() {
		
		// Reports result code 48 to the activity that started this one before closing.
		setResult(48);
		finish();
	}
	
	private void showMessage(final String str){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppealActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ac_appeal_text_post:
			//提交申诉
			postAppeal();
			break;
		case R.id.ac_appeal_img_back:
			finish();
			break;
			

		default:
			break;
		}
		
	}
}
