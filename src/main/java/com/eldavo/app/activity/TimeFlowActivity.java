/*
 * Shows the signed-in staff member's clock records as a day-by-day time-flow list, with a weather
 * header above it. On create, it sets a midnight calendar and a start-day string to today, reads
 * the saved settings, wires the click and scroll listeners, shows the cached weather and starts
 * location updates. The first location fix fetches weather on a worker thread, and the result is
 * posted back to the UI thread. Each resume registers a broadcast receiver and starts a background
 * query for records from mLoadFlowDay through today. Each pull-down moves that start day back one
 * day, and onPause unregisters the receiver.
 */
package com.eldavo.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.eldavo.app.activity.R;
import com.eldavo.app.adapter.TimeListCursorAdapter;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.CityCodeParser;
import com.eldavo.app.core.MyLocationManager;
import com.eldavo.app.core.MyLocationManager.OnMyLocationChangedListener;
import com.eldavo.app.core.PullRefreshListener;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.exception.DaoDatabaseException;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.info.WeatherInfoView;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.WeatherUtils;
import com.eldavo.app.views.WeatherSelectView;
import com.eldavo.app.views.dialog.MenuDialog;
import com.eldavo.app.views.dialog.MyDialog;
import com.eldavo.app.views.dialog.SelectWeatherDialog;
import com.eldavo.app.views.timeflow.TimeFlowHorizontalView;
import com.eldavo.app.widgets.XListView;
import com.eldavo.app.widgets.XListView.IXListViewListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Also acts as the click listener for the info layout, the tick menu button and both no-staff
 * reveal views.
 */
public class TimeFlowActivity extends BaseActivity implements OnClickListener{
	private TextView mTextTmp;// 天气气温
	private TextView mTextDate;
	private ImageView mImgWeather;//天气
	private ImageView mImgSky;//天空
	private ImageView mImgRoad;//树
	private ImageView mImgTick;//打勾
	private ImageView mImgNotify;//提醒
	private MenuDialog mMenuDialog;
	private RelativeLayout mLayoutInfo;
	/**
	 * Midnight of the earliest day currently loaded; each accepted or rejected pull-down moves it
	 * back by one day.
	 */
	private Calendar mCalendar;//日历
	/**
	 * Lower bound of the record query as a year-month-day string; read by the background task and
	 * starts at today.
	 */
	private String mLoadFlowDay;//处理时间流数据的时间
	
	private SettingInfo mSettingInfo;//设置信息
	private SelectWeatherDialog mSkinDialog;//选择天气对话框
	private TimeFlowReceiver mTimeFlowReceiver;
	
	private XListView mFlowList;//时间流
	private TimeListCursorAdapter mTimeCursorAdapter;//时间流适配器
	
	/**
	 * Query result whose cursor backs the list adapter; closed before each new query and when the
	 * activity is destroyed.
	 */
	private ModeQueryList mFlowModes;//时间流数据
	/**
	 * A new task starts only when there is none or the previous one has finished, so at most one
	 * query runs at a time.
	 */
	private LoadTimeFlowTask mLoadTask;
	
	private ProgressBar mProgress;//进度条
	private LinearLayout mLayoutRevel;// 无员工时 显示的布局
	private ImageView mImgRevel;// 无员工时 显示的图标
	/**
	 * Set once the first weather fetch thread starts, so later location callbacks do not start
	 * another fetch.
	 */
	private boolean weatherInfoLoading = false;
	/**
	 * The first visible position and its pixel offset are saved when scrolling goes idle and
	 * restored after each reload replaces the adapter.
	 */
	private int mSelectedPosition = 0;;
	private int scrolledY;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow);
		// Gives the skin dialog a current selection even when no weather has been applied yet.
		mCurrentInfo = WeatherUtils.getWeatherInfoView(getString(R.string.weather_sunny));
		steupView();//设置
		initView();//初始化
		initData();//设置数据源
	}

	private void steupView() {
		mCalendar = Calendar.getInstance();//获取系统的日期
		mCalendar.setTimeInMillis(System.currentTimeMillis());// 当前时间
		// Clearing the hour, minute and second makes each later one-day step land on midnight of
		// the previous day.
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);// 将时分秒设置为0
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		// The first load therefore shows only today's records.
		mLoadFlowDay = NetDataUtils.getYearMonthDayString(System
				.currentTimeMillis());
		mTextTmp = (TextView) findViewById(R.id.ac_flow_text_temp);// 气温
		mTextDate = (TextView) findViewById(R.id.ac_flow_text_date);// 时间
		mImgWeather = (ImageView) findViewById(R.id.ac_flow_img_weather);// 天气
		mImgSky = (ImageView) findViewById(R.id.ac_flow_img_sky);// 天空
		mImgRoad = (ImageView) findViewById(R.id.ac_flow_img_road);// 树
		mImgTick = (ImageView) findViewById(R.id.ac_flow_menu_tick);// 打钩
		mLayoutInfo = (RelativeLayout) findViewById(R.id.ac_flow_layout_info);
		mFlowList = (XListView) findViewById(R.id.ac_flow_list_time);// 时间
		mProgress = (ProgressBar) findViewById(R.id.ac_main_progress_loading);// 进度条
		mLayoutRevel = (LinearLayout) findViewById(R.id.ac_flow_layout_revel);
		mImgRevel = (ImageView) findViewById(R.id.ac_flow_img_revel);
		mImgNotify =(ImageView)findViewById(R.id.ac_red_notify);
		mSettingInfo = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class,
				this, Constats.XML_SETTING_INFO);
		//文件持久化管理
		mSettingInfo.setIsFirstUse(1);
		// The last user name is remembered in its own preferences file; when a different user
		// signs in, the skin is cleared so the weather view falls back to the sunny skin.
		SharedPreferences settingSp = getSharedPreferences("UserName", MODE_PRIVATE);
		String lastUserName = settingSp.getString("userId", "");
		if(!lastUserName.equals(mSettingInfo.getUserName())){
			SharedPreferences.Editor et = settingSp.edit();
			et.putString("userId", mSettingInfo.getUserName());
			et.commit();
			mSettingInfo.setSkinType("");
			Log.d("abc", mSettingInfo.getUserName());
		}
		
		// Persists the first-use flag and any skin reset before anything else reads the settings
		// file.
		XmlInfo.saveInfoToXml(mSettingInfo, this, Constats.XML_SETTING_INFO);
	}
	
	/**
	 * Reads the settings file again instead of using mSettingInfo, so flags written elsewhere are
	 * picked up; the red dot shows if either notify flag equals 1.
	 */
	private void initNotify(){
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(SettingInfo.class,
				this, Constats.XML_SETTING_INFO);
		if(info.getNotify1()==1||info.getNotify2()==1){
			mImgNotify.setVisibility(View.VISIBLE);
		}else{
			mImgNotify.setVisibility(View.GONE);
		}
	}
	/**
	 * True only when a positive brother-company id is set and differs from the stored company id;
	 * in that case it also opens the change-company dialog as a side effect.
	 */
	private boolean isBrotherCompanyModel() {
		boolean isOtherModel = false;
		CompanyInfo info = (CompanyInfo)XmlInfo.getInfoFromXml(CompanyInfo.class, TimeFlowActivity.this, Constats.XML_COMPANY_INFO_NAME);
		if(InitUtils.sBrotherCompany>0 && InitUtils.sBrotherCompany!=info.getCompanyId()) {
			isOtherModel = true;	
			TimeFlowHorizontalView.chageCompanyDialog(TimeFlowActivity.this);
		}else {
			isOtherModel = false;
		}
		return isOtherModel;
	}
	
	private void initView() {
		// The temperature, date and weather icon share this listener, which opens the monthly
		// record only outside the other-company mode and only for a user with staff.
		OnClickListener mClockListener = new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!TimeFlowActivity.this.isBrotherCompanyModel()) {
					if(InitUtils.hasStaff){
						Intent intent = new Intent(TimeFlowActivity.this,MonthRecordActivity.class);
						startActivity(intent);
					}
				}
			}
		};
		mTextTmp.setOnClickListener(mClockListener);
		mTextDate.setOnClickListener(mClockListener);
		mImgWeather.setOnClickListener(mClockListener);
		mImgTick.setOnClickListener(this);
		mLayoutInfo.setOnClickListener(this);
        mImgRevel.setOnClickListener(this);
        mLayoutRevel.setOnClickListener(this);
        
		initFlowView();
	}
	/**
	 * 获取打卡记录中最小日期
	 * 
	 * @return
	 */
	private long getTimeMinDate() {
		long min = 0;
		String sql = "select min(nodeDate) from timeflowitem where staffId = "
				+ MyUserInfo.getUserInfo().getStaffId() + " and companyId = "
				+ MyUserInfo.getUserInfo().getCompanyId();
		try {
			Cursor sor = DaoDatabase.getInstance().getReadableDatabase()
					.rawQuery(sql, null);
			if (sor != null && sor.moveToFirst()) {
				min = sor.getLong(sor
						.getColumnIndex("min(nodeDate)"));
				
			}
			if (sor != null) {
				sor.close();
			}
		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}
		return min;
	}
	/**时间流列表**/
	private void initFlowView() {
		mFlowList.setVisibility(View.VISIBLE);
		mFlowList.setPullLoadEnable(true);//上拉加载
		mFlowList.setXListViewListener(new IXListViewListener() {
					@Override
					public void onRefresh() {//刷新
						// Example: with the calendar at midnight of day 10, a pull-down moves it
						// to day 9. Only if that time is not before the staff entry time and not
						// before the earliest stored record does the start day become day 9 and
						// the list reload.
						if (InitUtils.hasStaff) {
							// 下拉列表时，当前时间减去一天
							mCalendar.add(Calendar.DAY_OF_MONTH, -1);
							mCalendar.set(Calendar.HOUR_OF_DAY, 0);
							mCalendar.set(Calendar.MINUTE, 0);
							mCalendar.set(Calendar.SECOND, 0);
							long time = mCalendar.getTimeInMillis();
							StaffInfo staffInfo = NetDataUtils.getStaffInfo(MyUserInfo.getUserInfo().getStaffId());
							// A missing staff record stops the reload entirely.
							if (staffInfo != null && time >= staffInfo.getEntryTime()) {
								if (time >= getTimeMinDate()) {
									mLoadFlowDay = NetDataUtils.getYearMonthDayString(time); // 获取下拉变量的时间
									setTimeFlow(time);
								}
							}
						}
					}
					@Override
					public void onLoadMore() {
						
					}
				});
		// While the pull header is being dragged, the adapter is asked to refresh its items;
		// before the first load completes there is no adapter.
		mFlowList.setRefreshListener(new PullRefreshListener() {
			@Override
			public void onScroll() {
				if (mTimeCursorAdapter != null) {
					mTimeCursorAdapter.refreshItem();//滚动下拉
				}
			}
		});
		
		mFlowList.setOnScrollListener(new OnScrollListener() {
			@Override//滑动获取可视化界面,选中位置,偏移值
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					mSelectedPosition = mFlowList.getFirstVisiblePosition();
					View firstView = mFlowList.getChildAt(0);
					// An empty list has no first child, so the offset falls back to 0.
					scrolledY = (firstView==null)?0:firstView.getTop();
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}
	
	private void initData() {
		setWeatherView();
		setTimeDate(System.currentTimeMillis());
	}
	

	/**加载时间流数据**/
	private void setTimeFlow(long time) {
		refreshLoadingView(0);
		refresTimeFlow(mLoadFlowDay);
	}
	/**更新数据**/
	private void refresTimeFlow(final String day) {
		// The task is created and executed on the main thread, as AsyncTask requires; a request
		// that arrives while a task is running is dropped.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLoadTask == null
						|| mLoadTask.getStatus() == Status.FINISHED) {
					if (mLoadTask != null) {
						mLoadTask.cancel(true);
						mLoadTask = null;
					}
					mLoadTask = new LoadTimeFlowTask();
					mLoadTask.execute(0);//执行异步任务
				}
			}
		});
	}

	/**
	 * Builds the date label as month-day plus a week name. The Calendar day of week (1 for Sunday
	 * through 7 for Saturday) is passed as a string to getWeekString. Any parse failure leaves the
	 * label unchanged.
	 */
	private void setTimeDate(long time) {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			String strDate = formatter.format(new Date(time));
			String[] strDatas = strDate.split("-");// 分解字符串
			String moth = strDatas[1] + "-" + strDatas[2];
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DATE, Integer.parseInt(strDatas[2]));
			c.set(Calendar.MONTH, Integer.parseInt(strDatas[1]) - 1);
			c.set(Calendar.YEAR, Integer.parseInt(strDatas[0]));
			String dayOfWeek = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
			String week = NetDataUtils.getWeekString(dayOfWeek);
			mTextDate.setText(moth + " " + week);// 获取月和周,显示日期
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cached weather is reused only when it was saved today and is not empty. The location
	 * listener is keyed "time", so the same key is used to remove it after the first non-null fix.
	 */
	private void setWeatherView() {
		String strDay = NetDataUtils.getYearMonthDayString(System.currentTimeMillis());
		String wDay = mSettingInfo.getWeatherDay();
		if (strDay.equals(wDay) && !TextUtils.isEmpty(mSettingInfo.getWeather())) {
			String weather = mSettingInfo.getWeather();
			setWeatherView(weather,mSettingInfo.getTmp1(),mSettingInfo.getTmp2());//使用当天已保存的天气
		}
		// Stored in memory here and written to the file the next time setWeatherInfo saves the
		// settings.
		mSettingInfo.setWeatherDay(strDay);
		MyLocationManager.getInstance().addChangedListener("time",new OnMyLocationChangedListener() {
					@Override
					public void onChanged(AMapLocation info) {
						if (info != null) {
							loadWeatherInfo(info);
							MyLocationManager.getInstance().stopUpdate();//停止定位
							MyLocationManager.getInstance().removeChangedListener("time");//移除事件
						}
					}
				});
		MyLocationManager.getInstance().startUpdate(this);//开始定位
	}
	
	/**
	 * Called from the weather worker thread, so the view changes are posted to the UI thread; an
	 * empty skin falls back to the sunny skin.
	 */
	private void setWeatherView(final String weather, final String tmp1, final String tmp2){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String skin = mSettingInfo.getSkinType();
				if(TextUtils.isEmpty(skin)){
					skin = getString(R.string.weather_sunny);
				}
				WeatherInfoView info = WeatherUtils.getWeatherInfoView(skin);
				setWeatherInfo(weather,tmp1,tmp2);//替换温度
				setWeatherViewWithInfo(info);//替换type
			}
		});
	}

	/**
	 * Does nothing, including leaving mCurrentInfo unchanged, until the first load has created the
	 * adapter.
	 */
	private void setWeatherViewWithInfo(WeatherInfoView info) {
		if (info != null && mTimeCursorAdapter != null) {
			mTimeCursorAdapter.notifyDataSetChanged();
			mImgSky.setBackgroundResource(info.getSky());//替换天空
			mImgRoad.setImageResource(info.getRoad());//替换树
			mCurrentInfo = info;
		}
	}
	
	//根据定位城市加载天气信息(只加载一次)
	private void loadWeatherInfo(final AMapLocation location) {
		// The flag is set on the calling thread right after the thread starts, so a second fix
		// arriving later is ignored.
		if (!weatherInfoLoading) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getWeatherInfo(location.getCity());
				}
			}).start();
			weatherInfoLoading = true;
		}
	}

	/**
	 * Maps the city name to a code through the bundled XML asset, then issues a GET with a
	 * 6-second connect timeout. It reads weather, temp1 and temp2 from the weatherinfo object. A
	 * non-200 response or any exception leaves the header unchanged.
	 */
	private void getWeatherInfo(String cityName) {
		try {
			if (cityName != null) {
				// 查询城市代码
				String code = CityCodeParser.parse(getAssets().open("city_code.xml"), cityName);
				URL url = new URL("http://www.weather.com.cn/data/cityinfo/"+ code + ".html");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(6000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = conn.getInputStream();//获取输入流
					byte[] data = NetDataUtils.readStream(inputStream);//读数据
					String html = new String(data);
					JSONObject obj = new JSONObject(html);
					obj = obj.getJSONObject("weatherinfo");
					setWeatherView(obj.getString("weather"),obj.getString("temp1"),obj.getString("temp2"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Orders the two temperatures by String.compareTo so that tmp1 does not sort after tmp2; a
	 * null value throws inside the try block, and the values are then used as given.
	 */
	private void setWeatherInfo(String weather, String tmp1, String tmp2) {
		try {
			if (tmp1.compareTo(tmp2) >= 0) {
				String tmp = tmp1;
				tmp1 = tmp2;
				tmp2 = tmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSettingInfo.setTmp1(tmp1);
		mSettingInfo.setTmp2(tmp2);
		mSettingInfo.setWeather(weather);
		// Weather is saved before the display changes, so the next launch on the same day can show
		// it without a network call.
		XmlInfo.saveInfoToXml(mSettingInfo, this, Constats.XML_SETTING_INFO);//保存
		Integer id = WeatherUtils.getWeather(weather);
		// With no icon for the weather text, the text is put on a line above the date and the icon
		// is hidden.
		if (id != null && id > 0) {
			mTextTmp.setText(tmp1+"~" + tmp2);// 设置气温
			mImgWeather.setImageResource(id);
		} else {
			mTextTmp.setText(tmp1+"~" + tmp2);// 设置气温
			String date = mTextDate.getText().toString();
			date = weather + "\n" + date;
			mTextDate.setText(date);// 显示
			mImgWeather.setVisibility(View.GONE);
		}
	}

	/**
	 * Tag 0 shows the spinner and hides the date while keeping its space; tag 1 does the reverse;
	 * any other value changes nothing.
	 */
	private void refreshLoadingView(final int tag) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tag == 0) {
					mProgress.setVisibility(View.VISIBLE);// 加载视图
					mTextDate.setVisibility(View.INVISIBLE);// 隐藏日期,保留其占用的空间
				} else if (tag == 1) {
					mProgress.setVisibility(View.INVISIBLE);
					mTextDate.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_flow_layout_info:
			showSkinDialog();
			break;
		case R.id.ac_flow_menu_tick:
			showMenuDialog(v);
			break;
		case R.id.ac_flow_img_revel://无员工时,切换逻辑,点击事件
		case R.id.ac_flow_layout_revel:
			clickWithRevel();
			break;
		}
	}

	private void clickWithRevel() {
		// 如果用户未上传登录名与手机号和性别
		if (TextUtils.isEmpty(MyUserInfo.getUserInfo().getName())
				|| TextUtils.isEmpty(MyUserInfo.getUserInfo().getMobile())
				|| MyUserInfo.getUserInfo().getSex() == 0) {
			if (!NetDataUtils.checkUserInfo()) {
				showDialog(
						getString(R.string.complete_personal_info_before_revel),
						0);
			} else {
				Intent intent = new Intent(TimeFlowActivity.this,
						UserInfoActivity.class);
				intent.putExtra("param", 0);//信息
				intent.putExtra("revel", true);
				startActivity(intent);
			}
		} else { // 如果登录名和手机号与性别已经上传
			Intent intent = new Intent(this, RelveActivity.class);
			intent.putExtra("relflag", 17);
			startActivity(intent);
		}
	}

	/**
	 * The OK button opens the profile screen unless flag is -1; the only caller passes 0.
	 */
	private void showDialog(String info, final int flag) {
		final MyDialog mDialog = new MyDialog(this, R.style.MyDialog);
		mDialog.show();
		mDialog.setMessage(info);
		mDialog.setOkClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if (flag != -1) {
					Intent intent = new Intent(TimeFlowActivity.this,
							UserInfoActivity.class);
					intent.putExtra("param", 0);
					intent.putExtra("revel", true);
					startActivity(intent);
				}
			}
		});
		mDialog.setNoClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Any earlier menu is dismissed and a new one is shown, docked bottom-left at full width and
	 * cancelable by an outside touch.
	 */
	private void showMenuDialog(View v) {
		if (mMenuDialog != null) {
			mMenuDialog.dismiss();
		}
		mMenuDialog = new MenuDialog(this, R.style.MenuDialog);
		Window dialogWindow = mMenuDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		mMenuDialog.setCanceledOnTouchOutside(true);
		mMenuDialog.show();
	}

	/**
	 * The skin last applied, handed to the skin dialog so it can mark the current choice.
	 */
	private WeatherInfoView mCurrentInfo = null;
	private void showSkinDialog() {
		if (mSkinDialog != null) {
			mSkinDialog.dismiss();
		}
		mSkinDialog = new SelectWeatherDialog(this, R.style.MyDialog);
		Window dialogWindow = mSkinDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		// Applies the chosen skin, stores its info string as the skin type and saves the settings
		// before closing the dialog.
		mSkinDialog.setOnSkinSelectedListener(new WeatherSelectView.OnSkinSelectedListener() {
			@Override
			public void onSelected(WeatherInfoView info) {
				if (info != null) {
					setWeatherViewWithInfo(info);
				}
				mSettingInfo.setSkinType(info.getInfo());
				XmlInfo.saveInfoToXml(mSettingInfo, TimeFlowActivity.this, Constats.XML_SETTING_INFO);
				mSkinDialog.dismiss();
			}
		});
		mSkinDialog.setCurrentWeatherInfo(mCurrentInfo);
		mSkinDialog.setCanceledOnTouchOutside(true);
		mSkinDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases location updates, then closes the record query result so its cursor is not left
		// open.
		MyLocationManager.getInstance().destroyUpdate();//停止定位
		if (mFlowModes != null) {
			mFlowModes.close();
			mFlowModes = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		initReceiver();//监听广播
		if (mMenuDialog != null && mMenuDialog.isShowing()) {
			mMenuDialog.dismiss();
		}
		// A positive staff id sets hasStaff, and nothing here clears it, so the flag stays true
		// for the rest of the process.
		if(MyUserInfo.getUserInfo()!=null && MyUserInfo.getUserInfo().getStaffId()>0){
			InitUtils.hasStaff = true;
		}
		// Each resume reloads the list from the current start day, so records changed on other
		// screens show up on return.
		if (InitUtils.hasStaff) {
			if(mFlowList.getVisibility()==View.GONE)
				mFlowList.setVisibility(View.VISIBLE);//显示数据源
			mLayoutRevel.setVisibility(View.GONE);//员工无时,逻辑显示与隐藏
			setTimeFlow(System.currentTimeMillis()/1000);//加载当前条数据
		} else {
			mLayoutRevel.setVisibility(View.VISIBLE);
			mFlowList.setVisibility(View.GONE);
		}
		initNotify();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration made in onResume, so broadcasts are handled only while the
		// activity is in the foreground.
		if (mTimeFlowReceiver != null) {
			unregisterReceiver(mTimeFlowReceiver);
			mTimeFlowReceiver = null;
		}
	}
	
	private void initReceiver() {
		mTimeFlowReceiver = new TimeFlowReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constats.UPDATE_TIMEFLOW);
		registerReceiver(mTimeFlowReceiver, filter);//监听广播
	}
	/**
	 * onPreExecute closes the previous result on the UI thread, doInBackground runs the query, and
	 * onPostExecute binds a new adapter and restores the saved scroll position.
	 */
	public class LoadTimeFlowTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			refreshLoadingView(1);
			mTimeCursorAdapter = new TimeListCursorAdapter(TimeFlowActivity.this, mFlowModes.getCursor(), true);
			mFlowList.setAdapter(mTimeCursorAdapter);
			mFlowList.setSelectionFromTop(mSelectedPosition, scrolledY);
			// Rewrites the date label, replacing any weather text that was placed above it.
			setTimeDate(System.currentTimeMillis());
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//先关闭上次的查询结果
			if (mFlowModes != null) {
				mFlowModes.close();
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			String today = NetDataUtils.getYearMonthDayString(System.currentTimeMillis());
			TimeFlowItem t = new TimeFlowItem();
			// The range includes both ends and uses string comparison, which follows day order for
			// keys in the same year-month-day format; deleted rows are excluded.
			t.setWhere("strKey >= '" + mLoadFlowDay
					+ "' and strKey <= '" + today
					+ "' and staffId = "
					+ MyUserInfo.getUserInfo().getStaffId() + " and companyId = "
					+ MyUserInfo.getUserInfo().getCompanyId() + " and deleted = 0");

			// Rows are sorted by day, then node time, then node type.
			mFlowModes = ModelQuery.findList(t, "strKey asc,nodeTime asc,nodeType asc");

			return null;
		}
	}
	
	private class TimeFlowReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing type defaults to 0, which neither branch handles.
			int type = intent.getIntExtra("type", 0);
			if (action.equals(Constats.UPDATE_TIMEFLOW)) {
				// Without staff there is nothing to load, so only the spinner is hidden.
				if (type == 1) {// ---更新时间流数据
					if (InitUtils.hasStaff) {
						setTimeFlow(System.currentTimeMillis() / 1000);
					} else {
						refreshLoadingView(1);
					}
				}else if(type == 2){
					initNotify();
				}
			}
		}
	}
}
