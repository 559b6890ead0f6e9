/*
 * Renders one vertical time-flow row and decides what a tap on it does. setTimeFlow parses the
 * item's node parameter as JSON, resets and then fills the avatar and name from its staffId, shows
 * the hour and minute, and builds HTML content chosen by node type. The type-specific content
 * builders also set the row's click target: mClickListener for the item's own action, or
 * mUserListener to open the staff profile. mAppealStatus is written while content is built and
 * read later by the click handlers, so a tap relies on setTimeFlow having run for the current
 * item. refresView scales, shifts and fades the row from its position in the window.
 */
package com.eldavo.app.views.timeflow;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.MonthRecordActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RecordCollectActivity;
import com.eldavo.app.activity.UserAppealActivity;
import com.eldavo.app.activity.UserInfoActivity;
import com.eldavo.app.activity.VerifyHistoryActivity;
import com.eldavo.app.activity.VerifyInfoActivity;
import com.eldavo.app.core.ImageTimePosition;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.item.TimeItem;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.info.AppealItem;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.info.VerfiyItem;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.TimeItemUtils;
import com.eldavo.app.utils.TimeType;
import com.eldavo.app.views.dialog.MyDialog;
import com.eldavo.app.widgets.CircleImageView;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@LayoutId(id = R.layout.time_item_vertical)
public class TimeFlowVerticalView extends TimeFlowView {
	@ViewId(id = R.id.time_item_vertical_layout)
	private RelativeLayout mLayoutCnt;
	@ViewId(id = R.id.time_item_vertical_cnt)
	private TextView mTextCnt;
	@ViewId(id = R.id.time_item_vertical_name)
	private TextView mTextName;
	@ViewId(id = R.id.time_item_vertical_ctime)
	private TextView mTextTime;
	
	@ViewId(id = R.id.time_item_vertical_head)
	private CircleImageView mImgHead;
	@ViewId(id = R.id.time_item_vertical_flag)
	private ImageView mImgFlag;
	
	private Context mContext;
	private View.OnClickListener mClickListener;
	private View.OnClickListener mUserListener;
	/**
	 * Staff shown in the row; cleared on every setTimeFlow, so mUserListener does nothing unless
	 * the staff lookup for the current item succeeded.
	 */
	private StaffInfo mInfo;
	// 32: new appeal to check, 48: accepted, 64: refused
	private int mAppealStatus = 32;
 	
	public TimeFlowVerticalView(Context context) {
		super(context);
		mContext = context;
		// Both listeners are created once here and reused by every item later bound to this view.
		initClickListener();
	}
	
	/**
	 * Only the leader of the current user's department gets past the first check; anyone else sees
	 * a toast. With status 32 it opens the verify screen for the pending item. With other statuses
	 * it opens the user's own appeal list if the item is theirs, otherwise the verify history for
	 * 48 or 64. A JSON error is printed and nothing opens.
	 */
	private void clickWithUserAppeal() {
		DepartInfo departInfo = NetDataUtils.getDeptInfo(MyUserInfo.getUserInfo().getDepatId());
		if (departInfo.getLeaderId() != MyUserInfo.getUserInfo().getStaffId()) {
			showToast(mContext.getString(R.string.not_company_manager));
		} 
		else {			
			try {
				JSONObject obj = new JSONObject(mTimeFlow.getNodeParam());
				if (mAppealStatus == 32) {				
					if (obj.has("appealType")) {
						AppealItem item = new AppealItem();
						item.setJson(obj);
						// workTime is preferred and appealTime is the fallback; if neither key
						// exists getInt throws and the catch below ends the tap.
						if (obj.has("workTime")) {
							item.setWorkTime(obj.getInt("workTime"));
						}
						else {
							item.setWorkTime(obj.getInt("appealTime"));
						}
						Intent intent = new Intent(mContext,VerifyInfoActivity.class);
						intent.putExtra("model", item);
						intent.putExtra("flag", 4098);
						mContext.startActivity(intent);	
					}
					else if (obj.has("applyType")) {
						VerfiyItem item = new VerfiyItem();
						item.setJson(obj);
						Intent intent = new Intent(mContext,VerifyInfoActivity.class);
						intent.putExtra("model", item);
						intent.putExtra("flag", 4098);
						mContext.startActivity(intent);		
					}
					
					// Runs after either branch, and also when the JSON has neither appealType nor
					// applyType, so the notify1 setting is cleared on every pending-status tap.
					SettingInfo info = SettingInfo.getInfo();
					info.setNotify1(0);
					SettingInfo.setInfo(info);
				}
				else {
					int staff = obj.getInt("staffId");
					if (staff == MyUserInfo.getUserInfo().getStaffId()) {
						Intent intent = new Intent(mContext,UserAppealActivity.class);
						intent.putExtra("param", mAppealStatus);
						mContext.startActivity(intent);
					}
					else {
						// Any status other than 48 or 64 opens nothing here.
						if (mAppealStatus == 48 ||
								mAppealStatus == 64) {
							Intent intent = new Intent(mContext,VerifyHistoryActivity.class);
							intent.putExtra("param", mAppealStatus);
							mContext.startActivity(intent);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}				
		}
	}
	
	private void clickWithApplyOrAppealResult() {
		Intent intent = new Intent(mContext,UserAppealActivity.class);
		intent.putExtra("param", mAppealStatus);
		mContext.startActivity(intent);
	}
	
	/**
	 * Looks the target up by node type; nothing happens if the type has no TimeItem or the
	 * TimeItem has no activity. The raw JSON string goes along as "values".
	 */
	private void clickWithNormal() {
		TimeItem item = TimeItemUtils.getTimeItem(mTimeFlow
				.getNodeType());
		if (item != null) {
			Class<?> cls = item.getToActivity();
			if (cls != null) {
				Intent intent = new Intent(mContext, cls);
				intent.putExtra("param", item.getParam());
				intent.putExtra("time", mTimeFlow.getNodeTime());
				intent.putExtra("flag", 8193);
				intent.putExtra("values", mTimeFlow.getNodeParam());
				mContext.startActivity(intent);
			}
		}	
	}
	
	/**
	 * Shows an informational dialog only; its OK button just dismisses it and no screen is opened.
	 */
	private void clickWithGpsOrderSuccess() {
		final MyDialog dialog = new MyDialog(mContext,R.style.MyDialog);
		dialog.setDialogStyle(1);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setOkClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
		dialog.setMessage(mContext.getString(R.string.time_flow_vertical_view_in_advance_clock));
	}
	private void clickWithMonthClock() {
		Intent intent = new Intent(mContext,MonthRecordActivity.class);
		mContext.startActivity(intent);
	}
	/**
	 * showTime is in seconds. It is turned into milliseconds, moved back one day, cut to midnight,
	 * and passed on as seconds. For example, a showTime at 10:30 on day D gives 00:00:00 on day
	 * D-1 in local time. The millisecond field is already 0 because the input is a whole number of
	 * seconds.
	 */
	private void clickWithYesterdaySummary() {
		String param = mTimeFlow.getNodeParam();
		JSONObject obj;
		try {
			obj = new JSONObject(param);
			long time = obj.getLong("showTime");			
			Calendar cl = Calendar.getInstance();
			cl.setTimeInMillis(time * 1000);
			cl.add(Calendar.DATE, -1);
			cl.set(Calendar.HOUR_OF_DAY, 0);
			cl.set(Calendar.MINUTE, 0);
			cl.set(Calendar.SECOND, 0);
			
			Intent intent = new Intent(mContext,RecordCollectActivity.class);
			intent.putExtra("time", cl.getTimeInMillis()/1000);
			mContext.startActivity(intent);
		} catch (JSONException e) {	
			e.printStackTrace();
		}
		
	}
	
	
	private void initClickListener() {
		mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                // The null check covers taps before any item is bound. isBrotherCompanyModel may
                // show a dialog and block the tap.
                if (mTimeFlow != null && !isBrotherCompanyModel()) {
                	if (mTimeFlow.getNodeType() == TimeType.StaffApplyOrAppeal.getValue()) {
                		clickWithUserAppeal();
					}
                	else if (mTimeFlow.getNodeType() == TimeType.ApplyOrAppealResult.getValue()) {
                		clickWithApplyOrAppealResult();
					}
                	else if (mTimeFlow.getNodeType() == TimeType.GpsOrderSuccess.getValue()) {
                		clickWithGpsOrderSuccess();
					}
                	else if (mTimeFlow.getNodeType() == TimeType.TimeSliceChange.getValue()) {
                		clickWithMonthClock();
					}
                	else if (mTimeFlow.getNodeType() == TimeType.YesterdaySummary.getValue()) {
                		clickWithYesterdaySummary();
					}
                	else {
                		clickWithNormal();
                	}
                }
			}
		};

		mUserListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The profile listener applies the same company check before opening anything.
				if (isBrotherCompanyModel()) {
					return;
				}
				if (mInfo != null) {
					// A staff record with userId 0 gets a toast instead of the profile screen.
					if (mInfo.getUserId() == 0) {
						Toast.makeText(
								mContext,
								mContext.getString(R.string.have_no_staff_info),
								Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(mContext,
								UserInfoActivity.class);
						intent.putExtra("staff", mInfo.getStaffId());
						intent.putExtra("flag",
								48);
						mContext.startActivity(intent);
					}
				}
			}
		};
	}

	@Override
	public void refresView() {
		int[] location = new int[2];  
		View view = getView();
		view.getLocationInWindow(location);
		
		float value = ((float)(location[1]))/getHeight()+0.2f;
		if (value > 1) {
			value =1;
		}
		view.setScaleX(value);
		view.setScaleY(value);
		
		int width = view.getWidth();
		int newWidth = (int)(width * value);
		// Half the width lost to scaling. For example, width 600 at scale 0.5 leaves 300, so the
		// offset is 150.
		int rightOffserX = (width-newWidth)/2;
		
		int width1 =mLayoutCnt.getWidth()/2;
		int newWidth1 = (int)(width1 * value);
		// Adds half the scaled width of the content layout. Continuing the example, a 200 px
		// layout gives 100 scaled to 50, so offsetX is 200.
		int offsetX = rightOffserX + newWidth1;
	
		// Vertical reference point for the path lookup: the row's top minus half its view height,
		// shifted by the title bar height and the flow top.
		int offsetY = location[1] - view.getHeight()/2 + getTitleHeight() -
				getFlowTop();	
		
		int pix = ImageTimePosition.getXPosition(offsetY);
		
		// Translation changes only when the lookup returns a positive x; otherwise the row keeps
		// the translation from the previous refresh.
		if (pix > 0) {
			pix -= offsetX;
			view.setTranslationX(pix);
		}
		
		// Below scale 0.5 the alpha equals the scale; at 0.5 and above the row is opaque.
		if (value < 0.5f) {
			view.setAlpha(value);
		}
		else {
			view.setAlpha(1);
		}
	}

	@Override
	public void setTimeFlow(TimeFlowItem item) {
		try {
			mTimeFlow = item;
			mInfo = null;
			JSONObject obj = new JSONObject(item.getNodeParam());
			
			setUserInfo(obj);		
			setTimeString(item,obj);	
			String text = getTimeFlowCnt(item,obj);
			mTextCnt.setText(Html.fromHtml(text));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * showTime, in seconds, overrides the item's node time, which is already in milliseconds.
	 */
	private void setTimeString(TimeFlowItem item,JSONObject obj) {
		try {
			long nodeTime = item.getNodeTime();
			if (obj.has("showTime")) {
				nodeTime = obj.getLong("showTime") * 1000;
			}
			String time = NetDataUtils.getHourMinuString(nodeTime);
			mTextTime.setText(time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlisted node types show nodeDesc as-is and change no click listener. A missing key throws
	 * out to setTimeFlow, which leaves mTextCnt unchanged.
	 */
	private String getTimeFlowCnt(TimeFlowItem item,JSONObject obj) throws JSONException {
		String text = "";
		if (item.getNodeType() == TimeType.DeptManagerChange.getValue()) {
			text = getDeptManagerChange(obj);
		}
		else if (item.getNodeType() == TimeType.NewstaffJoin.getValue()) {
			text = getNewstaffJoin(obj);
		}
		else if (item.getNodeType() == TimeType.StaffApplyOrAppeal.getValue()) {
			text = getStaffApplyOrAppeal(obj);
		}
		else if (item.getNodeType() == TimeType.ColleagueApplySucc.getValue()) {
			text = getColleagueApplySucc(obj);
		}
		else if (item.getNodeType() == TimeType.GpsOrderSuccess.getValue()) {
			text = getGpsOrderSuccess(obj);
		}
		else if (item.getNodeType() == TimeType.FirstSignIn.getValue()) {
			text = getFirstSignIn();
		}
		else if (item.getNodeType() == TimeType.TimeSliceChange.getValue()) {
			text = getTimeSliceChange(obj);
		}
		else if (item.getNodeType() == TimeType.ApplyOrAppealResult.getValue()) {
			text = getApplyOrAppealResult(obj);
		}
		else if (item.getNodeType() == TimeType.YesterdaySummary.getValue()) {
			text = getYesterdaySummary();
		}
		else  {
			text = obj.getString("nodeDesc");
		}
		return text;
	}

	/**
	 * Replaces the staff avatar and name with a square summary icon and title; the underlined line
	 * asks for a tap that opens the previous day's summary.
	 */
	private String getYesterdaySummary() {
		mImgHead.setCircleType(false);
		mImgHead.setImageResource(R.drawable.time_flow_sum);
		mTextName.setText(Html.fromHtml("<font color='#028BC5'>" + 
				mContext.getString(R.string.time_flow_vertical_view_yesterday_collect) + "</font>"));
		mTextCnt.setOnClickListener(mClickListener);
		mLayoutCnt.setOnClickListener(mClickListener);
	
		return  "<font color='#1C61DE'><u>" + 
				mContext.getString(R.string.time_flow_vertical_view_show_yesterday_collect_detail) +
				"</u></font><br></br>";
	}

	/**
	 * The status is read from the description text: the refuse word gives 64, otherwise the access
	 * word gives 48, otherwise the previous value stays. Each occurrence of either word is then
	 * wrapped in blue.
	 */
	private String getApplyOrAppealResult(JSONObject obj) throws JSONException {
		String text = obj.getString("nodeDesc");
		if (text.indexOf(mContext.getString(R.string.time_flow_vertical_view_check_refuse)) >= 0) {
			mAppealStatus = 64;
		}
		else if (text.indexOf(mContext.getString(R.string.time_flow_vertical_view_check_access)) >= 0) {
			mAppealStatus = 48;
		}
		
		text = text.replace(mContext.getString(R.string.time_flow_vertical_view_check_refuse), 
							"<font color='#028BC5'>"+mContext.getString(R.string.time_flow_vertical_view_check_refuse) + 
													"</font>");
		text = text.replace(mContext.getString(R.string.time_flow_vertical_view_check_access),
							"<font color='#028BC5'>"+mContext.getString(R.string.time_flow_vertical_view_check_access) +
													"</font>") + "<br></br>";
		mTextCnt.setOnClickListener(mClickListener);
		mLayoutCnt.setOnClickListener(mClickListener);
		return text;
	}

	/**
	 * Text without the arrange-adjust phrase is shown as a work-time change. The blue span starts
	 * at the on-duty word on a new line, and the off-duty word is pushed right by five spaces.
	 * Text with the phrase is shown as a company arrangement, with blue starting right after the
	 * phrase.
	 */
	private String getTimeSliceChange(JSONObject obj) throws JSONException {
		mImgHead.setCircleType(false);
		String text = obj.getString("nodeDesc");
		int pos = text.indexOf(mContext.getString(R.string.time_flow_vertical_view_arrange_adjust));
		if (pos < 0) {
			mTextName.setText(Html.fromHtml("<font color='#028BC5'>"+ 
					mContext.getString(R.string.time_flow_vertical_view_work_time) + "</font>"));		
			
			text = text.replace(mContext.getString(R.string.time_flow_vertical_view_be_on_duty),
					"<br></br><font color='#028BC5'>"+
					mContext.getString(R.string.time_flow_vertical_view_be_on_duty));
			text = text.replace(mContext.getString(R.string.time_flow_vertical_view_off_duty),
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"
					+mContext.getString(R.string.time_flow_vertical_view_off_duty));

			mImgHead.setImageResource(R.drawable.time_flow_time);
		}
		else {
			mTextName.setText(Html.fromHtml("<font color='#028BC5'>"+
					mContext.getString(R.string.time_flow_vertical_view_company_arrange) +"</font>"));
			text = text.replace(mContext.getString(R.string.time_flow_vertical_view_arrange_adjust), 
								mContext.getString(R.string.time_flow_vertical_view_arrange_adjust) +
								"<font color='#028BC5'>");
			mImgHead.setImageResource(R.drawable.time_flow_rqs);
		}
		// Each full-width opening parenthesis closes the blue span opened above and starts a new
		// line before it.
		text = text.replace("（", "</font><br></br>（");
		text += "<br></br>";
		
		mTextCnt.setOnClickListener(mClickListener);
		mLayoutCnt.setOnClickListener(mClickListener);
	
		return text;
	}

	private String getFirstSignIn() {
		mTextCnt.setOnClickListener(mUserListener);
		mLayoutCnt.setOnClickListener(mUserListener);
		return  "<font color='#028BC5'>" + 
				mContext.getString(R.string.time_flow_vertical_view_clock_champion) +
				"</font><br></br>";
	}

	/**
	 * Square GPS icon and title replace the avatar; a tap shows the clock-in dialog from
	 * clickWithGpsOrderSuccess.
	 */
	private String getGpsOrderSuccess(JSONObject obj) throws JSONException {
		mImgHead.setCircleType(false);
		mImgHead.setImageResource(R.drawable.time_flow_gps);
		mTextName.setText(Html.fromHtml("<font color='#028BC5'>" + 
				mContext.getString(R.string.time_flow_vertical_view_gps_in_advance_clock) + "</font>"));
		
		mTextCnt.setOnClickListener(mClickListener);
		mLayoutCnt.setOnClickListener(mClickListener);

		return  "<font color='#028BC5'><big>" + 
				mContext.getString(R.string.time_flow_vertical_view_in_advance_clock_success) +
				"</big></font><br></br>" +
				obj.getString("nodeDesc") + "<br></br>";
	}

	/**
	 * applyType 1, 2 and 3 pick the leave, overtime or evection label; any other value leaves the
	 * blue span empty. Start and end times arrive in seconds and go on two lines, the second
	 * indented. Only type 3 adds the address line.
	 */
	private String getColleagueApplySucc(JSONObject obj) throws JSONException {
		String text = "<font color = '#028BC5'>";
		int status = obj.getInt("applyType");
		if (status == 1) {
			text += mContext.getString(R.string.leave);
		} 
		else if (status == 2) {
			text += mContext.getString(R.string.overtime);
		} 
		else if (status == 3) {
			text += mContext.getString(R.string.evection);
		}
		text += "</font>&nbsp;&nbsp;";

		long startTime = obj.getLong("applyStartTime");
		long endTime = obj.getLong("applyEndTime");
		String strStart = NetDataUtils.getMonthDayHourMinuString(startTime * 1000);
		String strEnd = NetDataUtils.getMonthDayHourMinuString(endTime * 1000);
		
		text += "于&nbsp;" + strStart + "<br></br>";
		text += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;至&nbsp;"	+ strEnd;
		text += "<br></br>";
	
		if (status == 3) {
			text += mContext.getString(R.string.time_flow_vertical_view_address) +
					obj.getString("applyAddress");
		}

		mTextCnt.setOnClickListener(mUserListener);
		mLayoutCnt.setOnClickListener(mUserListener);
		return text;
	}

	/**
	 * status 1 maps to 32 with an underlined prompt to check, 2 to 48, and 3 or 4 to 64. Any other
	 * status adds no suffix and keeps the earlier mAppealStatus.
	 */
	private String getStaffApplyOrAppeal(JSONObject obj) throws JSONException {
		int status = obj.getInt("status");
		String text = "<font color='#E56761'>" + 
				mContext.getString(R.string.time_flow_vertical_view_check_info) + "</font>";
		if (status == 1) {
			mAppealStatus = 32;
			text += "<u><font color='#4DA6DE'>" +
					mContext.getString(R.string.time_flow_vertical_view_please_check) +
					"</font></u>";
		} 
		else if (status == 2) {
			mAppealStatus = 48;
			text += "<font color='#4DA6DE'>(" + 
					mContext.getString(R.string.time_flow_vertical_view_check_access) +
					")</font>";
		} 
		else if (status == 3 || status == 4) {
			mAppealStatus = 64;
			text += "<font color='#4DA6DE'>(" +
					mContext.getString(R.string.time_flow_vertical_view_check_refuse) +
					")</font>";
		}
		text += "<br></br>";
		mTextCnt.setOnClickListener(mClickListener);
		mLayoutCnt.setOnClickListener(mClickListener);
		return text;
	}

	/**
	 * Fixed two-line text built from resources; a tap on the content opens the staff profile.
	 */
	private String getNewstaffJoin(JSONObject obj) throws JSONException {
		String text = "<font color='#4DA6DE'>" + 
				mContext.getString(R.string.time_flow_vertical_view_new_staff_entry) + "</font>";
		text += "<br></br><font color='#888888'><small>" + 
							mContext.getString(R.string.time_flow_vertical_view_new_staff_desc) +
							"</small></font><br></br>";

		mTextCnt.setOnClickListener(mUserListener);
		mLayoutCnt.setOnClickListener(mUserListener);

		return text;
	}

	private String getDeptManagerChange(JSONObject obj) throws JSONException {
		String text = "<font color='#4DA6DE'>";
		text += obj.getString("nodeDesc");
		text += "</font><br></br><br></br>";

		mTextCnt.setOnClickListener(mUserListener);
		mLayoutCnt.setOnClickListener(mUserListener);

		return text;
	}

	/**
	 * The avatar is loaded only when a URL is present; otherwise the default head set by the JSON
	 * overload stays. The head image always opens the profile.
	 */
	private void setUserInfo(StaffInfo info) {
		mInfo = info;
		if (!TextUtils.isEmpty(info.getAvatar())) {
			ImageLoader.getInstance().displayImage(info.getAvatar(), mImgHead);
		}
		mTextName.setText(info.getName());

		mImgHead.setOnClickListener(mUserListener);
	}

	/**
	 * Round default head and an empty name first, so a reused view does not keep the previous
	 * person's details. A staff lookup happens only for a positive staffId.
	 */
	private void setUserInfo(JSONObject obj) {
		mImgHead.setCircleType(true);
		mImgHead.setImageResource(R.drawable.login_head);
		mTextName.setText("");

		try {
			if (obj.has("staffId")) {
				int id = obj.getInt("staffId");
				if (id > 0) {
					StaffInfo info = NetDataUtils.getStaffInfo(id);
					if (info != null) {
						setUserInfo(info);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true, and shows the switch-company dialog, when a sibling company id is set
	 * (positive) and differs from the company stored in the XML settings. The settings are read
	 * again on every call.
	 */
	private boolean isBrotherCompanyModel() {
		boolean ret = false;

		CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(
				CompanyInfo.class, mContext, Constats.XML_COMPANY_INFO_NAME);
		if (InitUtils.sBrotherCompany > 0
				&& InitUtils.sBrotherCompany != info.getCompanyId()) {
			TimeFlowHorizontalView.chageCompanyDialog(mContext);
			ret = true;
		}

		return ret;
	}
	
	private void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
