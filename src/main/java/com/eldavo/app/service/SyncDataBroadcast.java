/*
 * Dispatches five sync-related broadcast actions to abstract hooks that a subclass implements,
 * reading each hook's arguments from intent extras. Missing extras fall back to 0, except the
 * "type" of the two record actions, which defaults to 1. Actions matching none of the five are
 * ignored.
 */
package com.eldavo.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldavo.app.utils.Constats;

public abstract class SyncDataBroadcast extends BroadcastReceiver {
	
	public abstract void getClockRecord(int targetId,int type,int uid,int companyId);
	public abstract void getApplyAppealRecord(int targetId,int type,int uid,int companyId);
	public abstract void updateData(int state);
	public abstract void stopCheck();
	public abstract void getDepatList(int companyId);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(Constats.NET_NOT_CHECK_ACTION)){
			stopCheck();
		}else if(action.equals(Constats.NET_GET_CLOCK_RECORD_ACTION)){
			// The "staffId" extra is passed on as targetId.
			int targetId = intent.getIntExtra("staffId", 0);
			int type = intent.getIntExtra("type", 1);
			int uid = intent.getIntExtra("uid", 0);
			int companyId = intent.getIntExtra("companyId", 0);
			getClockRecord(targetId,type,uid,companyId);
		}else if(action.equals(Constats.NET_GET_DEPAT_LIST)){
			int id = intent.getIntExtra("companyId", 0);
			getDepatList(id);
		}else if(action.equals(Constats.UPDATE_DATA_ACTION)){
			// Here "type" defaults to 0 rather than 1 and is passed on as the state.
			int state = intent.getIntExtra("type", 0);
			updateData(state);
		}else if(action.equals(Constats.NET_GET_APPLY_APPEAL_ACTION)){
			int targetId = intent.getIntExtra("staffId", 0);
			int type = intent.getIntExtra("type", 1);
			int uid = intent.getIntExtra("uid", 0);
			int companyId = intent.getIntExtra("companyId", 0);
			getApplyAppealRecord(targetId,type,uid,companyId);
		}
	}
}
