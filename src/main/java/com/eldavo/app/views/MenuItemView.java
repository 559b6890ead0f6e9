/*
 * Menu tile made of an icon, a label and an optional notification dot; on tap it decides where the
 * user goes. The caller sets the icon and text, a params code, an optional target activity, and a
 * type that refreshes the dot from stored settings. On each tap the listener hears the params code
 * first. Permission checks for leaders and HR, special codes, and a feature-enabled check then run
 * before the target activity starts with params as an extra. A blocked path shows a MyDialog,
 * whose OK button may lead to the user-info screen.
 */
package com.eldavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eldavo.app.activity.ClockInfoActivity;
import com.eldavo.app.activity.LoginActivity;
import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.UserInfoActivity;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.model.info.WorkSetInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.NotRelatedCompany;
import com.eldavo.app.views.dialog.ChangeCompanyDialog;
import com.eldavo.app.views.dialog.MyDialog;

@SuppressLint("HandlerLeak")
@LayoutId(id = R.layout.menu_view_item)
public class MenuItemView extends FinalView implements View.OnClickListener {

	@ViewId(id = R.id.menu_item_img)
	private ImageView mImgIcon;

	@ViewId(id = R.id.menu_item_text)
	private TextView mTextIcon;

	@ViewId(id = R.id.img_view_notify)
	private ImageView mImgNotify;

	private MenuItemClickListener mListener;

	/**
	 * Activity opened by the default branch of onClick; when it is null, that branch shows the
	 * not-finished message instead.
	 */
	private Class<?> mActivity;

	/**
	 * Code that picks the onClick branch; it is also passed to the listener and sent as the param
	 * extra.
	 */
	private int params;

	/**
	 * Selects which stored notify flag drives the dot (1 or 2); any other value hides it.
	 */
	private int type;

	public MenuItemView(Context context) {
		super(context);
		mImgIcon.setOnClickListener(this);
		mTextIcon.setOnClickListener(this);
	}

	private void initNotify() {
		// Settings are re-read from stored XML on each call, so the dot reflects the flags saved
		// most recently before setType.
		SettingInfo info = (SettingInfo) XmlInfo.getInfoFromXml(
				SettingInfo.class, mContext, Constats.XML_SETTING_INFO);
		if (type == 2 && info.getNotify2() == 1) {
			mImgNotify.setVisibility(View.VISIBLE);
		} else if (type == 1 && info.getNotify1() == 1) {
			mImgNotify.setVisibility(View.VISIBLE);
		} else {
			mImgNotify.setVisibility(View.GONE);
		}
	}

	public void setItemClickListener(MenuItemClickListener listener) {
		this.mListener = listener;
	}

	public void setParams(int params) {
		this.params = params;
	}

	public void setContent(int bid, String text) {
		mImgIcon.setImageResource(bid);
		mTextIcon.setText(text);
	}

	public void setStartActivty(Class<?> ac) {
		this.mActivity = ac;
	}

	/**
	 * 跳转到出差打卡信息界面
	 */
	private void toTravelActivity() {
		Intent intent = new Intent(mContext, ClockInfoActivity.class);
		intent.putExtra("title", mContext.getString(R.string.evection));
		intent.putExtra("tag", 4);
		mContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// The listener is told about every tap, including taps that the checks below then block.
		if (mListener != null) {
			mListener.onClick(params);
		}

		// 仅部门领导可用
		if (params == 32) {
			// Compares the department leader's id with the current staff id; anyone else gets the
			// closed-function notice and nothing opens.
			DepartInfo depInfo = NetDataUtils.getDeptInfo(MyUserInfo
					.getUserInfo().getDepatId());
			if (depInfo.getLeaderId() != MyUserInfo.getUserInfo().getStaffId()) {
				showDialog(mContext
						.getString(R.string.menu_item_view_function_close), -1);
				return;
			}
		}

		// 判断是否具备权限：部门领导 或者 公司人事
		if (params == 48) {
			// The check passes if the user leads the department or NetDataUtils reports company
			// HR; if both fail, the dialog is shown and the method returns.
			DepartInfo depInfo = NetDataUtils.getDeptInfo(MyUserInfo
					.getUserInfo().getDepatId());
			if (depInfo.getLeaderId() != MyUserInfo.getUserInfo().getStaffId()
					&& !NetDataUtils.isCompanyHr()) {
				showDialog(mContext
						.getString(R.string.menu_item_view_function_close), -1);
				return;
			}
		}

		// 出差直接跳转到详情界面
		if (params == 80) {
			toTravelActivity();
		} else if (params == 96) {// 切换公司
			showChangeCompanyDialog();
		} else if (params == 33) {// 关联公司
			// While user info is incomplete, a failed NetDataUtils.checkUserInfo shows a dialog
			// whose OK opens the user-info screen; otherwise that screen opens directly with revel
			// set. Complete info goes straight to NotRelatedCompany.
			if (!NotRelatedCompany.isUserInfoComplete()) {
				if (!NetDataUtils.checkUserInfo()) {
					showDialog(
							mContext.getString(R.string.complete_personal_info_before_revel),
							0);
				} else {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("param", 0);
					intent.putExtra("revel", true);
					mContext.startActivity(intent);
				}
			} else {
				NotRelatedCompany.clickWithRelateCompany(mContext);
			}
		} else {
			if (mActivity != null) {
				// 关联界面要求个人信息完整
				if (mActivity.getName().contains("RelveActivity")) {
					if (!NetDataUtils.checkUserInfo()) {
						showDialog(
								mContext.getString(R.string.fill_in_your_info),
								0);
						return;
					}
				}

				// This local checkUserInfo is the feature switch, not a profile check; a hidden
				// feature gets an informational dialog instead of navigation.
				if (!checkUserInfo()) {
					showDialog(
							mContext.getString(R.string.menu_item_view_dispark_function),
							-1);
				} else {
					Intent intent = new Intent(mContext, mActivity);
					intent.putExtra("param", params);
					mContext.startActivity(intent);
				}
			} else {
				showDialog(
						mContext.getString(R.string.menu_item_view_function_not_finish),
						-1);
			}
		}

	}

	/**
	 * 判断该功能是否开放
	 */
	private boolean checkUserInfo() {
		// A WorkSetInfo value of 2 marks its feature hidden. For RequestActivity targets, params
		// 0, 1 and 2 select the holiday, travel and work settings. For other targets, the class
		// name picks the Wi-Fi or GPS clock setting. Anything unmatched stays shown.
		WorkSetInfo work = (WorkSetInfo) XmlInfo.getInfoFromXml(
				WorkSetInfo.class, mContext, Constats.XML_WORK_SET_IFNO);

		boolean isShow = true;// false 被隐藏了 不显示

		if (mActivity.getName().contains("RequestActivity")) {
			if ((params == 0 && work.getApplyHoliday() == 2)
					|| (params == 1 && work.getApplyTravel() == 2)
					|| (params == 2 && work.getApplyWork() == 2)) {
				isShow = false;
			}
		} else {
			if (mActivity.getName().contains("WifiClockActivity")
					&& work.getWifiClock() == 2) {
				isShow = false;
			}
			if (mActivity.getName().contains("GpsClockActivity")
					&& work.getGpsClock() == 2) {
				isShow = false;
			}
		}

		return isShow;
	}

	/**
	 * 切换公司对话框
	 */
	private void showChangeCompanyDialog() {
		ChangeCompanyDialog dialog = new ChangeCompanyDialog(mContext,
				R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * 更换用户重新登录窗口
	 */
	private void showChangeUserWindow() {
		// The window content gets a half-transparent white background, while the popup itself gets
		// a fully transparent drawable, which lets outside touches dismiss it.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.change_user_window, null);
		view.setBackgroundColor(0x80ffffff);

		final PopupWindow popupWindow = new PopupWindow(null,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);

		Button mBtnNo = (Button) view.findViewById(R.id.change_user_no);

		mBtnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		Button mBtnOk = (Button) view.findViewById(R.id.change_user_ok);

		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				// 重置登录信息，用户切换
				NetDataUtils.resetXmlInfo(false);
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				MyApplication.finishAllActivity();
			}
		});

		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.update();
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(mTextIcon, Gravity.BOTTOM, 0, -120);
	}

	/**
	 * 提示对话框，flag 不为 -1 时确认后跳转到个人信息界面
	 */
	private void showDialog(final String title, final int flag) {
		// Flag -1 switches the dialog to style 1 and makes OK only dismiss it. Any other flag
		// makes OK open UserInfoActivity with the current params and revel set to true. The No
		// button only dismisses.
		final MyDialog dialog = new MyDialog(mContext, R.style.MyDialog);
		dialog.show();

		if (flag == -1) {
			dialog.setDialogStyle(1);
		}
		dialog.setMessage(title);
		dialog.setOkClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (flag != -1) {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("param", params);
					intent.putExtra("revel", true);
					mContext.startActivity(intent);
				}

			}
		});
		dialog.setNoClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void setType(int type) {
		this.type = type;
		// Setting the type immediately re-reads settings to show or hide the notify dot.
		initNotify();
	}

	/**
	 * Receives the params code of the tapped item before any checks run.
	 */
	public static interface MenuItemClickListener {
		public void onClick(int params);
	}
}
