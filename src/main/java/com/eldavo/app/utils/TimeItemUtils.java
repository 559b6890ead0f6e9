/*
 * Builds two static lookup tables keyed by the integer value of each TimeType. mTimeTypes maps a
 * type to a TimeItem, and mTimeDesc maps a type to its Chinese display text. Each TimeItem is
 * built from a drawable, a second drawable or a negative number, a text colour, an int that is
 * ID_W or 1, and an Activity class or null, with an optional int set through setParam.
 * initTimeType fills both tables in one pass. getTimeItem runs that fill on first use, while
 * getTimeDesc only reads what is already there. Several types appear in only one table, so a
 * lookup in the other returns null.
 */
package com.eldavo.app.utils;

import android.util.SparseArray;

import com.eldavo.app.activity.AppealActivity;
import com.eldavo.app.activity.MonthRecordActivity;
import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.UserAppealActivity;
import com.eldavo.app.item.TimeItem;

/**
 * Every member is static, so both tables are process-wide shared state. Anything written through
 * the public fields is seen by every later lookup.
 */
public class TimeItemUtils {
	/**
	 * Keys come from TimeType.getValue(). SparseArray.get returns null for a key that was never
	 * put, so callers must expect null for types that have only a description, such as Working or
	 * the BeforeClockInBy types.
	 */
	public static SparseArray<TimeItem> mTimeTypes = new SparseArray<TimeItem>();
	/**
	 * Some keys are put with a null value. SparseArray.get reports those the same way as a key
	 * that is absent; only indexOfKey tells the two cases apart.
	 */
	public static SparseArray<String> mTimeDesc = new SparseArray<String>();
	/**
	 * These drawable ids are passed as the second TimeItem constructor argument, one per kind of
	 * record: clock-in, clock-out, colleague items, travel, overtime, leave, holiday and the
	 * generic flag.
	 */
	private static final int upTimeImg = R.drawable.sun_tag;
	private static final int downTimeImg = R.drawable.moon_tag;
	private static final int associationImg = R.drawable.circle_flag;
	private static final int travelingImg = R.drawable.trvaling_flag;
	private static final int overTimeImg = R.drawable.over_time_flag;
	private static final int leaveImg = R.drawable.leave_flag;
	private static final int holidayImg = R.drawable.relax_tag;
	private static final int normalTimeImg = R.drawable.flag_tag;
	
	/**
	 * Most attendance entries pass one of these as the third constructor argument. An open problem
	 * such as Late, a missed clock, or an appeal that is pending or failed pairs
	 * rightIconAppealFailed with textColorRed. A normal or successfully appealed state pairs
	 * rightIconNormal with textColor. Travel, overtime, leave, colleague-appeal and
	 * not-yet-clocked-out entries pair rightIconAppeal with textColorBlue.
	 */
	private static final int rightIconNormal = R.drawable.right_icon_green;
	private static final int rightIconAppeal = R.drawable.right_icon_blue;
	private static final int rightIconAppealFailed = R.drawable.right_icon_red;
	private static final int textColor = TimeItem.ITEM_COLOR_GREEN;
	private static final int textColorRed = TimeItem.ITEM_COLOR_RED;
	private static final int textColorBlue = TimeItem.ITEM_COLOR_BLUE;
	/**
	 * The appeal-cancel and unbind entries that have no circle image pass one of these as the
	 * second argument and -1 as the third. Colleague responses put them third, after
	 * associationImg. Batch notices put leftIconBlue second and -200 third.
	 */
	private static final int leftIconGreen = R.drawable.h_right_green;
	private static final int leftIconBlue = R.drawable.h_right_blue;
	private static final int leftIconRed = R.drawable.h_right_red;

	/**
	 * Every entry passes this value or the literal 1 as the fifth constructor argument.
	 * Attendance, travel, overtime, leave, holiday and work-time entries use ID_W, and the cancel,
	 * unbind, colleague and notice entries use 1.
	 */
	private static final int ID_W = 0;// 无关业务ID

	/**
	 * Fills both tables without clearing them first. A second call replaces every key with new
	 * objects and leaves any key added by other code in place. It reads a string resource through
	 * MyApplication.getContext(), so that context must already exist when the first call happens.
	 */
	public static void initTimeType() {
		// 上下班
		mTimeTypes.put(TimeType.ClockInSuccess.getValue(), new TimeItem(TimeType.ClockInSuccess, upTimeImg,
				rightIconNormal, textColor, ID_W, null));
		// UnClockIn reuses the image, icon and colour of ClockInSuccess and opens no Activity.
		mTimeTypes.put(TimeType.UnClockIn.getValue(),
				new TimeItem(TimeType.UnClockIn, upTimeImg, rightIconNormal, textColor, ID_W, null));
		// Late opens AppealActivity with param 2. Its follow-up states open UserAppealActivity
		// with 32 while appealing, 48 on success and 64 on failure. The missed clock-in, missed
		// clock-out and business missed-clock groups below reuse that same 32/48/64 pattern.
		mTimeTypes.put(TimeType.Late.getValue(),
				new TimeItem(TimeType.Late, upTimeImg, rightIconAppealFailed, textColorRed, ID_W, AppealActivity.class)
						.setParam(2));
		mTimeTypes.put(TimeType.LateAppealing.getValue(),
				new TimeItem(TimeType.LateAppealing, upTimeImg, rightIconAppealFailed,textColorRed, ID_W, UserAppealActivity.class)
						.setParam(32));
		mTimeTypes.put(TimeType.LateAppealSuccess.getValue(),
				new TimeItem(TimeType.LateAppealSuccess, upTimeImg, rightIconNormal,textColor, ID_W, UserAppealActivity.class)
						.setParam(48));
		mTimeTypes.put(TimeType.LateAppealFail.getValue(),
				new TimeItem(TimeType.LateAppealFail, upTimeImg, rightIconAppealFailed,textColorRed, ID_W, UserAppealActivity.class)
						.setParam(64));
		// A missed clock-in opens AppealActivity with param 3, and a missed clock-out opens it
		// with param 4. Together with Late's 2, these are the only params below 32 in the table.
		mTimeTypes.put(TimeType.Unclock.getValue(),
				new TimeItem(TimeType.Unclock, upTimeImg, rightIconAppealFailed,textColorRed, ID_W, AppealActivity.class).setParam(3));
		mTimeTypes.put(TimeType.UnclockAppealing.getValue(),
				new TimeItem(TimeType.UnclockAppealing, upTimeImg, rightIconAppealFailed,textColorRed, ID_W, UserAppealActivity.class)
						.setParam(32));
		mTimeTypes.put(TimeType.UnclockAppeaSuccess.getValue(),
				new TimeItem(TimeType.UnclockAppeaSuccess, upTimeImg, rightIconNormal,textColor, ID_W, UserAppealActivity.class)
						.setParam(48));
		mTimeTypes.put(TimeType.UnclockAppeaFail.getValue(),
				new TimeItem(TimeType.UnclockAppeaFail, upTimeImg, rightIconAppealFailed,textColorRed, ID_W, UserAppealActivity.class)
						.setParam(64));
		// A clock-out that has not happened yet is shown blue with the appeal icon and opens
		// nothing. The missed clock-out states that follow are shown red and link to an appeal
		// screen.
		mTimeTypes.put(TimeType.UnClockOut.getValue(),
				new TimeItem(TimeType.UnClockOut, downTimeImg, rightIconAppeal, textColorBlue, ID_W, null));
		mTimeTypes.put(TimeType.ClockOutSuccess.getValue(),
				new TimeItem(TimeType.ClockOutSuccess, downTimeImg, rightIconNormal, textColor, ID_W, null));
		mTimeTypes.put(TimeType.ClockOutUnChecked.getValue(),
				new TimeItem(TimeType.ClockOutUnChecked, downTimeImg, rightIconAppealFailed,textColorRed, ID_W, AppealActivity.class)
						.setParam(4));
		mTimeTypes.put(TimeType.ClockOutUnCheckedAppealing.getValue(),
				new TimeItem(TimeType.ClockOutUnCheckedAppealing, downTimeImg, rightIconAppealFailed,textColorRed, ID_W,
						UserAppealActivity.class).setParam(32));
		mTimeTypes.put(TimeType.ClockOutUnCheckedFailed.getValue(),
				new TimeItem(TimeType.ClockOutUnCheckedFailed, downTimeImg, rightIconAppealFailed,textColorRed, ID_W,
						UserAppealActivity.class).setParam(64));
		mTimeTypes.put(TimeType.ClockOutUnCheckedSuccess.getValue(),
				new TimeItem(TimeType.ClockOutUnCheckedSuccess,downTimeImg, rightIconNormal,textColor, ID_W,
						UserAppealActivity.class).setParam(48));
		// 出差
		mTimeTypes.put(TimeType.BeginBusiness.getValue(),
				new TimeItem(TimeType.BeginBusiness, travelingImg, rightIconAppeal, textColorBlue, ID_W, null));
		// EndinBusiness is stored exactly like BeginBusiness: same image, icon and colour, and no
		// Activity.
		mTimeTypes.put(TimeType.EndinBusiness.getValue(),
				new TimeItem(TimeType.EndinBusiness, travelingImg, rightIconAppeal, textColorBlue, ID_W, null));
		// 加班
		mTimeTypes.put(TimeType.BeginWorkOverTime.getValue(),
				new TimeItem(TimeType.BeginWorkOverTime, overTimeImg, rightIconAppeal, textColorBlue, ID_W, null));
		mTimeTypes.put(TimeType.EndWorkOverTime.getValue(),
				new TimeItem(TimeType.EndWorkOverTime, overTimeImg, rightIconAppeal, textColorBlue, ID_W, null));
		// 请假
		mTimeTypes.put(TimeType.BeginLeave.getValue(),
				new TimeItem(TimeType.BeginLeave, leaveImg, rightIconAppeal, textColorBlue, ID_W, null));
		mTimeTypes.put(TimeType.EndLeave.getValue(),
				new TimeItem(TimeType.EndLeave, leaveImg, rightIconAppeal, textColorBlue, ID_W, null));
		// 同事发来的申诉求助
		mTimeTypes.put(TimeType.AcceptAppeal.getValue(),
				new TimeItem(TimeType.AcceptAppeal, associationImg, rightIconAppeal, textColorBlue, ID_W, null));
		// Holiday passes -100 in the third argument, where other entries pass a drawable id. -100
		// occurs only here; notices use -200 and several cancel and unbind entries use -1.
		mTimeTypes.put(TimeType.Holoday.getValue(),
				new TimeItem(TimeType.Holoday, holidayImg, -100,textColorBlue, ID_W, null));
		// 出差
		mTimeTypes.put(TimeType.BusinessclockIn.getValue(),
				new TimeItem(TimeType.BusinessclockIn, travelingImg, rightIconNormal, textColor, ID_W, null));
		// The business missed clock opens AppealActivity with param 32. Its three follow-up states
		// below switch the second argument to normalTimeImg instead of travelingImg.
		mTimeTypes.put(TimeType.BusinessUnclock.getValue(),
				new TimeItem(TimeType.BusinessUnclock, travelingImg, rightIconAppealFailed,textColorRed, ID_W, AppealActivity.class)
						.setParam(32));
		mTimeTypes.put(TimeType.BusinessUnclockAppealing.getValue(),
				new TimeItem(TimeType.BusinessUnclockAppealing, normalTimeImg, rightIconAppealFailed,textColorRed, ID_W, UserAppealActivity.class)
						.setParam(32));
		mTimeTypes.put(TimeType.BusinessUnclockAppealFailed.getValue(),
				new TimeItem(TimeType.BusinessUnclockAppealFailed, normalTimeImg, rightIconAppealFailed,textColorRed, ID_W,
						UserAppealActivity.class).setParam(64));
		mTimeTypes.put(TimeType.BusinessUnclockAppealSuccess.getValue(),
				new TimeItem(TimeType.BusinessUnclockAppealSuccess, normalTimeImg, rightIconNormal,textColor, ID_W,
						UserAppealActivity.class).setParam(48));
		// 出差申诉取消
		mTimeTypes.put(TimeType.BusinessAppealCancel.getValue(), new TimeItem(TimeType.BusinessAppealCancel,
				travelingImg, leftIconRed, textColor, 1, null));

		// 加班申诉取消
		mTimeTypes.put(TimeType.OvertimeAppealCancel.getValue(), new TimeItem(TimeType.OvertimeAppealCancel,
				travelingImg, leftIconRed, textColor, 1, null));
		// 请假申诉取消
		mTimeTypes.put(TimeType.LeaveAppealCancel.getValue(), new TimeItem(TimeType.LeaveAppealCancel, leftIconRed,
				-1, textColor, 1, null));
		// 签到异常申诉取消
		mTimeTypes.put(TimeType.ClockinExceptionAppealCancel.getValue(), new TimeItem(
				TimeType.ClockinExceptionAppealCancel, leftIconRed, -1, textColor,
				1, null));
		// 签退异常申诉取消
		mTimeTypes.put(TimeType.ClockoutExceptionAppealCancel.getValue(), new TimeItem(
				TimeType.ClockoutExceptionAppealCancel, leftIconRed, -1, textColor,
				1, null));

		// 迟到异常申诉取消
		mTimeTypes.put(TimeType.LateExceptionAppealCancel.getValue(), new TimeItem(
				TimeType.LateExceptionAppealCancel, leftIconRed, -1, textColor,
				1, null));
		// 手机解绑申请
		mTimeTypes.put(TimeType.UnbindPhoneApply.getValue(), new TimeItem(
				TimeType.UnbindPhoneApply, associationImg, -1, textColor,
				1, null));

		// 手机解绑申诉
		mTimeTypes.put(TimeType.UnbindPhoneAppeal.getValue(), new TimeItem(
				TimeType.UnbindPhoneAppeal, leftIconRed, -1, textColor,
				1, null));

		// 手机解绑申诉失败
		mTimeTypes.put(TimeType.UnbindPhoneAppealFail.getValue(), new TimeItem(
				TimeType.UnbindPhoneAppealFail, leftIconRed, -1, textColor,
				1, null));

		// 手机解绑申诉成功
		mTimeTypes.put(TimeType.UnbindPhoneApplySuccess.getValue(), new TimeItem(
				TimeType.UnbindPhoneApplySuccess, leftIconGreen, -1, textColor,
				1, null));

		// 好友功能

		// 可以证明
		mTimeTypes.put(TimeType.CanApprove.getValue(), new TimeItem(
				TimeType.CanApprove, associationImg, leftIconGreen, textColor,
				1, null));
		// 不认可
		mTimeTypes.put(TimeType.NotAgree.getValue(), new TimeItem(
				TimeType.NotAgree, associationImg, leftIconRed, textColor,
				1, null));
		// 不确定
		mTimeTypes.put(TimeType.NotSure.getValue(), new TimeItem(
				TimeType.NotSure, associationImg, leftIconBlue, textColor,
				1, null));
		// 同事作证已过期
		mTimeTypes.put(TimeType.ApprovedExpired.getValue(), new TimeItem(
				TimeType.ApprovedExpired, associationImg, leftIconBlue, textColor,
				1, null));
		// 批量消息

		// 今天首次签到
		mTimeTypes.put(TimeType.FirstSignIn.getValue(), new TimeItem(TimeType.FirstSignIn, associationImg, leftIconBlue,
				textColor, 1, null));

		// 签入通知
		mTimeTypes.put(TimeType.SignInNotice.getValue(), new TimeItem(TimeType.SignInNotice, leftIconBlue, -200,
				textColor, 1, null));

		// 签出通知
		mTimeTypes.put(TimeType.SignOutNotice.getValue(), new TimeItem(TimeType.SignOutNotice, leftIconBlue, -200,
				textColor, 1, null));

		// 加入帐号天数
		mTimeTypes.put(TimeType.DaysOfJoin.getValue(), new TimeItem(TimeType.DaysOfJoin, leftIconBlue, -200,
				textColor, 1, null));

		// 早安推送
		mTimeTypes.put(TimeType.MorningReport.getValue(), new TimeItem(TimeType.MorningReport, leftIconBlue, -200,
				textColor, 1, null));

		// 晚安推送
		mTimeTypes.put(TimeType.EveningReport.getValue(), new TimeItem(TimeType.EveningReport, leftIconBlue, -200,
				textColor, 1, null));

		// 昨日总结
		mTimeTypes.put(TimeType.YesterdaySummary.getValue(), new TimeItem(TimeType.YesterdaySummary, leftIconBlue, -200,
				textColor, 1, null));

		// 员工申请或申诉推送
		mTimeTypes.put(
				TimeType.StaffApplyOrAppeal.getValue(),
				new TimeItem(TimeType.StaffApplyOrAppeal, leftIconBlue, -200, textColor,
						1, null).setParam(144));

		// 上班通知
		mTimeTypes.put(TimeType.BeforeworkNotice.getValue(),
				new TimeItem(TimeType.BeforeworkNotice, leftIconBlue, -200, textColor,
						1, null));

		// 下班通知
		mTimeTypes.put(TimeType.AfterworkNotice.getValue(),
				new TimeItem(TimeType.AfterworkNotice, leftIconBlue, -200, textColor,
						1, null));

		// 申诉或者申请的结果推送
		mTimeTypes.put(
				TimeType.ApplyOrAppealResult.getValue(),
				new TimeItem(TimeType.ApplyOrAppealResult, leftIconBlue, -200, textColor,
						1, UserAppealActivity.class));

		// 新员工入职
		mTimeTypes.put(TimeType.NewstaffJoin.getValue(),
				new TimeItem(TimeType.NewstaffJoin, leftIconBlue, -200, textColor,
						1, null));

		// 同事请假，加班，出差中
		mTimeTypes.put(TimeType.ColleagueApplySucc.getValue(),
				new TimeItem(TimeType.ColleagueApplySucc, leftIconBlue, -200, textColor,
						1, null));

		// 公司上下班时间有变更
		mTimeTypes.put(
				TimeType.TimeSliceChange.getValue(),
				new TimeItem(TimeType.TimeSliceChange, leftIconBlue, -200, textColor,
						1, MonthRecordActivity.class));

		// 上班时间
		mTimeTypes.put(TimeType.StartWorkTime.getValue(),
				new TimeItem(TimeType.StartWorkTime, upTimeImg, rightIconNormal, textColor, ID_W, null));
		
		// 下班时间
		mTimeTypes.put(TimeType.EndWorkTime.getValue(),
				new TimeItem(TimeType.EndWorkTime, upTimeImg, rightIconNormal, textColor, ID_W, null));
		
		//公司部门管理员变更
		mTimeTypes.put(TimeType.DeptManagerChange.getValue(),
				new TimeItem(TimeType.DeptManagerChange,leftIconBlue, -200, textColor,
						1, null));
		
		//预签到成功
		mTimeTypes.put(TimeType.GpsOrderSuccess.getValue(),new TimeItem(TimeType.GpsOrderSuccess, leftIconBlue, -200, textColor,
				1, null));
		
		// 时间类型描述文字
		mTimeDesc.put(TimeType.ClockInSuccess.getValue(), "上班已签到");
		mTimeDesc.put(TimeType.UnClockIn.getValue(), "上班未签到");
		// Late is the only description read from string resources; every other one is a literal.
		// This is why the fill needs a live application context.
		mTimeDesc.put(TimeType.Late.getValue(), MyApplication.getContext().getString(R.string.ac_text_late));
		mTimeDesc.put(TimeType.LateAppealing.getValue(), "迟到(申诉中)");
		mTimeDesc.put(TimeType.LateAppealSuccess.getValue(), "迟到(申诉成功)");
		mTimeDesc.put(TimeType.LateAppealFail.getValue(), "迟到(失败)");
		mTimeDesc.put(TimeType.Unclock.getValue(), "上班漏打卡");
		mTimeDesc.put(TimeType.UnclockAppealing.getValue(), "上班漏打卡（申诉中）");
		mTimeDesc.put(TimeType.UnclockAppeaSuccess.getValue(), "上班漏打卡（申诉成功）");
		mTimeDesc.put(TimeType.UnclockAppeaFail.getValue(), "上班漏打卡（申诉失败）");
		
		mTimeDesc.put(TimeType.UnClockOut.getValue(), "下班未签退");
		mTimeDesc.put(TimeType.ClockOutSuccess.getValue(), "下班签退成功");
		mTimeDesc.put(TimeType.ClockOutUnChecked.getValue(), "下班漏打卡");
		mTimeDesc.put(TimeType.ClockOutUnCheckedAppealing.getValue(), "下班漏打卡（申诉中）");
		mTimeDesc.put(TimeType.ClockOutUnCheckedFailed.getValue(), "下班漏打卡（申诉失败）");
		mTimeDesc.put(TimeType.ClockOutUnCheckedSuccess.getValue(), "下班漏打卡（申诉成功）");
		// The five commute types share one text. They, together with Working, AfterClockOut,
		// OnBusiness, BusinessUnclockIn, OverrTimeDoing and LeaveTimeDoing, have a description but
		// no TimeItem.
		mTimeDesc.put(TimeType.BeforeClockInByWolk.getValue(), "在路上");
		mTimeDesc.put(TimeType.BeforeClockInByBike.getValue(), "在路上");
		mTimeDesc.put(TimeType.BeforeClockInByBus.getValue(), "在路上");
		mTimeDesc.put(TimeType.BeforeClockInByCar.getValue(), "在路上");
		mTimeDesc.put(TimeType.BeforeClockInByMetro.getValue(), "在路上");
		mTimeDesc.put(TimeType.Working.getValue(), "工作中");
		mTimeDesc.put(TimeType.AfterClockOut.getValue(), "下班后");

		// Put once here and again in the travel group below. The second put replaces this one with
		// the same text.
		mTimeDesc.put(TimeType.OnBusiness.getValue(), "出差中");
		// Working was already put a few lines above with the same text; this put only overwrites
		// it. The same holds for OnBusiness, put again below.
		mTimeDesc.put(TimeType.Working.getValue(), "工作中");
		mTimeDesc.put(TimeType.BeginBusiness.getValue(), "出差开始");
		mTimeDesc.put(TimeType.EndinBusiness.getValue(), "出差结束");
		mTimeDesc.put(TimeType.BeginWorkOverTime.getValue(), "加班开始");
		mTimeDesc.put(TimeType.EndWorkOverTime.getValue(), "加班结束 ");
		mTimeDesc.put(TimeType.BeginLeave.getValue(), "请假开始 ");
		mTimeDesc.put(TimeType.EndLeave.getValue(), "请假结束");
		mTimeDesc.put(TimeType.AcceptAppeal.getValue(), "同事发来的申诉求助");
		mTimeDesc.put(TimeType.Holoday.getValue(), "假日");

		// 新出差逻辑
		mTimeDesc.put(TimeType.BusinessUnclockIn.getValue(), "出差未签到");
		// BusinessclockIn and the business missed-clock states have both a TimeItem and a
		// description. BusinessUnclockIn, put just above, has only the description.
		mTimeDesc.put(TimeType.BusinessclockIn.getValue(), "出差签到成功");
		mTimeDesc.put(TimeType.BusinessUnclock.getValue(), "出差漏打卡");
		mTimeDesc.put(TimeType.BusinessUnclockAppealing.getValue(), "出差漏打卡(申诉中)");
		mTimeDesc.put(TimeType.BusinessUnclockAppealFailed.getValue(), "出差漏打卡(申诉失败)");
		mTimeDesc.put(TimeType.BusinessUnclockAppealSuccess.getValue(), "出差漏打卡(申诉成功)");
		mTimeDesc.put(TimeType.OnBusiness.getValue(), "出差中");
		// 业务取消类型
		mTimeDesc.put(TimeType.BusinessAppealCancel.getValue(), "出差申诉取消");
		// The cancel texts map one-to-one onto the cancel TimeItems created earlier with
		// leftIconRed and the fifth argument set to 1.
		mTimeDesc.put(TimeType.OvertimeAppealCancel.getValue(), "加班申诉取消");
		mTimeDesc.put(TimeType.LeaveAppealCancel.getValue(), "请假申诉取消");
		mTimeDesc.put(TimeType.ClockinExceptionAppealCancel.getValue(), "签到异常申诉取消 ");
		mTimeDesc.put(TimeType.ClockoutExceptionAppealCancel.getValue(), "签退申诉取消 ");
		mTimeDesc.put(TimeType.LateExceptionAppealCancel.getValue(), "迟到异常申诉取消");
		// 手机解绑申诉
		mTimeDesc.put(TimeType.UnbindPhoneApply.getValue(), "手机解绑申请");
		// The four unbind states have matching TimeItems. Only the success state uses
		// leftIconGreen; the others use leftIconRed or associationImg.
		mTimeDesc.put(TimeType.UnbindPhoneAppeal.getValue(), "手机解绑申请申诉中");
		mTimeDesc.put(TimeType.UnbindPhoneAppealFail.getValue(), "手机解绑申诉失败");
		mTimeDesc.put(TimeType.UnbindPhoneApplySuccess.getValue(), "手机解绑申诉成功");
		// 好友功能
		mTimeDesc.put(TimeType.CanApprove.getValue(), "可以证明");
		// The colleague-response texts pair with TimeItems that all use associationImg. They
		// differ only in the third-argument icon: green, red or blue.
		mTimeDesc.put(TimeType.NotAgree.getValue(), "不认可");
		mTimeDesc.put(TimeType.NotSure.getValue(), "不确定");
		mTimeDesc.put(TimeType.ApprovedExpired.getValue(), "同事作证已过期");

		// 批量消息提示项目
		mTimeDesc.put(TimeType.FirstSignIn.getValue(), null);
		// Each batch notice from here to StaffApplyOrAppeal is stored with null text. getTimeDesc
		// therefore returns null for them, just as it does for an unknown type.
		mTimeDesc.put(TimeType.SignInNotice.getValue(), null);
		mTimeDesc.put(TimeType.SignOutNotice.getValue(), null);
		mTimeDesc.put(TimeType.DaysOfJoin.getValue(), null);
		mTimeDesc.put(TimeType.MorningReport.getValue(), null);
		mTimeDesc.put(TimeType.EveningReport.getValue(), null);
		mTimeDesc.put(TimeType.YesterdaySummary.getValue(), null);
		mTimeDesc.put(TimeType.StaffApplyOrAppeal.getValue(), null);
		mTimeDesc.put(TimeType.BeforeworkNotice.getValue(), "下班已经签到");
		mTimeDesc.put(TimeType.AfterworkNotice.getValue(), "下班已经签退");
		// ApplyOrAppealResult is one of only two notice entries whose TimeItem names an Activity
		// (UserAppealActivity); TimeSliceChange names MonthRecordActivity.
		mTimeDesc.put(TimeType.ApplyOrAppealResult.getValue(), "申诉或者申请已经被通过");
		mTimeDesc.put(TimeType.NewstaffJoin.getValue(), "新员工入职");
		mTimeDesc.put(TimeType.ColleagueApplySucc.getValue(), "同事请假，加班，出差中");
		mTimeDesc.put(TimeType.TimeSliceChange.getValue(), "公司上下班时间有变更");
		mTimeDesc.put(TimeType.DeptManagerChange.getValue(), "公司部门管理员已经变更");
		// StartWorkTime and EndWorkTime both use upTimeImg, rightIconNormal and textColor in their
		// TimeItems.
		mTimeDesc.put(TimeType.StartWorkTime.getValue(), "上班时间");
		mTimeDesc.put(TimeType.EndWorkTime.getValue(), "下班时间");
		
		//预签到成功
		mTimeDesc.put(TimeType.GpsOrderSuccess.getValue(), "GPS预签成功");
		// Overtime-in-progress and leave-in-progress exist only in this table, so getTimeItem
		// returns null for both.
		mTimeDesc.put(TimeType.OverrTimeDoing.getValue(), "加班中");
		mTimeDesc.put(TimeType.LeaveTimeDoing.getValue(), "请假中");
		
	}

	/**
	 * 根据类型id到类型表中获取TimeItem对象，表为空时先初始化
	 */
	public static TimeItem getTimeItem(int timeTypeValue) {
		// The item table's size is the only sign that initialization has happened. The description
		// table is filled in the same call, so once this returns both tables are populated.
		// Emptying the item table through its public field causes a full refill on the next
		// lookup.
		if (mTimeTypes.size() <= 0) {
			initTimeType();
		}
		// Returns null for any value without an item entry, including values that have only a
		// description.
		return mTimeTypes.get(timeTypeValue);
	}

	/**
	 * 根据类型id到描述表中获取描述文字
	 */
	public static String getTimeDesc(int timeTypeValue) {
		// Never calls initTimeType. Until getTimeItem or initTimeType has run once, this returns
		// null for every type. After that it still returns null for types that have no text or
		// whose text was stored as null.
		return mTimeDesc.get(timeTypeValue);
	}

}
