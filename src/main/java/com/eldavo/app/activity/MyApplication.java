/*
 * Sets up process-wide services when the application starts and provides static helpers for
 * activities. onCreate stores the base context, then sets up the data service, database, image
 * loader caches and crash handler. The static send methods broadcast through the stored context,
 * so they work only after onCreate has run. A static list tracks registered BaseActivity instances
 * so that one or all of them can be finished.
 */
package com.eldavo.app.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.CrashHandler;
import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.VersionInfo;
import com.eldavo.app.utils.Constats;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	/**
	 * Activities registered through addActivity, kept until removeAcivity or finishAllActivity
	 * drops them.
	 */
	private static List<BaseActivity> stackActivity = new ArrayList<BaseActivity>();
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// Kept statically for getContext and every broadcast method.
		mContext = getBaseContext();
		// The return value is ignored.
		MyUserInfo.getUserInfo();
		// setPackage limits the intent to this app's package, making it explicit as Android
		// requires when starting a service by action.
		startService(new Intent(Constats.NET_DATA_SERVICE_ACTION).setPackage(getPackageName()));
		DaoDatabase.config(this, Constats.DATABASE_FILE_NAME);
		// Memory and disk caching become the default for every display call.
		DisplayImageOptions option = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();

		// The disk cache is limited to 20971520 bytes (20 MiB) and 100 files, and the memory cache
		// is a 2 MiB LRU.
		ImageLoaderConfiguration config = new  ImageLoaderConfiguration.Builder(getApplicationContext())
			.diskCacheSize(20971520).diskCacheFileCount(100)
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2*1024*1024)
			.defaultDisplayImageOptions(option).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
	}
	
	/**
	 * Reads the top activity of the most recent task and returns true only when its package name
	 * equals the literal "com.eldavo.app.activity".
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
		ComponentName cn = info.topActivity;
	    String currentPackageName = cn.getPackageName(); 
		if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals("com.eldavo.app.activity")){
			return true;
		} else {
			return false;
		}
	}
	
	public static Context getContext() {
		return mContext;
	}

	public static void addActivity(BaseActivity ac) {
		stackActivity.add(ac);
	}

	/**
	 * Matches by reference. Matches are collected first and removed in a second loop, because
	 * removing during a for-each over the list would throw ConcurrentModificationException.
	 */
	public static void removeAcivity(BaseActivity ac) {
		List<BaseActivity> tmp = new ArrayList<BaseActivity>();
		for (BaseActivity _ac : stackActivity) {
			if (_ac == ac) {
				tmp.add(_ac);
				_ac.finish(false);
			}
		}
		for (BaseActivity _ac : tmp) {
			stackActivity.remove(_ac);
		}
		tmp.clear();
	}

	/**
	 * Finishes each non-null activity, then empties the list so later calls see no activities.
	 */
	public static void finishAllActivity() {
		for (BaseActivity ac : stackActivity) {
			if (ac != null) {
				ac.finish(false);
			}
		}
		stackActivity.clear();
	}

	/**
	 * The caller's code travels in the "type" extra.
	 */
	public static void sendTokenErroBroadcast(int type) {
		Intent intent = new Intent(Constats.TOKEN_ERRO_ACTION);
		intent.putExtra("type", type);
		mContext.sendBroadcast(intent);
	}

	public static void sendUpdateDepatBroadcast() {
		Intent intent = new Intent(
				Constats.UPDATE_DEPAT_INFO);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Sends the VersionInfo under "verinfo" and the code under "type".
	 */
	public static void sendUpdateTimeFlow(VersionInfo versionInfo, int type) {
		Intent intent = new Intent(
				Constats.UPDATE_TIMEFLOW);
		intent.putExtra("verinfo", versionInfo);
		intent.putExtra("type", type);
		mContext.sendBroadcast(intent);
	}

	public static void sendUpdateVerify(VersionInfo versionInfo) {
		Intent intent = new Intent(
				Constats.UPDATE_VERIFY_ACTION);
		intent.putExtra("verinfo", versionInfo);
		mContext.sendBroadcast(intent);
	}

	public static void sendUpdateData(int type) {
		Intent intent = new Intent(Constats.UPDATE_DATA_ACTION);
		intent.putExtra("type", type);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The overload below also adds a "type" extra.
	 */
	public static void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		mContext.sendBroadcast(intent);
	}

	public static void sendBroadcast(String action, int type) {
		Intent intent = new Intent(action);
		intent.putExtra("type", type);
		mContext.sendBroadcast(intent);
	}
}
