package com.eldavo.app.views.timeflow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.ImageTimePosition;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.info.SettingInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.NetDataUtils;

import java.util.Calendar;

/**
 * Day marker (node type -1): a flag on the road with "today" or the day's date.
 */
@LayoutId(id = R.layout.time_item_flag)
public class TimeItemFlagView extends TimeFlowView {
	@ViewId(id = R.id.view_item_text_tag)
	private TextView mTextTag;
	@ViewId(id = R.id.time_item_vertical_flag)
	private ImageView mImgFlag;

	public TimeItemFlagView(Context context) {
		super(context);
	}

	// Scale the item by its vertical position and shift its flag onto the time curve
	@Override
	public void refresView() {
		int[] location = new int[2];
		View mView = getView();
		mView.getLocationInWindow(location);
		// Items near the top shrink: y 400 in a height of 1000 gives 0.4 + 0.2 = 0.6; from 80% of
		// the height down the item is full size.
		float scale = (float) location[1] / getHeight();
		scale += 0.2f;
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		mView.setScaleX(scale);
		mView.setScaleY(scale);

		int mw = mView.getWidth();
		// Half the width lost by scaling about the centre, which is where the scaled left edge
		// lands: width 600 at 0.5 gives 150.
		mw = (mw - (int) (mw * scale)) / 2;
		// The flag centre, measured from the scaled left edge.
		int sw = (int) ((mImgFlag.getLeft() + mImgFlag.getWidth() / 2) * scale);
		int px = mw + sw;
		int canterY = mView.getHeight() / 2;
		int dy = location[1] - canterY + getTitleHeight() - getFlowTop();
		int x = ImageTimePosition.getXPosition(dy);
		// When there is no curve position, the translation from the last call stays.
		if (x > 0) {
			mView.setTranslationX(x - px);
		}

		// Below half size the item also fades, e.g. scale 0.3 gives 30% opacity.
		if (scale < 0.5f) {
			mView.setAlpha(scale);
		} else {
			mView.setAlpha(1.0f);
		}
	}

	/**
	 * strKey is the day's yyyy-MM-dd key and nodeTime its local midnight in ms (the list binds no nodeDate).
	 */
	@Override
	public void setTimeFlow(TimeFlowItem item) {
		mTimeFlow = item;
		String today = NetDataUtils.getYearMonthDayString(System.currentTimeMillis());
		// Compared as text, so strKey must have the same form that getYearMonthDayString returns.
		if (today.equals(item.getStrKey())) {
			mTextTag.setText(mContext.getString(R.string.time_item_flag_view_today));
		} else {
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH counts from 0, hence the + 1.
			c.setTimeInMillis(item.getNodeTime());
			mTextTag.setText(String.format(mContext.getString(R.string.time_item_flag_view_day),
					c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
		}

		// The snow skin has a light background, so the text is drawn black instead of white.
		SettingInfo settingInfo = (SettingInfo) XmlInfo.getInfoFromXml(
				SettingInfo.class, MyApplication.getContext(), Constats.XML_SETTING_INFO);
		if (mContext.getString(R.string.time_flow_horizontal_view_weather_snow)
				.equals(settingInfo.getSkinType())) {
			// The alpha byte ff keeps the colour opaque; without it the text would not show.
			mTextTag.setTextColor(0xff000000);
		} else {
			mTextTag.setTextColor(0xffffffff);
		}
	}
}
