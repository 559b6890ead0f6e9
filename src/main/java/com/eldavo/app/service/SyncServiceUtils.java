/*
 * Starts and stops a repeating alarm that launches a given service class with a given action.
 * Around that period it moves the current user's VersionInfo between the database and the XML
 * store. Starting copies the database record into XML; stopping reads the XML copy and writes it
 * back through ModelUpdate.refresh before the alarm is cancelled.
 */
package com.eldavo.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.dao.ModelUpdate;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.VersionInfo;
import com.eldavo.app.utils.Constats;

public class SyncServiceUtils { 
		
    //开启轮询服务 
    public static void startPollingService(Context context, int seconds, Class<?> cls,String action)
    { 
    	VersionInfo ver = new VersionInfo();
		ver.setUserId(MyUserInfo.getUserInfo().getUserId());
		VersionInfo ver1 = (VersionInfo) ModelQuery.find(ver);
		// With no database record, any earlier XML copy stays as it was.
		if(ver1!=null){
			XmlInfo.saveInfoToXml(ver1, MyApplication.getContext(),Constats.XML_DATA_VER_NAME);
		}
        //获取AlarmManager系统服务 
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        // The alarm fires every seconds*1000 ms, computed in int, so 60 gives 60000 and values
        // above 2147483 overflow.
        Intent intent = new Intent(context, cls); 
        intent.setAction(action);
        // stopPollingService builds an identical intent with request code 0, which lets cancel
        // match this PendingIntent; FLAG_UPDATE_CURRENT updates an existing matching one instead
        // of making another.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
        long triggerAtTime = SystemClock.elapsedRealtime(); 
        //开始时间，从开机到现在的毫秒数（手机睡眠(sleep)的时间也包括在内）--每隔多久开始执行 
        manager.setRepeating(AlarmManager.RTC, triggerAtTime, seconds*1000, pendingIntent); 
    } 
    
    //停止轮询服务 
    public static void stopPollingService(Context context, Class<?> cls,String action){ 
    	VersionInfo ver = (VersionInfo) XmlInfo.getInfoFromXml(VersionInfo.class, MyApplication.getContext(), Constats.XML_DATA_VER_NAME);
		ModelUpdate.refresh(ver);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
        Intent intent = new Intent(context, cls); 
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT); 
        manager.cancel(pendingIntent); 
    } 
}
