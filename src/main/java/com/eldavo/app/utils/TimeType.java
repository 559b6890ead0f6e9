package com.eldavo.app.utils;

/**
 * Event kinds identified by a fixed integer. getValue returns that integer, so the numbers must
 * stay as they are, while the order of the constants does not matter to it.
 */
public enum TimeType {
	ClockInSuccess(1), // 上班打卡成功
	UnClockIn(2), // 上班时间未打卡
	Late(3), // 迟到
	LateAppealing(4), // 迟到申诉中
	LateAppealSuccess(5), // 迟到申诉成功
	LateAppealFail(6), // 迟到申诉失败
	Unclock(7), // 下班未打卡
	UnclockAppealing(8), // 早退申诉中
	UnclockAppeaSuccess(9), // 早退申诉成功
	UnclockAppeaFail(10), // 早退申诉失败
	UnClockOut(11), // 下班未打卡
	ClockOutSuccess(12),
	ClockOutUnChecked(13), // 下班未确认
	ClockOutUnCheckedAppealing(14), // 下班未确认申诉中
	ClockOutUnCheckedSuccess(15), // 下班未确认申诉成功
	ClockOutUnCheckedFailed(16), // 下班未确认申诉失败
	BeforeClockInByWolk(17), // 35分钟-步行
	BeforeClockInByBike(18), // 35分钟-骑行
	BeforeClockInByBus(19), // 35分钟-公交
	BeforeClockInByCar(20), // 35分钟-自驾
	BeforeClockInByMetro(21), // 35分钟-地铁
	Working(22), // 上班打卡成功-工作中
	AfterClockOut(23), // 下班打卡成功
	BeginBusiness(24), // 开始出差
	EndinBusiness(25), // 出差结束
	BeginWorkOverTime(26), // 开始加班
	EndWorkOverTime(27), // 结束加班
	BeginLeave(28), // 开始请假
	EndLeave(29), // 请假结束
	AcceptAppeal(30), // 申述已被同意
	Holoday(31), // 法定假期
	BusinessUnclockIn(32), // 出差未打卡
	BusinessclockIn(33), // 出差打卡
	BusinessUnclock(34), // 出差签退未打卡
	BusinessUnclockAppealing(35), // 出差签退未打卡申诉
	BusinessUnclockAppealFailed(36), // 出差签退未打卡失败
	BusinessUnclockAppealSuccess(37), // 出差签退未打卡成
	OnBusiness(38), // 出差提醒
	BusinessAppealCancel(39), // 出差取消申诉
	OvertimeAppealCancel(40), // 加班取消申诉
	LeaveAppealCancel(41), // 请假取消申诉
	ClockinExceptionAppealCancel(42), // 签到异常取消申诉
	ClockoutExceptionAppealCancel(43), // 签退异常取消申诉
	LateExceptionAppealCancel(44), // 迟到异常取消申诉
	UnbindPhoneApply(45), // 换绑申请
	UnbindPhoneAppeal(46), // 换绑申诉
	UnbindPhoneAppealFail(47), // 换绑申诉被拒
	UnbindPhoneApplySuccess(48), // 换绑申请已同意
	CanApprove(49), // 可以审批
	NotAgree(50), // 不同意
	NotSure(51), // 不明确
	ApprovedExpired(52), // 审批已失效
	FirstSignIn(53), // 第一次签到
	SignInNotice(54), // 签到提醒
	SignOutNotice(55), // 签退提醒
	DaysOfJoin(56), // 入职天数提醒
	MorningReport(57), // 晨报
	EveningReport(58), // 晚报
	YesterdaySummary(59), // 昨日总结
	StaffApplyOrAppeal(60), // 员工申请
	/**
	 * The numbers skip 61 and 62 here.
	 */
	BeforeworkNotice(63), // 上班签退提醒
	AfterworkNotice(64), // 下班签退提醒
	ApplyOrAppealResult(65), // 申请申诉结果

	NewstaffJoin(66), // 新员工加入
	ColleagueApplySucc(67), // 同事申请通过
	TimeSliceChange(68), // 时间片变更
	DeptManagerChange(69), // 管理员变更

	GpsOrderSuccess(100), // gps 订阅成功
	StartWorkTime(101), // 上班开始时间
	EndWorkTime(102), // 下班开始时间

	/**
	 * These two use high values, 10000 and above, which sets them apart from the other event
	 * numbers.
	 */
	OverrTimeDoing(10000), LeaveTimeDoing(10001)

	;

	// 定义私有变量
	private int value;

	// 构造函数，枚举类型只能为私有
	private TimeType(int _value) {
		this.value = _value;
	}

	public int getValue() {
		return value;
	}

}
