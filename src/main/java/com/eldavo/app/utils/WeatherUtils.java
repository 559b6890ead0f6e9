/*
 * Maps weather description strings to drawable resources for display. sWeatherCode maps exact
 * descriptions to icon ids, and the ordered list sWeatherInfo holds WeatherInfoView entries
 * matched by substring. init clears and refills both collections. Only getWeatherInfoView(String)
 * calls init itself, when either collection is empty, so the other lookups need init to have run
 * first. isMornigTime splits the day at 18:00; that choice selects the night entry or the first or
 * second half of a compound description.
 */
package com.eldavo.app.utils;

import android.text.TextUtils;

import com.eldavo.app.activity.R;
import com.eldavo.app.model.info.WeatherInfoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherUtils {
	/**
	 * Shared static state, filled only by init and read by every lookup here.
	 */
	public static Map<String, Integer> sWeatherCode = new HashMap<String, Integer>();
	public static List<WeatherInfoView> sWeatherInfo = new ArrayList<WeatherInfoView>();

	public static void init() {
		// Clearing first keeps a repeated init from adding a second copy of each list entry.
		sWeatherCode.clear();
		 sWeatherInfo.clear();
		initWeatherCode();
		initWeatherInfo();
	}
	
	public static void initWeatherCode() {
		sWeatherCode.put("暴雪", R.drawable.weather_1);
		sWeatherCode.put("暴雨", R.drawable.weather_2);
		sWeatherCode.put("大暴雪", R.drawable.weather_3);
		sWeatherCode.put("大雪", R.drawable.weather_4);
		sWeatherCode.put("大雨", R.drawable.weather_5);
		sWeatherCode.put("多云", R.drawable.weather_6);
		sWeatherCode.put("浮尘", R.drawable.weather_7);
		sWeatherCode.put("雷阵雨", R.drawable.weather_8);
		sWeatherCode.put("强沙尘暴", R.drawable.weather_9);
		sWeatherCode.put("晴", R.drawable.weather_10);
		sWeatherCode.put("沙尘暴", R.drawable.weather_11);
		sWeatherCode.put("特大暴雨", R.drawable.weather_12);
		sWeatherCode.put("雾", R.drawable.weather_13);
		sWeatherCode.put("小雪", R.drawable.weather_14);
		sWeatherCode.put("小雨", R.drawable.weather_15);
		sWeatherCode.put("扬尘", R.drawable.weather_16);
		sWeatherCode.put("阴", R.drawable.weather_17);
		sWeatherCode.put("雨夹雪", R.drawable.weather_18);
		sWeatherCode.put("阵雪", R.drawable.weather_19);
		sWeatherCode.put("阵雨", R.drawable.weather_20);
		sWeatherCode.put("中雪", R.drawable.weather_21);
		sWeatherCode.put("中雨", R.drawable.weather_22);
	}
	
	
	public static void initWeatherInfo() {
		// Order matters: the first entry whose text occurs in the description wins, and index 4 is
		// the night entry used as the evening fallback. The last entry reuses index 3's drawables
		// and number.
		sWeatherInfo.add(new WeatherInfoView(R.drawable.snow_day,R.drawable.road_xue, "雪",0));
		sWeatherInfo.add(new WeatherInfoView(R.drawable.sun_day, R.drawable.road,"晴",1));
		sWeatherInfo.add(new WeatherInfoView(R.drawable.rain_day, R.drawable.road_rain,"雨",2));
		sWeatherInfo.add(new WeatherInfoView(R.drawable.yin_day,R.drawable.road_yin, "阴",3));
		sWeatherInfo.add(new WeatherInfoView(R.drawable.night_day,R.drawable.road_night, "夜",4));
		sWeatherInfo.add(new WeatherInfoView(R.drawable.sha_day,R.drawable.road_sha, "沙",5));
		sWeatherInfo.add(new WeatherInfoView(R.drawable.wu_day,R.drawable.road_wu, "雾",6));
		sWeatherInfo.add(new WeatherInfoView(R.drawable.yin_day,R.drawable.road_yin, "云",3));
	}
	
	/**
	 * 根据天气描述获取程序中天气描述对象，未匹配时晚上返回夜间对象。
	 */
	public static WeatherInfoView getWeatherInfoView(String info) {
		if(sWeatherInfo.size() == 0||sWeatherCode.size() == 0)
		{
			init();
		}
		
		// Null or empty input returns null before any time check.
		if (!TextUtils.isEmpty(info)) {
			for (WeatherInfoView infoView : sWeatherInfo) {
				if (info.contains(infoView.getInfo()))
				{
					return infoView;
				}
			}
		}
		else
		 return null;
		// With no match, the night entry is returned from 18:00 onward, and null before then.
		if (!isMornigTime()) {
			return sWeatherInfo.get(4);
		}
		return null;
	}

	/**
	 * The index follows the order built in initWeatherInfo. An out-of-range index, or a call
	 * before init, throws from List.get.
	 */
	public static WeatherInfoView getWeatherInfoView(int index) {
		return sWeatherInfo.get(index);
	}

	/**
	 * Returns -1 when nothing maps. An exact key match is tried before any splitting.
	 */
	public static int getWeather(String weather) {
		int reuslt = -1;
		if (sWeatherCode.containsKey(weather)) {
			reuslt = sWeatherCode.get(weather);
		} else {
			try {
				// The separator must come after at least one character. For "A转B", parts A and B
				// are both checked; before 18:00 A's icon is used, otherwise B's.
				if (weather.indexOf("转") > 0) {
					String[] strWeather = weather.split("转");
					if (strWeather.length >= 2) {
						if (isMornigTime()) {
							reuslt = sWeatherCode.get(strWeather[0]);
						} else {
							reuslt = sWeatherCode.get(strWeather[1]);
						}
					} else if (strWeather.length == 1) {
						reuslt = sWeatherCode.get(strWeather[0]);
					}
				} else if (weather.indexOf("到") > 0) {
					String[] strWeather = weather.split("到");
					if (strWeather.length >= 2) {
						if (isMornigTime()) {
							reuslt = sWeatherCode.get(strWeather[0]);
						} else {
							reuslt = sWeatherCode.get(strWeather[1]);
						}
					} else if (strWeather.length == 1) {
						reuslt = sWeatherCode.get(strWeather[0]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return reuslt;
	}

	/**
	 * 当前时间是否在18点之前
	 */
	public static boolean isMornigTime() {
		// Uses the device's default time zone; hours 0 to 17 count as before 18:00.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(System.currentTimeMillis());
		int mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		if (mHour < 18)
			return true;
		return false;
	}
}
