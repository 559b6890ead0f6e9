/*
 * Binds one request row of a list, either a verify item or an appeal item, to a staff member's
 * name, department, avatar, a request label and a time. Each bind method first applies the flag,
 * which decides whether the check box is hidden and which time view and date format are used, and
 * then fills the views. mRequestId, mType and mPosition are kept so the check and click callbacks
 * can report which row fired. A reused row must get setPosition again, or callbacks keep reporting
 * the earlier position.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.AppealItem;
import com.eldavo.app.model.info.VerfiyItem;
import com.eldavo.app.utils.NetDataUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@LayoutId(id = R.layout.verify_item)
public class VerifyItemView extends FinalView implements View.OnClickListener {

	@ViewId(id = R.id.verify_item_check_box)
	private CheckBox mCheckBox;
	@ViewId(id = R.id.verify_item_img_head)
	private ImageView mImgHead;

	@ViewId(id = R.id.verify_item_text_name)
	private TextView mTextName;

	@ViewId(id = R.id.verify_item_text_depat)
	private TextView mTextDepat;

	@ViewId(id = R.id.verify_item_text_verfiy)
	private TextView mTextVerify;

	@ViewId(id = R.id.verify_item_text_time)
	private TextView mTextTime;

	@ViewId(id = R.id.verify_item_text_time2)
	private TextView mTextTime2;

	/**
	 * Fired on check box changes with the row's request id, its type (1 for appeals, 2 for verify
	 * items) and its position.
	 */
	public interface OnItemCheckedListener {
		void onCheck(boolean checked, String requestId, int type, int postion);
	}

	private String mRequestId;
	private int mType;

	/**
	 * Labels are indexed by the item's type minus one, and indices below zero are clamped to 0
	 * before lookup.
	 */
	private String[] appealString = { "上班漏打卡", "下班漏打卡", "迟到", "出差漏打卡" };

	private String[] verifyString = { "请假", "加班", "出差" };
	private OnItemCheckedListener mListener;
	private int mFlag = 0;
	private OnItemClickListener mClickListener;
	private int mPosition = 0;

	public interface OnItemClickListener {
		void onClick(int position);
	}

	/**
	 * The row views are already bound when super returns. The avatar and each text route clicks to
	 * onClick, but the check box and the second time view do not.
	 */
	public VerifyItemView(Context context) {
		super(context);
		mImgHead.setOnClickListener(this);
		mTextName.setOnClickListener(this);
		mTextDepat.setOnClickListener(this);
		mTextVerify.setOnClickListener(this);
		mTextTime.setOnClickListener(this);
	}

	/**
	 * With flag 1 the department name is shown bare, otherwise in parentheses. An unknown
	 * department clears the text, so a reused row shows no stale name.
	 */
	private void setDepatName(int depatId) {
		DepartInfo info = NetDataUtils.getDeptInfo(depatId);
		if (info != null) {
			if (mFlag == 1) {
				mTextDepat.setText(info.getName());
			} else {
				mTextDepat.setText("(" + info.getName() + ")");
			}
		} else {
			mTextDepat.setText("");
		}
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setCheck(boolean check) {
		mCheckBox.setChecked(check);
	}

	private void setAccountName(StaffInfo info) {

		String name = info.getName();
		mTextName.setText(name);

		setDepatName(info.getDeptId());

		// An empty avatar keeps the placeholder that setFlag set for this bind.
		if (!TextUtils.isEmpty(info.getAvatar())) {
			ImageLoader.getInstance().displayImage(info.getAvatar(), mImgHead);
		}

	}

	public void setVerifyItem(VerfiyItem item, int flag) {
		setFlag(flag);
		// Concatenation with an empty string turns the id into the text handed to the check
		// listener.
		mRequestId = item.getRequestId() + "";
		StaffInfo info = NetDataUtils.getStaffInfo(item.getStaffId());
		if (info != null) {
			setAccountName(info);
		}

		// Types start at 1, so apply type 2 gives index 1, the second label. A type of 1 or less
		// falls back to the first label.
		int index = item.getApplyType() - 1;
		if (index <= 0) {
			index = 0;
		}

		long beginTime = item.getBeginTime();
		long endTime = item.getEndTime();
		// Begin and end are in seconds, so they are scaled to milliseconds before formatting.
		String timeRange = NetDataUtils.getMonthDayHourMinuString(beginTime * 1000)
				+ " 至 " + NetDataUtils.getMonthDayHourMinuString(endTime * 1000);

		mTextVerify.setText("申请：" + verifyString[index]);
		mType = 2;
		setTime(timeRange);
	}

	public void setAppealItem(AppealItem item, int flag) {
		setFlag(flag);
		mRequestId = item.getRequestId() + "";
		StaffInfo info = NetDataUtils.getStaffInfo(item.getStaffId());
		if (info != null) {
			setAccountName(info);
		}

		int index = item.getType() - 1;
		if (index <= 0) {
			index = 0;
		}

		mTextVerify.setText("申诉：" + appealString[index]);
		mType = 1;

		// Shows the first positive value of clock, work, request and appeal time, tried in that
		// order. The value is in seconds, as setTime expects.
		long time = item.getClockTime();
		if (time <= 0) {
			time = item.getWorkTime();
		}
		if (time <= 0) {
			time = item.getRequestTime();
		}

		if (time <= 0) {
			time = item.getAppealTime();
		}

		setTime(time);
	}

	/**
	 * Flag 1 hides the check box and greys and enlarges the department text. The head image is
	 * reset to the placeholder on every bind, before setAccountName may load the avatar over it.
	 */
	private void setFlag(int flag) {
		if (flag == 1) {
			mCheckBox.setVisibility(View.GONE);
			mTextDepat.setTextColor(0x80808080);
			mTextDepat.setTextSize(16);
		}
		mFlag = flag;
		mImgHead.setImageResource(R.drawable.login_head);
	}

	/**
	 * Takes seconds. Flag 1 formats with the year and shows it in the second time view, hiding the
	 * first. Other flags use the month-day form in the first view.
	 */
	private void setTime(long time) {
		Date date = new Date(time * 1000);
		SimpleDateFormat df;
		df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		if (mFlag == 1) {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		}
		String str = df.format(date);
		if (mFlag == 1) {
			mTextTime.setVisibility(View.GONE);
			mTextTime2.setVisibility(View.VISIBLE);
			mTextTime2.setText(str);
		} else {
			mTextTime2.setVisibility(View.GONE);
			mTextTime.setText(str);
		}
	}

	/**
	 * Uses the same view choice as setTime(long), but for a range that is already formatted.
	 */
	private void setTime(String time) {
		if (mFlag == 1) {
			mTextTime.setVisibility(View.GONE);
			mTextTime2.setVisibility(View.VISIBLE);
			mTextTime2.setText(time);
		} else {
			mTextTime2.setVisibility(View.GONE);
			mTextTime.setText(time);
		}
	}

	/**
	 * The callback reads mRequestId, mType and mPosition only when it fires, so it reports
	 * whatever the row was last bound to.
	 */
	public void setOnCheckChangeListener(OnItemCheckedListener l) {
		mListener = l;
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (mListener != null) {
					mListener.onCheck(isChecked, mRequestId, mType, mPosition);
				}
			}
		});
	}

	public String getRequestId() {
		return mRequestId;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mClickListener = l;
	}

	/**
	 * Reports only the position, which the caller maps back to its data.
	 */
	@Override
	public void onClick(View v) {
		if (mClickListener != null) {
			mClickListener.onClick(mPosition);
		}
	}
}
