/*
 * Drives a home-screen widget through a GPS pre-sign flow. onUpdate shows a login, link-company or
 * refresh prompt. A refresh queries the clock status from the server, and the reply is broadcast
 * back to this provider as GPS_WIDGET_ACTION type 3, which renders that status. Status 1 offers
 * locating; the first location fix is turned into a distance to the company and rendered again.
 * Within the company's GPS range the button fires the clock action, which posts the fix kept by
 * MyLocationManager. Network errors return as type 0 broadcasts and are shown as toasts.
 */
package com.eldavo.app.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.MyLocationManager;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.net.GpsClockIn;
import com.eldavo.app.model.net.GpsClockStatus;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;

public class GpsClockWidget extends AppWidgetProvider {

	/**
	 * Carries an int "type" extra: 0 shows "msg" as a toast, 1 opens the app, 2 refreshes the
	 * status, and 3 renders "clockType".
	 */
	public static final String GPS_WIDGET_ACTION = "com.eldavo.app.appwidget.GPS_ACTION";
	public static final String GPS_WIDGET_ACTION_REFRESH = "com.eldavo.app.appwidget.GPS_REFRESH_ACTION";
	public static final String GPS_WIDGET_ACTION_LOCATION = "com.eldavo.app.appwidget.GPS_LOCATION_ACTION";
	public static final String GPS_WIDGET_ACTION_CLOCK = "com.eldavo.app.appwidget.GPS_CLOCK_ACTION";
	
	private GpsClockStatus mGpsClockStatus;
	private AMapLocation myLocation;
	/**
	 * Meters from the latest fix to the company.
	 */
	private int mDistance = 0;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		String token = SessionInfo.getSessionInfo().getToken();
		// Without a token the widget shows the login button. With a staffId of 0 or less it shows
		// a message whose button has no action, because type 2 matches neither branch in
		// upateWidgetTextView. Otherwise it shows a placeholder and then requests the status.
		if (TextUtils.isEmpty(token)) {
			upateWidgetTextView("没有登录，点击登录到旺财...", context, appWidgetManager, 0);
		} else {
			int staffId = MyUserInfo.getUserInfo().getStaffId();
			if (staffId <= 0) {
				upateWidgetTextView("请先关联公司...", context, appWidgetManager, 2);
			} else {
				upateWidgetTextView("还没有到GPS预签时间,点击刷新", context, appWidgetManager, 1);
				updateClockStatus(context);
			}
		}
	}

	private void upateWidgetTextView(String text, Context context,
			AppWidgetManager manager, int type) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget_gps_clock);
		rv.setTextViewText(R.id.widget_clock_text, text);
		// Starts with no click action; only types 0 and 1 attach one below.
		rv.setOnClickPendingIntent(R.id.widget_clock_btn, null);
		if (type == 0) {
			Intent intentClick = new Intent(GPS_WIDGET_ACTION);
			rv.setTextViewText(R.id.widget_clock_btn, "登录");
			intentClick.putExtra("type", 1); // login
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intentClick, 0);
			rv.setOnClickPendingIntent(R.id.widget_clock_btn,
					pendingIntent);
		} else if (type == 1) {
			Intent intentClick = new Intent(GPS_WIDGET_ACTION_REFRESH);
			rv.setTextViewText(R.id.widget_clock_btn, "刷新");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intentClick, 0);
			rv.setOnClickPendingIntent(R.id.widget_clock_btn,
					pendingIntent);
		}
		
		Log.e("widget", "update widget type:" + type);

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		ComponentName componentName = new ComponentName(context,
				GpsClockWidget.class);
		// Updates every instance of this provider by its component name.
		appWidgetManager.updateAppWidget(componentName, rv);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.e("widget", "recive action:" + intent.getAction() + " - type:" + intent.getIntExtra("type", 0));
		if (intent.getAction().equals(GPS_WIDGET_ACTION)) {
			int type = intent.getIntExtra("type", 0);
			if (type == 0) { // 显示msg
				String str = intent.getStringExtra("msg");
				showToastMsg(context, str);
			} else if (type == 1) { // 登录或启动应用
				// Opens LoadingActivity in the app's package. FLAG_ACTIVITY_NEW_TASK is required
				// because the start comes from a receiver context rather than an activity.
				Intent appIntent = new Intent(Intent.ACTION_MAIN);
				appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(context.getPackageName(),
						context.getPackageName() + ".LoadingActivity");
				appIntent.setComponent(cn);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(appIntent);
			} else if (type == 2) { // 刷新
				this.updateClockStatus(context);
			} else if (type == 3) { // 更新状态
				int clockType = intent.getIntExtra("clockType", 0);
				// Distance 0 makes a status of 1 show the locate prompt.
				updateClockStatus(context, clockType, AppWidgetManager.getInstance(context), 0);
			}
		} else if (intent.getAction().equals(GPS_WIDGET_ACTION_REFRESH)) {
			this.updateClockStatus(context);
		} else if (intent.getAction().equals(GPS_WIDGET_ACTION_LOCATION)) {
			startUpdateLocation(context);
		} else if (intent.getAction().equals(GPS_WIDGET_ACTION_CLOCK)) {
			// The system creates a new provider for each broadcast: the fix is the one the location
			// manager kept.
			myLocation = MyLocationManager.getInstance().getLocation();
			if (myLocation != null) {
				gpsClock(context, myLocation.getLatitude(), myLocation.getLongitude());
			}
		}
	}
	
	private void gpsClock(final Context context, double lat, double lng) {
		// A coordinate of -1 is treated as no fix, and nothing is posted.
		if (lat == -1 || lng == -1) {
			return;
		}
		GpsClockIn c = new GpsClockIn();
		c.setLat(lat);
		c.setLng(lng);
		HttpNetCore.core.netGetToken(c, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				// On success the widget shows the signed state (clockType 4) and location updates
				// stop. On failure the error is sent back as a type 0 broadcast and shown as a
				// toast.
				if (result.erroCode == NetBaseResult.SUCCESS) {
					updateClockStatus(context, 4, AppWidgetManager.getInstance(context), 0);
					MyLocationManager.getInstance().stopUpdate();
				} else {
					Intent intent = new Intent(GpsClockWidget.GPS_WIDGET_ACTION);
					intent.putExtra("type", 0);
					intent.putExtra("msg", result.errorMsg);
					context.sendBroadcast(intent);
				}
			}
			
		});
	}

	private void startUpdateLocation(final Context context) {
		// Registers under the key "widget" and then starts updates. The first fix is measured in
		// meters, as a straight line, to the company coordinates stored in XML.
		MyLocationManager.getInstance().addChangedListener("widget",
				new MyLocationManager.OnMyLocationChangedListener() {
					@Override
					public void onChanged(AMapLocation location) {
						LatLng start = new LatLng(location.getLatitude(),
								location.getLongitude());
						CompanyInfo mInfo = (CompanyInfo)XmlInfo
								.getInfoFromXml(CompanyInfo.class, context,
										Constats.XML_COMPANY_INFO_NAME);
						// The company coordinates are stored as text; parseDouble throws if they
						// are not numeric.
						LatLng end = new LatLng(Double.parseDouble(mInfo
								.getLat()), Double.parseDouble(mInfo.getLng()));
						mDistance = (int) AMapUtils.calculateLineDistance(start,
								end);
						// Example with a range of 300: 120 m gives the 预签 button, and 450 m gives
						// the move-and-relocate text. A distance of exactly 0 shows the locate
						// prompt again, because 0 means no distance in updateClockStatus.
						updateClockStatus(context, 1, 
								AppWidgetManager.getInstance(context),
								mDistance);
						// The locate ends with this fix: the clock uses the kept fix, and 定位
						// locates again.
						MyLocationManager.getInstance().stopUpdate();
						MyLocationManager.getInstance().removeChangedListener("widget");
					}
				});
		MyLocationManager.getInstance().startUpdate(context);
	}

	/**
	 * For clockType 1 the distance chooses among three states: the locate prompt (0), the clock
	 * button (within getGpsRange) or a relocate message. Type 3 means outside the sign time
	 * window, and type 4 means already signed. In the relocate and type 3 branches only the texts
	 * change; no click action is set there. Any other clockType leaves the layout defaults.
	 */
	private void updateClockStatus(Context context, int clockType,
			AppWidgetManager manager, int distance) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget_gps_clock);
		// Read on every render, although only the clockType 1 branch uses the range.
		CompanyInfo mInfo = (CompanyInfo)XmlInfo
				.getInfoFromXml(CompanyInfo.class, context,
						Constats.XML_COMPANY_INFO_NAME);
		if (clockType == 1) {
			if (distance == 0) {
				rv.setTextViewText(R.id.widget_clock_text, "点击定位，开始定位...");
				rv.setTextViewText(R.id.widget_clock_btn, "定位");
				Intent intentClick = new Intent(GPS_WIDGET_ACTION_LOCATION);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
						0, intentClick, 0);
				rv.setOnClickPendingIntent(R.id.widget_clock_btn,
						pendingIntent);
			} else if (distance <= mInfo.getGpsRange()) {
				rv.setTextViewText(R.id.widget_clock_text, "距离公司" + distance + "米，可以GPS预签");
				rv.setTextViewText(R.id.widget_clock_btn, "预签");
				Intent intentClick = new Intent(GPS_WIDGET_ACTION_CLOCK);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
						0, intentClick, 0);
				rv.setOnClickPendingIntent(R.id.widget_clock_btn,
						pendingIntent);
			} else {
				rv.setTextViewText(R.id.widget_clock_text, "距离公司" + distance + "米，请移动位置重新定位");
				rv.setTextViewText(R.id.widget_clock_btn, "定位");
			}
		} else if (clockType == 3) { // 不在可预签时间范围
			rv.setTextViewText(R.id.widget_clock_text, "当前时间不在公司预签时间范围内");
			rv.setTextViewText(R.id.widget_clock_btn, "刷新");
		} else if (clockType == 4) {
			rv.setTextViewText(R.id.widget_clock_text, "已预签成功，点击进入旺财查看更多");
			rv.setTextViewText(R.id.widget_clock_btn, "旺财");
			Intent intentClick = new Intent(GPS_WIDGET_ACTION);
			intentClick.putExtra("type", 1);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intentClick, 0);
			rv.setOnClickPendingIntent(R.id.widget_clock_btn,
					pendingIntent);
		}

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		ComponentName componentName = new ComponentName(context,
				GpsClockWidget.class);
		appWidgetManager.updateAppWidget(componentName, rv);
	}

	private void updateClockStatus(final Context context) {
		// Each call creates a new status object, and the callback fills it from the server JSON.
		mGpsClockStatus = new GpsClockStatus();
		HttpNetCore.core.netGetToken(mGpsClockStatus,
				new NetResultListener() {

					@Override
					public void onResult(NetBaseResult result) {
						// Requires both a success code and a non-null object. The status type then
						// comes back through a type 3 broadcast, and onReceive renders it;
						// anything else becomes a type 0 toast.
						if (result.erroCode == NetBaseResult.SUCCESS && result.object != null) {
							mGpsClockStatus.setJson(result.object);
							Intent intent = new Intent(
									GPS_WIDGET_ACTION);
							intent.putExtra("type", 3);
							intent.putExtra("clockType", mGpsClockStatus.getType());
							context.sendBroadcast(intent);
						} else {
							Intent intent = new Intent(
									GPS_WIDGET_ACTION);
							intent.putExtra("type", 0);
							intent.putExtra("msg", result.errorMsg);
							context.sendBroadcast(intent);
						}
					}
				});
	}

	private void showToastMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
