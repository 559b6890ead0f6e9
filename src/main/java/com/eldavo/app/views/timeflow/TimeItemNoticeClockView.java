/*
 * Binds a sign-in node to its card. setTimeFlow clears what a recycled card held, shows the user's
 * avatar, time, status and rank from nodeParam, and lists the earlier colleagues found in the
 * local staff table. refresView scales, centres and fades the card on the time curve from its
 * window position.
 */
package com.eldavo.app.views.timeflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.ImageTimePosition;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in notice (node type 54). Its nodeParam: showTime (sec), status (0 on time, 1 late,
 * 2 early), ranking (1 = first of the day) and before, the colleagues who signed in earlier as
 * [{staffId, showTime}].
 */
@LayoutId(id = R.layout.time_item_notice_clockin)
public class TimeItemNoticeClockView extends TimeFlowView {
	@ViewId(id = R.id.time_notice_text_ntc)
	private TextView mTextNtc;
	@ViewId(id = R.id.time_notice_text_num)
	private TextView mTextNum;
	@ViewId(id = R.id.time_notice_img_head)
	private CircleImageView mImgHead;
	@ViewId(id = R.id.time_notice_text_msg)
	private TextView mTextMsg;
	@ViewId(id = R.id.time_notice_text_notice)
	private TextView mTextNotice;
	@ViewId(id = R.id.time_notice_layout_user)
	private LinearLayout mLayoutUser;

	public TimeItemNoticeClockView(Context context) {
		super(context);
	}

	// Scale the card by its vertical position and centre it on the time curve
	@Override
	public void refresView() {
		int[] location = new int[2];
		View mView = getView();
		mView.getLocationInWindow(location);
		// The scale is the card's window y divided by getHeight(), plus 0.2, and capped at 1: y =
		// 400 against 1000 gives 0.6.
		float scale = (float) location[1] / getHeight();
		scale += 0.2f;
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		mView.setScaleX(scale);
		mView.setScaleY(scale);

		int mw = mView.getWidth();
		// The card scales about its centre, so this is the width lost on each side: for a width of
		// 600 at scale 0.6, the result is 120.
		mw = (mw - (int) (mw * scale)) / 2;
		// Half the card width, scaled, so px is the card's centre and the translation puts that
		// centre on the curve's x.
		int sw = (int) ((mView.getWidth() / 2) * scale);
		int px = mw + sw;
		int canterY = mView.getHeight() / 2;
		int dy = location[1] - canterY + getTitleHeight() - getFlowTop();
		int x = ImageTimePosition.getXPosition(dy);
		// A result of 0 or less from getXPosition leaves the previous translation unchanged.
		if (x > 0) {
			mView.setTranslationX(x - px);
		}

		if (scale < 0.5f) {
			mView.setAlpha(scale);
		} else {
			mView.setAlpha(1.0f);
		}
	}

	@Override
	public void setTimeFlow(TimeFlowItem item) {
		mTimeFlow = item;
		// A recycled view first drops the previous node's colleagues
		mLayoutUser.removeAllViews();
		// The colleague header stays hidden unless the before array below has entries.
		mTextNotice.setVisibility(View.GONE);
		StaffInfo own = NetDataUtils.getStaffInfo(item.getStaffId());
		// With no staff entry or no avatar URL, no image is loaded into mImgHead.
		if (own != null && !TextUtils.isEmpty(own.getAvatar())) {
			ImageLoader.getInstance().displayImage(own.getAvatar(), mImgHead);
		}

		long t = item.getNodeTime();
		int status = 0;
		int ranking = 0;
		JSONArray before = null;
		try {
			if (!TextUtils.isEmpty(item.getNodeParam())) {
				JSONObject obj = new JSONObject(item.getNodeParam());
				// showTime is in seconds. When it is missing, t stays nodeTime cut to whole
				// seconds.
				t = obj.optLong("showTime", t / 1000) * 1000;
				status = obj.optInt("status");
				ranking = obj.optInt("ranking");
				before = obj.optJSONArray("before");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Any status other than 1 or 2, including a missing one, is shown as on time.
		int state = R.string.time_item_notice_clock_view_normal_clock;
		if (status == 1) {
			state = R.string.time_item_notice_clock_view_late;
		} else if (status == 2) {
			state = R.string.time_item_notice_clock_view_early;
		}
		mTextNtc.setText(NetDataUtils.getHourMinuString(t) + "  " + mContext.getString(state));
		// A ranking of 0, which is also what a missing field gives, leaves the number and the
		// message empty.
		mTextNum.setText(ranking > 0 ? String.valueOf(ranking) : "");
		if (ranking == 1) {
			mTextMsg.setText(mContext.getString(R.string.time_item_notice_clock_view_champion));
		} else if (ranking > 1) {
			// For example, ranking 3 is formatted into the ranking string; only ranking 1 gets the
			// champion text.
			mTextMsg.setText(String.format(
					mContext.getString(R.string.time_item_notice_clock_view_success_ranking), ranking));
		} else {
			mTextMsg.setText("");
		}

		// A missing or empty array returns early with no colleague rows and the header hidden.
		if (before == null || before.length() == 0) {
			return;
		}
		mTextNotice.setText(mContext.getString(R.string.time_item_notice_clock_view_before));
		mTextNotice.setVisibility(View.VISIBLE);
		for (int i = 0; i < before.length(); i++) {
			JSONObject user = before.optJSONObject(i);
			// Entries that are not objects are skipped the same way as unknown staff ids.
			StaffInfo info = user == null ? null : NetDataUtils.getStaffInfo(user.optInt("staffId"));
			// Colleagues not in the local staff table are left out
			if (info == null) {
				continue;
			}
			NoticeItemUserView view = new NoticeItemUserView(mContext);
			view.setUserInfo(info);
			// Each colleague's showTime is in seconds and is shown as an hour and minute tag under
			// their avatar.
			view.setTagText(NetDataUtils.getHourMinuString(user.optLong("showTime") * 1000));
			mLayoutUser.addView(view.getView());
		}
	}
}
