/*
 * Binds one attendance entry to a list row: a normal day's clock-in and clock-out, or a late,
 * missed-clock, leave, travel or overtime record, together with the date header, a month count and
 * an appeal entry. The caller must call setClockType, and setAppealType if needed, before
 * setModel, because setModel casts the model and picks the handler from clockType. setModel resets
 * the row with refresView, then runs one set*Info handler. Each handler passes a date to
 * setWorkContent, which fills the month, day and weekday views and asks getMonthCount for that
 * month's total. getAppealEnable and getDataModel let the list read back the state the handlers
 * left.
 */
package com.eldavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.AppealRecord;
import com.eldavo.app.model.data.ApplyRecord;
import com.eldavo.app.model.data.NormalClock;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.UserClockUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@LayoutId(id=R.layout.clock_info_item)
public class ClockInfo extends FinalView {
	@ViewId(id=R.id.clock_info_moth)
	private TextView mTextMoth;
	@ViewId(id=R.id.clock_info_date)
	private TextView mTextDay;
	@ViewId(id=R.id.clock_info_xinqi)
	private TextView mTextWeek;
	@ViewId(id=R.id.clock_info_layout_unclock)
	private RelativeLayout mLayoutUnclock;
	@ViewId(id=R.id.clock_info_layout_time)
	private RelativeLayout mLayoutTime;
	@ViewId(id=R.id.clock_info_time_1)
	private TextView mTextTime1;
	@ViewId(id=R.id.clock_info_time_2)
	private TextView mTextTime2;
	@ViewId(id=R.id.clock_info_text_unclock)
	private TextView mTextUnclock;
	@ViewId(id=R.id.clock_info_layout_verify)
	private RelativeLayout mLayoutVerify;
	@ViewId(id=R.id.clock_info_img_verify)
	private ImageView mImgVerify;
	@ViewId(id=R.id.clock_info_text_verify)
	private TextView mTextVerify;
	@ViewId(id=R.id.clock_info_out)
	private TextView mTextOut;
	@ViewId(id=R.id.clock_info_in)
	private TextView mTextIn;
	/**
	 * Year and month label built by setWorkContent and returned by getMonthString.
	 */
	private String mMothStr = "";
	/**
	 * Year-month key ("yyyy-MM") passed to UserClockUtils by getMonthCount.
	 */
	private String mSelectMonth = "";
	private Model mDataModel;
	/**
	 * Staff looked up for the bound model; getMonthCount prefers its ids over the logged-in
	 * user's.
	 */
	private StaffInfo mStaffInfo;
	/**
	 * Leave labels ordered so that an ApplyRecord child type of 1 to 7 maps to index 0 to 6 in
	 * setLeaveInfo.
	 */
	private String[] strLeave = new String[]{
			mContext.getString(R.string.annual_leave),
			mContext.getString(R.string.marriage_leave),
			mContext.getString(R.string.affairs_leave),
			mContext.getString(R.string.adjust_rest),
			mContext.getString(R.string.funeral_leave),
			mContext.getString(R.string.sick_leave),
			mContext.getString(R.string.maternity_leave)};//请假内容
	/**
	 * Set to true only by showVerifyLayout and to false only by setModel when mAppealType is 1;
	 * getAppealEnable reports it.
	 */
	private boolean enableAppeal = false;
	private int mAppealType = 0;
	/**
	 * Selects the record kind: 0 normal, 1 late, 2 missed clock, 3 leave, 4 travel, 5 overtime,
	 * matching the UserClockUtils counters used for each.
	 */
	private int clockType = 0;

	public ClockInfo(Context context) {
		super(context);
	}

	public String getMonthString() {
		return mMothStr;
	}
	
	public void setMonthVisible(int v) {
		mTextMoth.setVisibility(v);
	}
	
	@SuppressLint("NewApi")
	private int getMonthCount() {
		int count = 0;
		int staffId = MyUserInfo.getUserInfo().getStaffId();
		int companyId = MyUserInfo.getUserInfo().getCompanyId();
		if (mStaffInfo != null) {
			staffId = mStaffInfo.getStaffId();
			companyId = mStaffInfo.getCompanyId();
		}
		
		if (clockType == 1) {
			count = UserClockUtils.getLateCount(mSelectMonth, staffId, companyId);
		} else if (clockType == 2) {
			count = UserClockUtils.getUnClockCount(mSelectMonth, staffId, companyId);
		} else if (clockType == 3) {
			count = UserClockUtils.getLeaveCount(mSelectMonth, staffId, companyId);
		} else if (clockType == 4) {
			count = UserClockUtils.getTrvalCount(mSelectMonth, staffId, companyId);
		} else if (clockType == 5) {
			count = UserClockUtils.getOvertimeCount(mSelectMonth, staffId, companyId);
		} else if (clockType == 0) {
			count = UserClockUtils.getNormalClockCount(mSelectMonth, staffId, companyId);
		}
		
		return count;
	}
	
	/**
	 * Restores the default layout: the time row is shown, and the missed-clock and appeal areas
	 * are hidden. Handlers run after this so a reused row does not keep the previous record's
	 * colours or visibility.
	 */
	public void refresView() {
		mTextTime2.setVisibility(View.VISIBLE);
		mTextTime1.setVisibility(View.VISIBLE);
		mTextOut.setTextColor(0xffa7c0ca);
		mTextIn.setTextColor(0xffa7c0ca);
		
		mTextTime1.setTextColor(0xff4a6571);
		mTextTime2.setTextColor(0xff4a6571);
		mLayoutTime.setVisibility(View.VISIBLE);
		mLayoutUnclock.setVisibility(View.GONE);
		mTextUnclock.setVisibility(View.GONE);
		mLayoutVerify.setVisibility(View.GONE);
	}
	
	public void setModel(Model m){
		mDataModel = m;
		
		// The model is cast by clockType, so a model whose class does not match the type set
		// earlier throws ClassCastException.
		if (clockType == 0) {
			NormalClock clock = (NormalClock) m;
			mStaffInfo = NetDataUtils.getStaffInfo(clock.getStaffId(),
					clock.getCompanyId());
		} else {
			WorkRecord clock = (WorkRecord) m;
			mStaffInfo = NetDataUtils.getStaffInfo(clock.getStaffId(),
					clock.getCompanyId());
		}
		
		refresView();
		
		if (clockType == 1) {
			setLateInfo((WorkRecord) m);
		} else if (clockType == 2) {
			setUnClockInfo((WorkRecord) m);
		} else if (clockType == 3) {
			setLeaveInfo((WorkRecord) m);
		} else if (clockType == 4) {
			setTravelInfo((WorkRecord) m);
		} else if (clockType == 5) {
			setOvertimeInfo((WorkRecord) m);
		} else if (clockType == 0) {
			setNormalInfo((NormalClock) m);
		}
		
		// An appeal type of 1 runs last and overrides any handler, hiding the appeal entry and
		// turning it off.
		if (mAppealType == 1) {
			mLayoutVerify.setVisibility(View.GONE);
			enableAppeal = false;
		}
	}
	
	//显示申诉入口
	private void showVerifyLayout() {
		// Used when the appeal status is 1: it shows the appeal prompt with its icon and marks the
		// row as open to appeal.
		mLayoutUnclock.setVisibility(View.VISIBLE);
		mLayoutVerify.setVisibility(View.VISIBLE);
		mImgVerify.setVisibility(View.VISIBLE);
		mTextVerify.setTextColor(0x55555555);
		mTextVerify.setText(mContext.getString(R.string.appeal));
		enableAppeal = true;
	}
	
	/**
	 * Flags 3, 2 and 4 set the success, in-progress and failed labels. Any other flag still shows
	 * the layout and hides the icon, but leaves the text as it was.
	 */
	private void showAppealVerifyLayout(int flag) {
		mLayoutUnclock.setVisibility(View.VISIBLE);
		mLayoutVerify.setVisibility(View.VISIBLE);
		if (flag == 3) {
			mTextVerify.setTextColor(0xff74c958);
			mTextVerify.setText(mContext.getString(R.string.clock_info_appeal_success));
		} else if (flag == 4) { //申诉失败
			mTextVerify.setTextColor(0xffe0a233);
			mTextVerify.setText(mContext.getString(R.string.clock_info_appeal_failed));
		} else if (flag == 2) { //申诉中
			mTextVerify.setTextColor(0xff74c958);
			mTextVerify.setText(mContext.getString(R.string.clock_info_appealing));
		} 
		mImgVerify.setVisibility(View.GONE);
	}
	
	private void setLeaveInfo(WorkRecord record) {
		setWorkContent(record.getStartTime());
		
		mLayoutTime.setVisibility(View.GONE);
		mLayoutUnclock.setVisibility(View.VISIBLE);
		mTextUnclock.setVisibility(View.VISIBLE);
		long s = record.getStartTime();
		String timeStart = getHourTimeString(s);
		long e = record.getEndTime();
		
		ApplyRecord r = getApplyRecord(record.getLotRecordId(),
				record.getCompanyId());
		// 请假类型
		int index = 0;
		if (r != null) {
			// Child types start at 1. A missing apply record, or a type outside 1 to 7, falls back
			// to the first leave label.
			index = r.getChildType() - 1;
		}
		if (index < 0 || index > 6) {
			index = 0;
		}
		
		// The end time shows month and day as well when it falls on another day than the start.
		String timeEnd = getEndTimeString(s, e);
		mTextUnclock.setText(strLeave[index] + " " + timeStart + "~"+ timeEnd);
		mTextUnclock.setTextColor(0xffa7c0ca);
	}
	
	private void setOvertimeInfo(WorkRecord record) {
		setWorkContent(record.getStartTime());
		
		mLayoutTime.setVisibility(View.GONE);
		mLayoutUnclock.setVisibility(View.VISIBLE);
		mTextUnclock.setVisibility(View.VISIBLE);
		long s = record.getStartTime();
		String timeStart = getHourTimeString(s);
		long e = record.getEndTime();
		
		String timeEnd = getEndTimeString(s, e);
		mTextUnclock.setText(mContext.getString(R.string.overtime) 
				+ "  " + timeStart + "~" + timeEnd);
		mTextUnclock.setTextColor(0xffa7c0ca);
	}
	
	private void setTravelInfo(WorkRecord info) {
		long s = info.getStartTime();
		// A travel record with no start time takes its date and start label from the end time
		// instead.
		if (s <= 0) {
			s = info.getEndTime();
		}
		setWorkContent(getYearMonthDayString(s));
		
		mLayoutTime.setVisibility(View.GONE);
		mLayoutUnclock.setVisibility(View.VISIBLE);
		mTextUnclock.setVisibility(View.VISIBLE);
		String timeStart = getHourTimeString(s);
		long e = info.getEndTime();
		
		String str = "";
		mTextUnclock.setTextColor(0xffa7c0ca);
		
		String timeEnd = getEndTimeString(s, e);
		// Builds HTML so the time span and the optional address line can share one TextView with
		// an inline icon.
		str += "<small>" + timeStart + "~" + timeEnd + "</small>";
		
		
		ApplyRecord record = getApplyRecord(info.getLotRecordId(), 
				info.getCompanyId());
		if (record != null) {
			if (!TextUtils.isEmpty(record.getAddress())) {
				// The img source is the drawable's resource id as a decimal string. imageGetter
				// parses it back into that id.
				str += "<br></br><img src=\"" + R.drawable.travel_location_icon + "\"/>";
				// The address is HTML-escaped so that its characters show as plain text and are
				// not read as markup.
				str += "<small>" + TextUtils.htmlEncode(record.getAddress()) + "</small>";
			}
		}
		Spanned sp = Html.fromHtml(str, imageGetter, null);
		mTextUnclock.setText(sp);
		mTextVerify.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a probe record holding only the company and record ids and lets ModelQuery.find match
	 * it. It can return null, which every caller checks.
	 */
	private ApplyRecord getApplyRecord(int id, int companyId) {
		ApplyRecord record = new ApplyRecord();
		record.setCompanyId(companyId);
		record.setRecordId(id);
		
		return (ApplyRecord) ModelQuery.find(record);
	}
	
	private void setNormalInfo(NormalClock info) {
		mTextTime1.setVisibility(View.VISIBLE);
		mTextTime2.setVisibility(View.VISIBLE);
		mTextIn.setVisibility(View.VISIBLE);
		mTextOut.setVisibility(View.VISIBLE);
		
		mTextIn.setText(mContext.getString(R.string.clock_info_be_on_duty));
		mTextOut.setText(mContext.getString(R.string.clock_info_be_on_off));
		
		long ss = info.getStartClockTime();
		long ee = info.getEndClockTime();
		// A clock time of 0 means no punch, so the scheduled work start or end time is shown
		// instead.
		if (ss == 0) {
			ss = info.getWorkStartTime();
		}
		if (ee == 0) {
			ee = info.getWorkEndTime();
		}
		String strSS = getHourTimeString(ss);
		String strEE = getHourTimeString(ee);
		
		// When the start status is 3, the matching appeal record is read by the start lot id. An
		// appeal of type 3 gets the late-appeal label; any other, or none found, gets the
		// missed-clock success label.
		if (info.getStartStatus() == 3) {//上班申诉成功
			AppealRecord record = new AppealRecord();
			record.setCompanyId(info.getCompanyId());
			record.setAppealId(info.getStartLotId());
			
			AppealRecord record1 = (AppealRecord) ModelQuery.find(record);
			if (record1 != null && record1.getType() == 3) {
				strSS += "<font color ='#008000'>&nbsp;&nbsp;("
						+ mContext.getString(R.string.clock_info_be_late_appeal_failed) + ")</font>";
			} else {
				strSS += "<font color ='#008000'>&nbsp;&nbsp;("
						+ mContext.getString(R.string.clock_info_unclock_appeal_success) + ")</font>";
			}
		} else {
			if (info.getPromptType() == 1) {//上班提示性违规
				strSS += "<font color ='#008000'>&nbsp;&nbsp;(" 
						+ mContext.getString(R.string.ac_menu_gps) + ")</font>";
			}
			
		}
		
		if (info.getEndStatus() == 3) {//下班申诉成功
			strEE += "<font color ='#008000'>&nbsp;&nbsp;("
					+ mContext.getString(R.string.clock_info_unclock_appeal_success) + ")</font>";
		}
		
		// Html.fromHtml turns the appended font tags into coloured spans.
		mTextTime1.setText(Html.fromHtml(strSS));
		mTextTime2.setText(Html.fromHtml(strEE));
		// The key must have the hyphen-separated year-month-day form, because setWorkContent
		// splits on "-" and reads three parts.
		setWorkContent(info.getStrKey());
	}
	
	private void setLateInfo(WorkRecord record) {
		refresView();
		long t = record.getWorkTime();
		long c = record.getClockTime();
		// Minutes late, from the clock time minus the work time. For example, 95 minutes yields 95
		// / 60 = 1 hour and 95 % 60 = 35 minutes; under 60 only minutes are shown.
		c = (c - t) / 1000 / 60;
		setWorkContent(getYearMonthDayString(t));
		if (c >= 60) {
			mTextOut.setText(mContext.getString(R.string.clock_info_be_on_duty_late) + (c / 60) + mContext.getString(R.string.hour) 
					+ (c % 60) + mContext.getString(R.string.minute));
		} else {
			mTextOut.setText(mContext.getString(R.string.clock_info_be_on_duty_late) + c + mContext.getString(R.string.minute));
		}
		mTextOut.setTextColor(0xffff0000);
		mTextTime2.setVisibility(View.INVISIBLE);
		
		long s = record.getClockTime();
		mTextTime1.setText(getHourTimeString(s));
		mTextTime1.setTextColor(0xffff0000);
		
		if (record.getAppealStatus() == 1) {
			showVerifyLayout();
		} else {
			showAppealVerifyLayout(record.getAppealStatus());
		}
	}
	
	private void setUnClockInfo(WorkRecord record) {
		long t = record.getWorkTime();
		setWorkContent(getYearMonthDayString(t));
		mLayoutTime.setVisibility(View.GONE);
		mLayoutUnclock.setVisibility(View.VISIBLE);
		mTextUnclock.setVisibility(View.VISIBLE);
		mTextUnclock.setTextColor(0xffff0000);
		
		if (record.getAppealStatus() == 1) {
			showVerifyLayout();
		} else {
			showAppealVerifyLayout(record.getAppealStatus());
		}
		// Type 2 is off-duty, 1 is on-duty, and 3 or 4 is a travel missed clock. Other types leave
		// the text as it was.
		if (record.getType() == 2) {
			mTextUnclock.setText(mContext.getString(R.string.off_duty_unclock));
		} else if (record.getType() == 1) {
			mTextUnclock.setText(mContext.getString(R.string.be_on_duty_unclock));
		} else if (record.getType() == 3 || record.getType() == 4) {
			mTextUnclock.setText(mContext.getString(R.string.evection_unclock));
		}
	}

	/**
	 * Expects "yyyy-MM-dd". The month part is reduced by one for Calendar, which counts months
	 * from 0, so "05" becomes 4. The resulting DAY_OF_WEEK (1 to 7) is passed as a string to
	 * getWeekString.
	 */
	private void setWorkContent(String date) {
		String[] str = date.split("-");
		mMothStr = "" + str[0] + MyApplication.getContext().getString(R.string.global_text_year) 
				+ str[1] + MyApplication.getContext().getString(R.string.global_text_month);
		mSelectMonth = "" + str[0] + "-" + str[1];
		// The count shown in brackets depends on mSelectMonth, so it must be computed after
		// mSelectMonth is set on the line above.
		mTextMoth.setText(mMothStr + "(" + getMonthCount() + ")");
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH,Integer.parseInt(str[2]));
		c.set(Calendar.MONTH,Integer.parseInt(str[1])-1);
		c.set(Calendar.YEAR,Integer.parseInt(str[0]));
		String weekDay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		mTextWeek.setText(getWeekString(weekDay));
		mTextDay.setText(""+str[2]);
	}
	
	private void setWorkContent(long t) {
		Date date = new Date(t);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		String timeString = formatter.format(date);
		setWorkContent(timeString);
	}
	
	private String getHourTimeString(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
		return formatter.format(new Date(time));
	}
	
	private String getDayHourTimeString(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				MyApplication.getContext().getString(R.string.format_mm_dd_hh_mm), Locale.CHINA);
		return formatter.format(new Date(time));
	}
	
	private String getYearMonthDayString(long time) {
		Date t = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.CHINA);
		return formatter.format(t);
	}
	
	private String getEndTimeString(long s, long e) {
		String timeEnd = getHourTimeString(e);
		String dayStart = NetDataUtils.getYearMonthDayString(s);
		String dayEnd = NetDataUtils.getYearMonthDayString(e);
		if (!dayEnd.equals(dayStart)) {
			timeEnd = getDayHourTimeString(e);
		}
		
		return timeEnd;
	}
	
	//根据int型返回每周的内容
	public String getWeekString(String m) {
		String str = "星\n期\n";
		if ("1".equals(m)) {
			str += mContext.getString(R.string.sunday);
		} else if ("2".equals(m)) {
			str += mContext.getString(R.string.monday);
		} else if ("3".equals(m)) {
			str += mContext.getString(R.string.tuesday);
		} else if ("4".equals(m)) {
			str += mContext.getString(R.string.wednesday);
		} else if ("5".equals(m)) {
			str += mContext.getString(R.string.thursday);
		} else if ("6".equals(m)) {
			str += mContext.getString(R.string.friday);
		} else if ("7".equals(m)) {
			str += mContext.getString(R.string.saturday);
		}
		
		return str;
	}
	
	public boolean getAppealEnable() {
		return enableAppeal;
	}
	
	public Model getDataModel() {
		return mDataModel;
	}

	public void setAppealType(int type) {
		mAppealType = type;
	}
	
	public void setClockType(int type) {
		clockType = type;
	}
	
	/**
	 * Used by setTravelInfo's Html.fromHtml: it turns the numeric img source into a drawable sized
	 * to its own intrinsic width and height.
	 */
	final Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);
			Drawable drawable = mContext.getResources().getDrawable(rId);

			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			return drawable;
		}
	};
}
