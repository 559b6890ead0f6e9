/*
 * Shows one company invitation with a logo, the company name and the invitation time, plus reject
 * and join buttons whose handlers the caller installs. The views are found in onCreate, so
 * setupView and the two click setters only work after the dialog has been created. Before that,
 * their null checks make them do nothing. setupView reads every value from the first object of a
 * JSON array.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.widgets.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class SingleCompanyDialog extends Dialog{

	private TextView mCompanyName;			//公司名
	private TextView mInvitationTime;		//邀请时间
	private Button mReject; 				//拒绝
	private Button mJoin; 					//加入
	private CircleImageView mCompanyLogo;	//公司邀请LOGO
	private Context mContext;

	public SingleCompanyDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public SingleCompanyDialog(Context context,int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_single_company);
		initView();
	}
	
	private void initView() {
		mCompanyLogo = (CircleImageView)findViewById(R.id.invitation_company_item_logo);
		mCompanyName = (TextView)findViewById(R.id.invitation_caompany_name);
		mInvitationTime = (TextView)findViewById(R.id.invitation_time);
		mReject = (Button)findViewById(R.id.invitation_reject);
		mJoin = (Button)findViewById(R.id.invitation_join);
		
	}
	
	public void setupView(JSONArray array){
		try {
			// An empty array or a missing key throws JSONException, which is caught below; values
			// already set before the failure stay on screen.
			String logoString = array.getJSONObject(0).getString("logo");
			// An empty logo string falls back to the bundled info_logo drawable.
			if (!TextUtils.isEmpty(logoString)) {
				SingleCompanyDialog.this.setCompanyLogo(logoString);
			}else {
				SingleCompanyDialog.this.setCompanyLogo(R.drawable.info_logo);
			}
			SingleCompanyDialog.this.setCompanyName(array.getJSONObject(0).getString("companyName"));
			SingleCompanyDialog.this.setInvitationTime(array.getJSONObject(0).getString("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	private void setCompanyLogo(int resId){
		if(mCompanyLogo != null){
			mCompanyLogo.setImageResource(resId);
		}
	}
	private void setCompanyLogo(String url){
		if(mCompanyLogo != null){
			// The shared ImageLoader instance loads the URL into the view, so the image can appear
			// after this call returns.
			ImageLoader.getInstance().displayImage(url, mCompanyLogo);
		}
	}
	
	private void setCompanyName(String strName){
		if (null != mCompanyName) {
			mCompanyName.setText(strName);
		}
	}
	
	private void setInvitationTime(String strTime){
		if (null != mInvitationTime) {
			mInvitationTime.setText(strTime);
		}
	}
	
	/**
	 * Replaces any earlier handler, and does nothing if called before onCreate has found the
	 * button.
	 */
	public void setRejectClickListener(View.OnClickListener onClickListener){
		if(mReject != null){
			mReject.setOnClickListener(onClickListener);
		}
	}
	
	public void setJoinClickListener(View.OnClickListener onClickListener){
		if(mJoin != null){
			mJoin.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void show() {
		super.show();
	}
}
