/*
 * Draws one time-flow node as a row: a time on the left, a flag icon and a description on the
 * right. setTimeFlow fills the row from the node and stores it in mTimeFlow, which onClick and the
 * appeal dialog read later. refresView places the row on the curve as the list scrolls. A tap
 * first passes the company check. It then either opens the node's target activity or, for
 * accept-appeal nodes, shows a dialog. The dialog posts the user's choice to the server and
 * reports the result through mHandler as a toast.
 */
package com.eldavo.app.views.timeflow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.ImageTimePosition;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.item.TimeItem;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.net.UserTestify;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.TimeItemUtils;
import com.eldavo.app.utils.TimeType;
import com.eldavo.app.views.dialog.AcceptAppealDialog;
import com.eldavo.app.views.dialog.MyDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@LayoutId(id = R.layout.time_item_horizontal)
public class TimeFlowHorizontalView extends TimeFlowView implements
		View.OnClickListener {
	@ViewId(id = R.id.item_horizontal_text_left)
	private TextView mTextLeft;
	@ViewId(id = R.id.item_horizontal_text_right)
	private TextView mTextRight;
	@ViewId(id = R.id.item_horizontal_img_flag)
	private ImageView mImgFlag;
	@ViewId(id = R.id.item_horizontal_layout_right)
	private RelativeLayout mLayoutRight;
	/**
	 * Work type labels, indexed by workType - 2 in showAcceptDialog.
	 */
	private String[] strWorkType;
	private ProgressDialog progDialog;
	/**
	 * Created with no looper argument, so it is bound to the constructing thread's looper. Submit
	 * results become toasts there whatever thread the network callback runs on: what -1 means
	 * success and 1 means failure.
	 */
	private Handler mHandler;
	public TimeFlowHorizontalView(Context context) {
		super(context);
		strWorkType = mContext.getResources()
				.getStringArray(R.array.time_flow_horizontal_view_str_work_type);
		mLayoutRight.setOnClickListener(this);
		mTextRight.setOnClickListener(this);

		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == -1){
					showMessage(mContext.getString(R.string.time_flow_horizontal_view_submit_success));
				} else if(msg.what == 1){
					showMessage(mContext.getString(R.string.time_flow_horizontal_view_submit_failed));
				}
			}
		};
	}
	
	private void showMessage(final String message){
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	// Scale the item by its vertical position and shift it onto the time curve
	@Override
	public void refresView() {
		int[] location = new int[2];
		View mView = getView();
		mView.getLocationInWindow(location);
		float scale = (float) location[1] / getHeight();
		scale += 0.2f;
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		mView.setScaleX(scale);
		mView.setScaleY(scale);

		int mw = mView.getWidth();
		mw = (mw - (int) (mw * scale)) / 2;
		// The anchor is the centre of the flag icon, made of the scaled left text width, half the
		// scaled icon width and the shrink margin. Example: width 400, scale 0.5, text 120, icon
		// 40 gives margin 100, sw 60 + 10 = 70, px 170.
		int sw = (int) ((mTextLeft.getWidth() * scale) + (mImgFlag.getWidth() / 2) * scale);
		int px = mw + sw;
		int canterY = mView.getHeight() / 2;
		// The view's top minus half its height is adjusted by title height and flow top, then
		// mapped to the curve x. A result of 0 or less leaves the previous translation in place.
		int dy = location[1] - canterY + getTitleHeight() - getFlowTop();
		int x = ImageTimePosition.getXPosition(dy);
		if (x > 0) {
			mView.setTranslationX(x - px);
		}

		if (scale < 0.5f) {
			mView.setAlpha(scale);
		} else {
			mView.setAlpha(1.0f);
		}

	}

	@Override
	public void setTimeFlow(TimeFlowItem timeFlow) {
		// Settings are read on every call. The skin type only decides the left text colour below.
		SettingInfo settingInfo = (SettingInfo) XmlInfo.getInfoFromXml(
				SettingInfo.class, MyApplication.getContext(),
				Constats.XML_SETTING_INFO);
		String skin = settingInfo.getSkinType();
		mTimeFlow = timeFlow;
		// The node type picks icon, right text colour and right background, the background only
		// for a positive resource id. An unknown type leaves the previous look unchanged.
		TimeItem timeItem = TimeItemUtils.getTimeItem(timeFlow.getNodeType());
		if (timeItem != null) {
			mImgFlag.setImageResource(timeItem.getMideIcon());
			if (timeItem.getRightBg() > 0) {
				mLayoutRight.setBackgroundResource(timeItem.getRightBg());
			}

			mTextRight.setTextColor(timeItem.getRightColor());
		}

		String desc = TimeItemUtils.getTimeDesc(timeFlow.getNodeType());
		// Start and end work nodes show the item's own prompt instead of the generic description
		// for their type.
		if(timeFlow.getNodeType() == TimeType.StartWorkTime.getValue()
				|| timeFlow.getNodeType() == TimeType.EndWorkTime.getValue()){
			desc = timeFlow.getPormpt();
		}
		mTextRight.setText(desc);

		// Defaults to the node time in milliseconds.
		long t = timeFlow.getNodeTime();
		try {
			if (!TextUtils.isEmpty(timeFlow.getNodeParam())) {

				JSONObject obj = new JSONObject(timeFlow.getNodeParam());
				// showTime is in seconds and replaces the node time; a parse failure keeps the
				// node time.
				t = obj.getLong("showTime") * 1000;
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		String str = NetDataUtils.getHourMinuString(t);

		mTextLeft.setText(str + "  ");

		// The skin matching the snow string resource gets opaque black time text; every other skin
		// gets opaque white.
		if (skin.equals(mContext
				.getString(R.string.time_flow_horizontal_view_weather_snow))) {
			mTextLeft.setTextColor(0xff000000);
		} else {
			mTextLeft.setTextColor(0xffffffff);
		}

	}
	
	/**
	 * Same check as NoticeItemUserView.isBrotherCompanyModel. A true result means the dialog is
	 * already shown and the tap should stop.
	 */
	private boolean isBrotherCompanyModel(){
		CompanyInfo info = (CompanyInfo) XmlInfo
				.getInfoFromXml(CompanyInfo.class,
						mContext, Constats.XML_COMPANY_INFO_NAME);
		if (InitUtils.sBrotherCompany > 0 &&
				InitUtils.sBrotherCompany != info.getCompanyId()) {
			chageCompanyDialog(mContext);
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// A tap before setTimeFlow does nothing.
		if(mTimeFlow == null){
			return;
		}
		if(isBrotherCompanyModel()){
			return;
		}
		TimeItem timeItem = TimeItemUtils
				.getTimeItem(mTimeFlow.getNodeType());
		if (timeItem == null) {
			return;
		}

		if(timeItem.getTimeType() == TimeType.AcceptAppeal){
			showAcceptDialog();
			return;
		}
		
		// A node type with no target activity ignores the tap. Otherwise the intent carries the
		// item's param, node time, raw node JSON and a flag of 8193.
		Class<?> activity = timeItem.getToActivity();
		if (activity != null) {
			Intent intent = new Intent(mContext, activity);
			intent.putExtra("param", timeItem.getParam());
			intent.putExtra("time", mTimeFlow.getNodeTime());
			intent.putExtra("flag", 8193);
			intent.putExtra("values", mTimeFlow.getNodeParam());
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * Shared with NoticeItemUserView. OK also resets InitUtils.sBrotherCompany to 0, so later
	 * company checks pass. Cancel or touching outside only dismisses.
	 */
	public static void chageCompanyDialog(final Context context){
		final MyDialog dialog = new MyDialog(context,
				R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				InitUtils.sBrotherCompany = 0;
			}
		});
		dialog.setNoClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		String str = context.getString(R.string.time_flow_horizontal_view_change_company);
		dialog.setMessage(str);
	}
	
	private void showAcceptDialog(){
		String desc = mTimeFlow.getPormpt();
		// Keeps only the text before the first colon, and only when that colon is not at index 0.
		// The result is wrapped in blue HTML.
		int index = desc.indexOf(":");
		if(index > 0){
			desc = desc.substring(0, index);
		}
		
		desc = "<font color='blue'>"+desc+"</font>";
		try {
			JSONObject objJob = new JSONObject(mTimeFlow.getNodeParam());
			SimpleDateFormat formatter = new SimpleDateFormat(
					mContext.getString(R.string.format_yyyy_mm_dd) + "HH:mm", 
					Locale.CHINA);
			
			// workTime is in seconds. workType minus 2 indexes strWorkType, and values below 2
			// fall back to index 0; for example, workType 3 gives index 1.
			long time = objJob.getLong("workTime");
			int type = objJob.getInt("workType");
			Date date = new Date(time * 1000);
			String timeStr = formatter.format(date);
			type = type - 2;
			if(type < 0){
				type = 0;
			}
			desc += String.format(
					mContext.getString(R.string.time_flow_horizontal_view_testify), 
					timeStr,strWorkType[type]);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		AcceptAppealDialog dialog = new AcceptAppealDialog(mContext, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setAcceptAppealListener(new AcceptAppealDialog.AcceptAppealListener() {
			@Override
			public void onAccept(int state) {
				postAcceptAppeal(state);
			}
		});
		dialog.setMessagee(Html.fromHtml(desc, null, null));
		dialog.show();
		
	}
	
	/**
	 * Submits the chosen state for this node id while a non-cancellable spinner is shown. The
	 * callback dismisses it after handing the outcome to mHandler.
	 */
	private void postAcceptAppeal(int state){
		showProgressDialog(
				mContext.getString(R.string.time_flow_horizontal_view_submit_content_wait));
		UserTestify testify = new UserTestify();
		testify.setTestifyResult(state);
		int timeFlowId = mTimeFlow.getNodeId();
		testify.setTimeFlowId(timeFlowId);
		HttpNetCore.core.netGetToken(testify, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult baseResult) {
				if (baseResult.erroCode == NetBaseResult.SUCCESS) {
					mHandler.sendEmptyMessage(-1);
				} else {
					mHandler.sendEmptyMessage(1);
				}
				dissmissProgressDialog();
			}
		});
		
	}
	
	private void showProgressDialog(String msg){
		// One ProgressDialog is created lazily and reused for later submissions.
		if(progDialog == null){
			progDialog = new ProgressDialog(mContext);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
		progDialog.setIndeterminate(false);  
		progDialog.setCancelable(false);  
		progDialog.setMessage(msg); 
		progDialog.show();
	}
	
	private void dissmissProgressDialog(){
		if(progDialog != null){
			progDialog.dismiss();
		}
	}
}
