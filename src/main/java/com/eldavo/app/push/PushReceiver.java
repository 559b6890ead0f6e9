/*
 * Handles push broadcasts by their "action" code. Code 10001 carries a payload that may become a
 * status-bar notification; code 10002 carries a client id that is stored in the settings XML
 * before NetDataUtils.refreshCid runs. createNotification parses the payload as JSON with "type"
 * and "message" and may send token broadcasts or reset stored data for type 3. It updates notify
 * flags for types 1 and 2, then posts the notification and calls playSound.
 */
package com.eldavo.app.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.SessionInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	private MediaPlayer mMediaPlayer;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			Log.e("PushReceiver-payload", "Got Payload:" + payload);
			if (payload != null) {
				// The bytes are decoded with the platform default charset, and a notification is
				// only built while the session holds a non-empty token.
				String data = new String(payload);
				if(!TextUtils.isEmpty(SessionInfo.getSessionInfo().getToken())){
					createNotification(data);
				}	
			}
			break;
		case 10002:
			String cid = bundle.getString("clientid");
			SettingInfo mSetting = (SettingInfo)XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
			mSetting.setCid(cid);
			XmlInfo.saveInfoToXml(mSetting, MyApplication.getContext(), Constats.XML_SETTING_INFO);
			NetDataUtils.refreshCid();
			break;
		default:
			break;
		}

	}

	private void createNotification(String content) {
		Log.e("PushReceiver-notification", "Got Payload:" + content);
		// A parse failure leaves type at -1 so nothing is shown; if "type" parses but "message" is
		// missing, the notification still appears with empty text.
		int type = -1;
		String strCnt = "";
		try {
			JSONObject object = new JSONObject(content);
			type = object.getInt("type");
			strCnt = object.getString("message");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if(type>0){
			// For type 3 in the foreground, only the broadcast is sent and no notification is
			// posted; in the background the broadcast carries 0, stored XML data is reset, and a
			// notification follows.
			if(type==3){
				if(MyApplication.isRunningForeground(MyApplication.getContext())){
					MyApplication.sendTokenErroBroadcast(type);
					return;
				}else{
					MyApplication.sendTokenErroBroadcast(0);
					NetDataUtils.resetXmlInfo(false);
				}
			}
			NotificationManager mNotificationManager = (NotificationManager) MyApplication.getContext()
					.getSystemService(MyApplication.NOTIFICATION_SERVICE);
			int icon = R.drawable.ic_launcher;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon,strCnt,when);
			Intent appIntent = new Intent(Intent.ACTION_MAIN);
			appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			appIntent.setComponent(new ComponentName(MyApplication.getContext().getPackageName(),MyApplication.getContext().getPackageName()+".LoadingActivity"));
			appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
			PendingIntent contentIntent = PendingIntent.getActivity(MyApplication.getContext(), 0, appIntent, 0);
			// Settings are read only after the type 3 reset step, and are saved back for every
			// positive type even when neither notify flag changes.
			SettingInfo info = (SettingInfo)XmlInfo.getInfoFromXml(SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
			if(type==1){
				info.setNotify1(1);
				MyApplication.sendUpdateTimeFlow(null, 2);
			}else if(type==2){
				info.setNotify2(1);
				MyApplication.sendUpdateTimeFlow(null, 2);
			}
			XmlInfo.saveInfoToXml(info, MyApplication.getContext(), Constats.XML_SETTING_INFO);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(MyApplication.getContext(), MyApplication.getContext().getString(R.string.app_name),strCnt, contentIntent);
			// The id is the post time in whole seconds, so two notifications posted within the
			// same second share an id and the second replaces the first; for example when =
			// 5000999 gives id 5000.
			int id = (int)(when/1000L);
			mNotificationManager.notify(id, notification);
			playSound();
		}
	}
	
	private void playSound() {
		// Any player left from an earlier sound is stopped before a new one is made.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer = null;
		}
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(MyApplication.getContext(), alert);
			final AudioManager audioManager = (AudioManager) MyApplication.getContext()
					.getSystemService(Context.AUDIO_SERVICE);
			// The sound plays on the alarm stream and only if that stream's volume is non-zero;
			// otherwise the player is set up but never started.
			if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mMediaPlayer.setLooping(false);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
