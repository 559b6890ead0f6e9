/*
 * Base activity for screens. It adds itself to MyApplication's activity list on create and removes
 * itself on finish, and it finishes on a fast rightward swipe. While resumed, it listens for
 * token-error, app-update and activity-update broadcasts. A token error of type 3 opens a
 * non-cancelable force-off dialog whose buttons lead to a password change or back to login, while
 * other token errors go straight to login. onCreate, onResume and the update broadcast all run the
 * stored version check that may show the download dialog, and subclasses react to activity-update
 * broadcasts by overriding onUpdate.
 */
package com.eldavo.app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.eldavo.app.activity.ForgetActivity;
import com.eldavo.app.activity.LoginActivity;
import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.model.net.CheckVersion;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.dialog.DownloadDialog;
import com.eldavo.app.views.dialog.MyDialog;

public class BaseActivity extends Activity
{
	/**
	 * Registered in onResume and unregistered and cleared in onPause, so broadcasts only reach the
	 * activity while it is in the foreground.
	 */
	private BaseRecive mReceiver;
	private MyDialog mForceOffDialog;
	private VelocityTracker mVelocityTracker;
	/**
	 * Raw screen X at ACTION_DOWN and at the latest ACTION_MOVE; their difference is the swipe
	 * distance.
	 */
	private float xDown, xMove;

	/**
	 * Swipe thresholds: speed in pixels per second, since velocity is computed over 1000 ms, and
	 * distance in pixels.
	 */
	private static final int XSPEED_MIN = 200;
	private static final int XDISTANCE_MIN = 150;
	/**
	 * 0 enables swipe-to-finish; any other value set through setTrackerFlag disables it.
	 */
	private int trackerFlag = 0;

	private DownloadDialog mDownloadDialog;

	/**
	 * Gates showDownloadDialog; it is reset to true in every onPause, so the check runs again on
	 * the next resume even if a subclass turned it off.
	 */
	private boolean checkFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);

		showDownloadDialog();
	}
	public void setCheckFlag(boolean flag)
	{
		checkFlag = flag;
	}
	public void finish()
	{
		super.finish();
		MyApplication.removeAcivity(this);
	}

	/**
	 * Finishes with a slide-out-right transition; updateFlag false leaves the activity in
	 * MyApplication's list.
	 */
	public void finish(boolean updateFlag)
	{
		super.finish();
		if(updateFlag)
		{
			MyApplication.removeAcivity(this);
		}
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		if (mReceiver != null)
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;	
		}
		checkFlag = true;
	}
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

		// The receiver is created afresh on each resume because onPause unregisters it and nulls
		// the field.
		initReceiver();
		showDownloadDialog();
	}

	public void setTrackerFlag(int i)
	{
		trackerFlag = i;
	}
    public boolean onTouchEvent(MotionEvent event) 
    {
         createVelocityTracker(event);  
         switch (event.getAction()) 
         {   
	         case MotionEvent.ACTION_DOWN:
	        	 xDown = event.getRawX();
	        	 break;
		     case MotionEvent.ACTION_MOVE:
		    	 xMove = event.getRawX();
		    	 // Positive only for a rightward drag: down at 100 and move at 300 gives 200,
		    	 // which is over the 150 minimum.
		    	 int distanceX = (int) (xMove - xDown);
		    	 
				 int xSpeed = getScrollVelocity();
				 
				 // All three must hold: a 200 px drag at 250 px/s with trackerFlag 0 finishes,
				 // while the same drag at 150 px/s does not.
				 if(distanceX > XDISTANCE_MIN && xSpeed > XSPEED_MIN && trackerFlag == 0)
				 {
					 finish();
				 }		    	 
	    		 break;
		     case MotionEvent.ACTION_UP:
		    	 recycleVelocityTracker();  
		    	 break;        
		     default:  
		    	 break;    	 
         }		
		return super.onTouchEvent(event);
    }

    /** 创建VelocityTracker */  
    private void createVelocityTracker(MotionEvent event)  
    {  
        // One tracker is reused for the whole gesture and fed every event, including the DOWN.
        if (mVelocityTracker == null) {   
            mVelocityTracker = VelocityTracker.obtain();    
        }  
        mVelocityTracker.addMovement(event);  
    }   
  
    /** 回收VelocityTracker */  
    private void recycleVelocityTracker()  
    {  
        mVelocityTracker.recycle();  
        // Cleared so the next gesture obtains a fresh tracker.
        mVelocityTracker = null;  
    }
	private int getScrollVelocity() 
	{

		// Units of 1000 give pixels per second, and the absolute value makes leftward and
		// rightward speeds compare alike against XSPEED_MIN.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	private void initReceiver()
	{
		mReceiver = new BaseRecive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constats.TOKEN_ERRO_ACTION);
        filter.addAction(Constats.UPDATE_APP_ACTION);
        filter.addAction(Constats.UPDATE_ACTIVITY_ACTION);
        registerReceiver(mReceiver, filter);
	}

	private class BaseRecive extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals(Constats.TOKEN_ERRO_ACTION))
			{
				// Type 3 gets the force-off dialog; any other type goes to login, including 0 when
				// the extra is missing.
				int type = intent.getIntExtra("type", 0);
				Log.e("PushReceiver-BaseActivity", "Got Payload:" + type);
				
				if(type == 3)
				{
					showForceOffDialog();
				}
				else
				{
					showErroDialog();
				}
			}
			else if(action.equals(Constats.UPDATE_APP_ACTION))
			{		
				showDownloadDialog();
			}
			else if(action.equals(Constats.UPDATE_ACTIVITY_ACTION))
			{
				// Passed unchanged to the subclass hook, or 0 when the sender gave no type.
				int type = intent.getIntExtra("type", 0);
				onUpdate(type);
			}
		}
	}

	/**	更新当前Acity，由子类实现	**/
	protected void onUpdate(int type)
	{};
	
	private void toLoginActivity()
	{
		// Resets the stored info, opens login, then asks MyApplication to finish all tracked
		// activities.
		NetDataUtils.resetXmlInfo(false);
		Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
		startActivity(intent);
		MyApplication.finishAllActivity();		
	}
	private void toForgetActivity()
	{
		Intent intent = new Intent(BaseActivity.this, ForgetActivity.class);
		// Request code 0x24 ties the result back to onActivityResult.
		intent.putExtra("flag", 1024);
		startActivityForResult(intent, 0x24);		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than 0x24 or 0x204 leaves the force-off dialog showing.
		if(requestCode == 0x24)	// 修改密码
		{
			if(resultCode == 0x24)	// 修改密码成功，需要取消强制掉线窗口
			{
				if(mForceOffDialog != null)
				{
					mForceOffDialog.dismiss();
					mForceOffDialog = null;
				}				
			}
			else if(resultCode == 0x204)	// 返回到登陆界面
			{
				toLoginActivity();
			}
		}
	}
	private void showDownloadDialog()
	{
		if(checkFlag)
		{
			// The last stored version record; the installed versionCode is compared against it.
			CheckVersion ver = (CheckVersion) XmlInfo.getInfoFromXml(CheckVersion.class, this, Constats.XML_CHECK_VERSION);
			try
			{
				PackageInfo pi= MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext().getPackageName(), 0);
				// The installed version is current or newer, so the record is deleted and no
				// dialog shows; for example, installed 12 against stored 11 returns here.
				if(pi.versionCode >= ver.getVersionCode())
				{
					XmlInfo.removeShareInfo(CheckVersion.class, this, Constats.XML_CHECK_VERSION);
					return;
				}
			} catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			
			// Flag 1 marks the record as shown, and it is saved before the dialog opens so a later
			// resume or broadcast does not open it again.
			if(ver.getFlag() != 1)
			{
				ver.setFlag(1);
				XmlInfo.saveInfoToXml(ver, this, Constats.XML_CHECK_VERSION);
				
				// Any dialog still open is dismissed before the new one replaces the field.
				if(mDownloadDialog != null && mDownloadDialog.isShowing())
					mDownloadDialog.dismiss();
				mDownloadDialog = new DownloadDialog(this, R.style.MyDialog);
				mDownloadDialog.setCancelable(false);
				mDownloadDialog.show();				
			}
		}
	}
	private void showForceOffDialog()
	{
		// Dismisses the previous force-off dialog so only one is on screen.
		if(mForceOffDialog != null)
		{
			mForceOffDialog.dismiss();
			mForceOffDialog = null;
		}
		mForceOffDialog = new MyDialog(this, R.style.MyDialog);
		mForceOffDialog.show();
		mForceOffDialog.setCancelable(false);
		mForceOffDialog.setOkImg(R.drawable.dialog_button);
		mForceOffDialog.setNoImg(R.drawable.dialog_button);
		mForceOffDialog.setOkText(this.getString(R.string.reland));
		mForceOffDialog.setNoText(this.getString(R.string.modify_password));

		// The message embeds the current date and time between localized strings.
		mForceOffDialog.setMessage(this.getString(R.string.off_nitify) + NetDataUtils.getYearMonthDayString(System.currentTimeMillis()) + this.getString(R.string.global_text_day) + NetDataUtils.getHourMinuString(System.currentTimeMillis()) + this.getString(R.string.off_nitify_suggestion));
		
		mForceOffDialog.setNoClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{	// 修改密码
				toForgetActivity();
			}
		});
		mForceOffDialog.setOkClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// 重新登陆
				toLoginActivity();
			}
		});		
	}
	private void showErroDialog()
	{
		toLoginActivity();
	}
}
