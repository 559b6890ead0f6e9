/*
 * Binds a sign-out node to its row and keeps the row on the time curve while the list scrolls.
 * setTimeFlow takes the icon and colours from the TimeItem for the node type, fills the texts from
 * nodeParam and picks the left text colour from the saved skin. refresView rescales, moves and
 * fades the row from its current window position.
 */
package com.eldavo.app.views.timeflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.ImageTimePosition;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.item.TimeItem;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.TimeItemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-out notice (node type 55): the time left of the flag, and on the right the sign-out, the
 * day's work and how many colleagues are still at work. Its nodeParam: showTime (sec),
 * workTime (minutes worked today) and remain (colleagues still at work).
 */
@LayoutId(id = R.layout.time_notice_clockout)
public class TimeItemNoticeClockOutView extends TimeFlowView {
	@ViewId(id = R.id.item_layout_horizontal_tag)
	private ImageView mImgFlag;
	@ViewId(id = R.id.item_layout_horizontal_text)
	private TextView mTextLeft;
	@ViewId(id = R.id.notice_clockout_layout_work)
	private View mLayoutWork;
	@ViewId(id = R.id.notice_clockout_work)
	private TextView mTextWork;
	@ViewId(id = R.id.notice_clockout_time)
	private TextView mTextTime;
	@ViewId(id = R.id.notice_clockout_msg)
	private TextView mTextMsg;

	public TimeItemNoticeClockOutView(Context context) {
		super(context);
	}

	// Scale the item by its vertical position and shift its flag onto the time curve
	@Override
	public void refresView() {
		int[] location = new int[2];
		View mView = getView();
		mView.getLocationInWindow(location);
		// The scale is the row's window y divided by getHeight(), plus 0.2, and capped at 1. For
		// example, y = 400 against 1000 gives 0.4 + 0.2 = 0.6.
		float scale = (float) location[1] / getHeight();
		scale += 0.2f;
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		mView.setScaleX(scale);
		mView.setScaleY(scale);

		int mw = mView.getWidth();
		// A view scales about its centre by default, so this is the width lost on each side: for a
		// width of 600 at scale 0.6, the result is (600 - 360) / 2 = 120.
		mw = (mw - (int) (mw * scale)) / 2;
		// The scaled width of the left text plus half the flag width, taken as the flag centre's
		// offset inside the row.
		int sw = (int) ((mTextLeft.getWidth() * scale) + (mImgFlag.getWidth() / 2) * scale);
		int px = mw + sw;
		int canterY = mView.getHeight() / 2;
		int dy = location[1] - canterY + getTitleHeight() - getFlowTop();
		int x = ImageTimePosition.getXPosition(dy);
		// Translating by x - px puts the flag centre at x. A result of 0 or less from getXPosition
		// leaves the previous translation in place.
		if (x > 0) {
			mView.setTranslationX(x - px);
		}

		// Rows whose scale is below 0.5 also fade, with alpha equal to the scale, for example 0.3
		// at scale 0.3.
		if (scale < 0.5f) {
			mView.setAlpha(scale);
		} else {
			mView.setAlpha(1.0f);
		}
	}

	@Override
	public void setTimeFlow(TimeFlowItem item) {
		mTimeFlow = item;
		TimeItem timeItem = TimeItemUtils.getTimeItem(item.getNodeType());
		if (timeItem != null) {
			mImgFlag.setImageResource(timeItem.getMideIcon());
			// A background id of 0 or less leaves the current background of the work panel
			// unchanged.
			if (timeItem.getRightBg() > 0) {
				mLayoutWork.setBackgroundResource(timeItem.getRightBg());
			}
			mTextWork.setTextColor(timeItem.getRightColor());
		}

		long t = item.getNodeTime();
		int workTime = 0;
		int remain = 0;
		try {
			if (!TextUtils.isEmpty(item.getNodeParam())) {
				JSONObject obj = new JSONObject(item.getNodeParam());
				// showTime is in seconds. Without it, the fallback nodeTime / 1000 is multiplied
				// back, so t is nodeTime cut to whole seconds: 1500 ms becomes 1000.
				t = obj.optLong("showTime", t / 1000) * 1000;
				workTime = obj.optInt("workTime");
				remain = obj.optInt("remain");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mTextLeft.setText(NetDataUtils.getHourMinuString(t) + "  ");
		mTextWork.setText(mContext.getString(R.string.time_item_notice_clock_out_view_sign_out_success));
		mTextTime.setText(String.format(mContext.getString(R.string.time_item_notice_clock_out_view_work),
				workTime / 60, workTime % 60));
		if (remain > 0) {
			mTextMsg.setText(mContext.getString(R.string.time_item_notice_clock_out_view_behind_you)
					+ remain + mContext.getString(R.string.time_item_notice_clock_out_view_staff_station));
			mTextMsg.setVisibility(View.VISIBLE);
		} else {
			mTextMsg.setVisibility(View.GONE);
		}

		// The skin is read from the XML settings again on every bind, so a change of skin shows on
		// the next bind.
		SettingInfo settingInfo = (SettingInfo) XmlInfo.getInfoFromXml(
				SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		if (mContext.getString(R.string.time_flow_horizontal_view_weather_snow)
				.equals(settingInfo.getSkinType())) {
			mTextLeft.setTextColor(0xff000000);
		} else {
			mTextLeft.setTextColor(0xffffffff);
		}
	}
}
