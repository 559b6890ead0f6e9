/*
 * Holds app-wide constants: server path prefixes and the endpoint paths joined from them, names
 * for stored settings, file paths under external storage, broadcast action strings and time spans
 * in milliseconds. Most endpoints are relative paths made by appending a method name to one of the
 * BASE_* prefixes, so editing a prefix moves every endpoint built on it. A few weather and IP-list
 * entries are full http URLs instead. The static final String and primitive constants are
 * compile-time constants that javac copies into calling classes, so changing one requires
 * recompiling those callers.
 */
package com.eldavo.app.utils;

import android.os.Environment;

public class Constats {

	/**
	 * Token-protected controllers sit under APP_BASE_URL plus "token/", the same value as
	 * TOKEN_BASE_URL.
	 */
	public final static String APP_BASE_URL = "/EldavoService/app/";
	public final static String BASE_COMMON = "/EldavoService/app/token/CommonController/";
	public final static String BASE_WORK = "/EldavoService/app/token/WorkController/";
	public final static String BASE_COMPANY = "/EldavoService/app/token/CompanyController/";
	public final static String BASE_SYNC_CONTROLER = "/EldavoService/app/token/dataSyncController/";
	public final static String BASE_REQUEST = "/EldavoService/app/token/RequestController/";
	public final static String BASE_ACCOUNT = "/EldavoService/app/token/AccountController/";
	/**
	 * SMS paths live under COMMON_BASE_URL rather than the app prefix and have no token segment.
	 */
	public final static String BASE_SMS = "/EldavoService/common/SMSController/";
	public final static String COMMON_BASE_URL = "/EldavoService/common/";
	/**
	 * Register, login, password reset and mobile checks use this prefix, which has no token
	 * segment.
	 */
	public final static String BASE_REGISTER_LOGIN = "/EldavoService/app/RegLoginController/";
	
	/**
	 * PUSH_CID_URL, REMOVE_CID_URL and GET_APP_VERSION are built from this root directly.
	 */
	public final static String BASE_URL = "/EldavoService/";
	
	public final static String TOKEN_BASE_URL = "/EldavoService/app/token/";
	/**
	 * A host name with no scheme or port; the relative paths here do not include one.
	 */
	public final static String APP_IP = "cloud1.attendance.example";
	public final static String MACH_NUM = "123456";

	/**
	 * A separate service root; SYNC_CHECK_VERSION appends
	 * "app/UpgradeSoftwareController/getNewestVerInfo" to it.
	 */
	public static final String BASE_UPDATE_URL = "/EldavoUpgradeService/";

	public static final String CHANNEL_NAME = "eldavo";

	/**
	 * The database file name in use; renaming it would point the app at a new, empty file.
	 */
	public final static String DATABASE_FILE_NAME = "my_database.db";

	
	/**
	 * Names of stored settings groups; each one maps to a distinct string value.
	 */
	public final static String XML_BROTHER_COMPANY_INFO_NAME = "brother_cmp_info";
	
	public final static String XML_CHECK_VERSION = "check_version";

	public final static String XML_USER_INFO_NAME = "user_info";

	/**
	 * The value is "staff_info" although the constant name says company, so searches for the
	 * stored data should use the value.
	 */
	public final static String XML_COMPANY_INFO_NAME = "staff_info";
	
	public final static String XML_SESSION = "session_info";
	
	public final static String XML_RECORD_INFO_NAME = "record_info";
	
	public final static String XML_WORK_SET_IFNO = "work_set_info"; 

	public final static String XML_USER_STATUS = "user_status";

	public final static String XML_DATA_VER_NAME = "data_ver";
	
	public final static String XML_SETTING_INFO = "setting_info";
	
	public final static String XML_DEPAT_INFO_NAME="depat_info";

	/**
	 * Computed once, when the class loads, from the external storage directory at that moment.
	 */
	public static final String CAMERA_PIC_TEMP_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/eldavo/tmp/img/cut_tmp.png";
	/**
	 * Not final, unlike CAMERA_PIC_TEMP_PATH, so code can reassign this path at run time.
	 */
	public static String CUT_IMAGE_SAVE_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/eldavo/tmp/img/cut_pic.png";
	/**
	 * Ends with "/", so a file name can be appended directly.
	 */
	public static String APP_DOWNLOAD_TMP_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/eldavo/tmp/";
	
	public static String ROAD_IMG_LOCATION = Environment
			.getExternalStorageDirectory().getPath() + "/eldavo/tmp/img_road_location.txt";
	
	/**
	 * Has no trailing slash, unlike APP_DOWNLOAD_TMP_PATH, so a "/" is needed before any file
	 * name.
	 */
	public static String CUT_IMG_LOCATION = Environment
			.getExternalStorageDirectory().getPath() + "/eldavo/tmp/img";

	public static int TAKE_HEAD_IMG_RESULUT = 8195;
	/**
	 * Width and height are both 220, giving a square crop.
	 */
	public static int CUT_IMAGE_WIDTH = 220;
	public static int CUT_IMAGE_HEIGHT = 220;

	/**
	 * 登陆接口
	 */
	public static final String USER_LOGIN_URL = BASE_REGISTER_LOGIN
			+ "login";
	/**
	 * 注册接口
	 */
	public static final String USER_REGISTER_URL = BASE_REGISTER_LOGIN
			+ "register";
	/**
	 * 获取所有未关联的公司
	 */
	public static final String GET_NO_RELATED_COMPANY_LIST = BASE_COMPANY
			+ "getAllInvitedList";
	/**
	 * 用户验证
	 */
	public static final String USER_TESTIFY = BASE_REQUEST
			+ "colleagueTestify";
	/**
	 * 重置密码
	 */
	public static final String USER_FIND_PASSWORD = BASE_REGISTER_LOGIN
			+ "findPassword";
	/**
	 * 绑定公司
	 */
	public static final String USER_JOIN_COMPANY = BASE_ACCOUNT
			+ "joinCompany";
	/**
	 * 签到
	 */
	public static final String WIFI_CLOCK = BASE_WORK + "wifiClock";
	/**
	 * 获取用户信息
	 */
	public static final String USER_GET_INFO = BASE_ACCOUNT + "getAccountInfo";

	/**
	 * 获取截图验证码
	 */
	public static final String USER_GET_CAPTCHAR = BASE_SMS
			+ "getCaptcha";
	/**
	 * 校验截图验证码
	 */
	public static final String USER_CHECK_CAPTCHAR = BASE_SMS
			+ "checkCaptcha";
	/**
	 * 检查手机号码是否注册过了
	 */
	public static final String CHECK_REGISTERED_URL = BASE_REGISTER_LOGIN
			+ "checkMobile";
	/**
	 * 提交请假申请
	 */
	public static final String USER_SUBMIT_LEAVE = BASE_REQUEST
			+ "submitLeaveApply";
	/**
	 * 提交出差差旅
	 */
	public static final String USER_SUBMIT_TRAVEL = BASE_REQUEST
			+ "submitTravelApply";
	/**
	 * 获取出差差旅信息
	 */
	public static final String GET_TRAVEL_LIST = BASE_WORK
			+ "getTravelList";
	/**
	 * 提交加班申请
	 */
	public static final String USER_SUBMIT_OVERTIME = BASE_REQUEST
			+ "submitOvertimeApply";
	/**
	 * 上传图片
	 */
	public static final String UPLOAD_FILE = BASE_ACCOUNT + "uploadAvatar";
	/**
	 * 修改用户资料
	 */
	public static final String USER_UPDATE_INFO = BASE_ACCOUNT
			+ "updateAccount";
	/**
	 * 退出公司
	 */
	public static final String UNBIND_COMPANY = BASE_COMPANY + "leaveCompany";
	/**
	 * 获取公司信息
	 */
	public static final String GET_COMPANY_INFO = BASE_COMPANY + "getCompanyInfo";
	/**
	 * 获取GPS出差打卡当前状态
	 */
	public static final String TRAVEL_CLOCK_STATUS = BASE_WORK
			+ "getTravelClockStatus";
	/**
	 * 提交GPS出差打卡
	 */
	public static final String TRAVEL_CLOCK = BASE_WORK + "gpsTravelClock";
	/**
	 * 获取GPS打卡当前状态
	 */
	public static final String GPS_WORK_STATU = BASE_WORK + "getGpsClockStatus";
	/**
	 * 提交GPS出差打卡信息
	 */
	public static final String GPS_CLOCK_IN = BASE_WORK + "gpsReserveClock";
	/**
	 * 提交GPS下班打卡信息
	 */
	public static final String GPS_CLOCK_OUT = BASE_WORK + "gpsClockOut";
	/**
	 * 我的考勤记录
	 */
	public static final String USER_GET_PERSON_RECORD = BASE_COMMON
			+ "getPersWorkList";
	/**
	 * 同步公司信息
	 */
	public static final String SYNC_COMPANYINFO = BASE_SYNC_CONTROLER
			+ "getUpdatedCompanyInfo";
	/**
	 * 同步用户信息
	 */
	public static final String SYNC_USER_INFO = BASE_SYNC_CONTROLER
			+ "getUpdatedUsers";
	/**
	 * 同步员工信息
	 */
	public static final String SYNC_STAFF_INFO = BASE_SYNC_CONTROLER
			+ "getUpdatedStaffs";
	/**
	 * 同步部门信息
	 */
	public static final String SYNC_DEPAT_INFO = BASE_SYNC_CONTROLER
			+ "getUpdatedDepartments";
	/**
	 * 同步工作设置
	 */
	public static final String SYNC_WORK_SET = BASE_SYNC_CONTROLER
			+ "getUpdatedWorkSet";
	/**
	 * 同步申请记录
	 */
	public static final String SYNC_APPY_RECORDS = BASE_SYNC_CONTROLER
			+ "getUpdatedApplyRecords";
	/**
	 * 同步申诉记录
	 */
	public static final String SYNC_APPEAL_RECORDS = BASE_SYNC_CONTROLER
			+ "getUpdatedAppealRecords";
	/**
	 * 同步考勤记录
	 */
	public static final String SYNC_WORK_RECORD = BASE_SYNC_CONTROLER
			+ "getUpdatedWorkRecords";
	/**
	 * 同步用户数据版本号
	 */
	public static final String GET_DATA_VERSION = BASE_COMMON
			+ "getDataVersion";
	/**
	 * 获取公司打卡点信息
	 */
	public static final String GET_USER_COMPANY = BASE_COMPANY
			+ "getUserCompany";
	/**
	 * 同步部门验证列表
	 */
	public static final String SYNC_DEPT_VERTIFY = BASE_SYNC_CONTROLER
			+ "getUpdatedCompanyRecords";
	/**
	 * 撤回请假和申诉申请
	 */
	public static final String CANCEL_REQUEST = BASE_REQUEST + "cancelRequest";
	/**
	 * 请假和加班申请状态操作(通过/否决/上报/忽略/撤销/取消)
	 */
	public static final String REJECT_PASS_REQUEST = BASE_REQUEST
			+ "passOrRejectApplyAndAppeal";
	/**
	 * 提交考勤申诉
	 */
	public static final String SUBMIT_WORK_APPEAL = BASE_REQUEST
			+ "submitWorkAppeal";
	/**
	 * 上传APP日志
	 */
	public static final String UPLOAD_APP_LOG = BASE_ACCOUNT + "uploadFile";
	/**
	 * 请求部门待验证列表
	 */
	public static final String GET_DEPAT_VERTIFY = BASE_REQUEST
			+ "getNewWaitVerifyList";
	/**
	 * 获取部门当天打卡记录
	 */
	public static final String GET_DEPAT_DAY_RECORDS = BASE_WORK
			+ "getDeptWorkRecordStatByDay";
	/**
	 * 部门考勤统计
	 */
	public static final String GET_DEPT_RECORD = BASE_WORK
			+ "getDeptWorkRecordStat";
	/**
	 * 部门当日采集统计
	 */
	public static final String GET_COLLECT_RECORD = BASE_COMPANY
			+ "getCompanyYesterdayInfo";
	/**
	 * 考勤记录列表
	 */
	public static final String GET_USER_RECORD = BASE_WORK + "getWorkRecordList";
	/**
	 * 个人考勤统计
	 */
	public static final String GET_RECORD_STATE = BASE_WORK
			+ "getStaffWorkRecordStat";
	/**
	 * 请求重新上传个人/公司android push clientId
	 */
	public final static String PUSH_CID_URL = BASE_URL + "gt/userController/setClientId";
	/**
	 * 清除getui clientId记录
	 */
	public final static String REMOVE_CID_URL = BASE_URL + "gt/userController/removeClientId";
	/**
	 * 申请加入公司
	 */
	public static final String JOIN_COMPANY = BASE_COMPANY+"newJoinCompany";
	/**
	 * 同步时间序列
	 */
	public static final String SYNC_TIME_FLOW = BASE_COMMON + "getUpdatedTimeflow";
	/**
	 * 拒绝加入公司
	 */
	public static final String REJECT_COMPANY_INVITE = BASE_COMPANY + "refuseInvitation";
	/**
	 * 检查软件更新
	 */
	public static final String SYNC_CHECK_VERSION = BASE_UPDATE_URL +"app/"+"UpgradeSoftwareController/getNewestVerInfo";
	/**
	 * 获取wifi候选列表
	 */
	public static final String GET_WIFI_RECORD = BASE_REQUEST +"getWifiRecordList"; 
	/**
	 * 修改绑定手机
	 */
	public static final String USER_UPDATE_MOBILE = BASE_ACCOUNT+"updateMobile";
	
	/**
	 * 获取天气情况
	 * */
	public final static String GET_WEATHER_INFO   = "http://www.weather.com.cn/data/cityinfo/";
	
	/**
	 * Ends with "/", so callers append a code to form the request URL.
	 */
	public final static  String GET_CITY_CODE           = "http://geoip.weather.com.cn/g/";
	
	/**
	 * 获取网络ip地址
	 * */
	public static final String  GET_IP_LIST              = "http://cloud1.attendance.example/getMessage/getIpList";
	
	/**
	 * A plain string constant; nothing in this class joins it with GET_IP_LIST.
	 */
	public static final String  GET_IP_LIST_KEY          =  "YOUR_IP_LIST_KEY";
	
	public static final String  NET_HTTP_KEY = "YOUR_HTTP_KEY";
	/**
	 * 获取APP版本
	 * */
	public final static String GET_APP_VERSION = BASE_URL+"device/token/AdminController/getVersion";

	/**
	 * A compile-time true constant, so javac drops any branch in callers that runs only when it is
	 * false.
	 */
	public final static boolean IP_LIST_ENABLE = true;
	
	/**
	 * Most service actions are BROADCAST_ACTION followed by a suffix, while BROADCAST_ACTION
	 * itself is the bare prefix. Intent actions match as exact strings, so each one is distinct
	 * from the others.
	 */
	public final static String NET_NOT_CHECK_ACTION = "com.eldavo.app.service.NetDatabaseService.ACTION_CHECK"; 
	
	public final static String NET_DATA_REFRESH_ACTION = "com.eldavo.app.service.NetDatabaseService.ACTION_REFRESH"; 
	
	public final static String NET_GET_DEPAT_LIST = "com.eldavo.app.service.NetDatabaseService.DEPAT_LIST"; 
	
	public final static String NET_GET_APPLY_APPEAL_ACTION = "com.eldavo.app.service.NetDatabaseService.APPLY_APPEAL"; 
	
	public final static String NET_GET_CLOCK_RECORD_ACTION = "com.eldavo.app.service.NetDatabaseService.CLOCK_RECORD";
	
	/**
	 * App-level broadcasts use the "com.eldavo.app.BROADCAST_" prefix rather than the service
	 * prefix.
	 */
	public final static String UPDATE_APP_ACTION = "com.eldavo.app.BROADCAST_UPDATE_APP"; 
	
	public final static String TOKEN_ERRO_ACTION = "com.eldavo.app.BROADCAST_TOKEN_ERRO"; 
	
	public final static String UPDATE_DATA_ACTION = "com.eldavo.app.service.NetDatabaseService.UPDATE_DATA";
	
	public final static String UPDATE_ACTIVITY_ACTION = "com.eldavo.app.BROADCAST_UPDATE_ACTIVITY";
	
	public final static String BROADCAST_ACTION="com.eldavo.app.service.NetDatabaseService";
	
	/**
	 * Uses the ".service." package with no NetDatabaseService segment, so it does not match the
	 * actions above.
	 */
	public final static String NET_DATA_SERVICE_ACTION = "com.eldavo.app.service.NET_DATA_SERVICE";
	
	public final static String UPDATE_VERIFY_ACTION = "com.eldavo.app.service.NetDatabaseService.ACTION_UPDATE_VERIFY";
	
	public final static String UPDATE_DEPAT_INFO = "com.eldavo.app.service.NetDatabaseService.ACTION_UPDATE_DEPAT";
	
	public final static String UPDATE_TIMEFLOW = "com.eldavo.app.service.NetDatabaseService.ACTION_UPDATE_TIMEFLOW";
	
	/**
	 * The L suffix makes all of the arithmetic long: 1000 × 60 × 60 × 2400 = 8,640,000,000 ms,
	 * which is 2400 hours or 100 days. In int arithmetic this would overflow, since it exceeds
	 * 2,147,483,647.
	 */
	public static final long TOKEN_ALIVE_TIME = 1000L*60*60*2400;
	
	public static final long ONE_SECOND_TIME = 1000L;
	
	/**
	 * 1000 × 60 × 60 = 3,600,000 ms.
	 */
	public static final long ONE_HOUR_TIME = ONE_SECOND_TIME*60*60;
	
	/**
	 * 3,600,000 × 24 = 86,400,000 ms.
	 */
	public static final long ONE_DAY_TIME = ONE_HOUR_TIME*24;
}
