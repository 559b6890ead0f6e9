/*
 * Drives the flow for a user whose phone number has pending company invitations.
 * clickWithRelateCompany builds a Handler, getNoRelatedCompanyList fetches the company list over
 * the network and posts a message whose what field is -1, 0 or 1 for zero, one or several
 * companies, and the Handler opens the matching dialog. The single-company dialog sends join or
 * reject requests, and their network callbacks report back through toast, which reposts to the
 * main thread.
 */
package com.eldavo.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.NoRelatedCompanyInfo;
import com.eldavo.app.model.info.RejectCompanyInvite;
import com.eldavo.app.model.net.JoinModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.views.dialog.MultiCompanyDialog;
import com.eldavo.app.views.dialog.PromptDialog;
import com.eldavo.app.views.dialog.SingleCompanyDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class NotRelatedCompany {

	/**
	 * 判断个人信息是否完整
	 */
	public static boolean isUserInfoComplete() {

		// A sex value of 0 counts as not filled in, alongside an empty name or mobile.
		if (TextUtils.isEmpty(MyUserInfo.getUserInfo().getName())
				|| TextUtils.isEmpty(MyUserInfo.getUserInfo().getMobile())
				|| MyUserInfo.getUserInfo().getSex() == 0) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 点击事件
	 */
	public static void clickWithRelateCompany(final Context context) {

		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, normally the UI thread; the network callback then delivers its
		// result here.
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The cast holds because getNoRelatedCompanyList always sends the JSONArray as
				// obj, though for what == -1 it may be empty.
				JSONArray obj = (JSONArray) msg.obj;

				if (msg.what == -1) {
					NotRelatedCompany.showNoCompanyDialog(context);
				} else if (msg.what == 0) {
					NotRelatedCompany.showSingleRelationDialog(context, obj);
				} else if (msg.what == 1) {
					NotRelatedCompany.showMultipleCompanyDialog(context, obj);
				}
			}
		};
		getNoRelatedCompanyList(context, MyUserInfo.getUserInfo().getMobile(),
				mHandler);
	}

	/**
	 * 显示没有关联公司Dialog
	 */
	public static void showNoCompanyDialog(final Context context) {

		final PromptDialog dialog = new PromptDialog(context, R.style.MyDialog);
		dialog.show();
		StringBuffer sb = new StringBuffer();
		sb.append("1.可能您公司未使用易勤考勤机\r\n\r\n");
		sb.append("2.可能行政未邀请您关联\r\n\r\n");
		sb.append("3.可能您的手机号与考勤机上不一致\r\n\r\n");
		sb.append("若非以上情况，请联系贵公司行政或易勤客服（400 000 0000）");
		dialog.setPromptMsg(sb);
		dialog.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * 显示单个公司关联提示Dialog
	 */
	public static void showSingleRelationDialog(final Context context,
			final JSONArray array) {

		final SingleCompanyDialog dialog = new SingleCompanyDialog(context,
				R.style.MyDialog);
		dialog.show();
		dialog.setupView(array);
		dialog.setRejectClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Only the first array element is used; a JSONException is logged and the
					// dialog still closes without sending a request.
					rejectCompany(array.getJSONObject(0).getInt("companyId"),
							context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});

		dialog.setJoinClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Both staffId and companyId come from element 0; if either key is missing
					// nothing is sent.
					joinCompany(array.getJSONObject(0).getInt("staffId"), array
							.getJSONObject(0).getInt("companyId"), context);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();

			}
		});
	}

	/**
	 * 加入公司
	 */
	public static void joinCompany(int staffId, int companyId,
			final Context context) {
		JoinModel joinModel = new JoinModel();
		joinModel.setCompanyId(companyId);
		joinModel.setStaffId(staffId);
		HttpNetCore.core.netGetToken(joinModel, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				// Success here is tested as erroCode == 1, and only then is hasStaff switched on
				// for the rest of the app.
				if (result.erroCode == 1) {
					InitUtils.hasStaff = true;
					toast(context, "关联公司成功");
				} else {
					toast(context, "关联公司失败");
				}

			}
		});

	}

	/** Network results arrive on a worker thread; a toast needs the main thread. */
	private static void toast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 拒绝关联某公司
	 */
	public static void rejectCompany(int companyId, final Context context) {
		// The mobile comes from the current user profile, not from the dialog data.
		RejectCompanyInvite invite = new RejectCompanyInvite();
		invite.setMobile(MyUserInfo.getUserInfo().getMobile());
		invite.setCompanyId(companyId);
		HttpNetCore.core.netGetToken(invite, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				// A successful reject shows nothing; only a non-1 code produces the failure toast.
				if(result.erroCode != 1)
					toast(context, "操作失败");
			}
		});
	}

	/**
	 * 显示未关联多个公司dialog
	 */
	public static void showMultipleCompanyDialog(final Context context,
			final JSONArray array) {
		final MultiCompanyDialog dialog = new MultiCompanyDialog(context,
				R.style.MyDialog);
		dialog.show();
		dialog.setupView(array);
		dialog.setRejectClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs on the UI thread as a click handler, so Toast is called directly; this
				// rejection is local only and sends no request.
				Toast.makeText(context, "您已拒绝关联公司", Toast.LENGTH_LONG).show();
				dialog.dismiss();

			}
		});		
	}

	/**
	 * 获取未关联公司列表
	 */
	public static void getNoRelatedCompanyList(final Context context,
			String moblie, final Handler mHandler) {

		NoRelatedCompanyInfo info = new NoRelatedCompanyInfo();
		info.setMobile(moblie);
		HttpNetCore.core.netGetToken(info, new NetResultListener() {
			@Override
			public void onResult(NetBaseResult result) {
				try {
					// If the code is not SUCCESS no message is posted, so no dialog appears at
					// all.
					if (result.erroCode == NetBaseResult.SUCCESS) {
						// getJSONArray throws when the key is absent, which lands in the catch and
						// also posts nothing.
						JSONArray companyList = result.object
								.getJSONArray("companysList");
						int what = 0;
						// Example: a list of 3 companies gives what = 1 and the multi-company
						// dialog, 1 company gives 0, and an empty list gives -1.
						if (companyList == null || companyList.length() == 0) {
							what = -1;
						} else {
							if (companyList.length() == 1) {
								what = 0;
							} else if (companyList.length() > 1) {
								what = 1;
							}
						}
						mHandler.sendMessage(mHandler.obtainMessage(what,
								companyList));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

}
