/*
 * Shows one Wi-Fi clock record as a row with a time, a description chosen by record type, a
 * month-day title and a check box. The title text is also stored, so callers can read it back with
 * getMonthString and hide it with setMonthVisible. Check changes are reported with the row
 * position, filtered so that only real state changes fire.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.net.WifiRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@LayoutId(id = R.layout.appeal_clock_item)
public class WifiRecordView extends FinalView {

	@ViewId(id = R.id.appeal_clock_title_time)
	private TextView mTextTitle;

	@ViewId(id = R.id.appeal_clock_time)
	private TextView mTextTime;

	@ViewId(id = R.id.appeal_clock_desc)
	private TextView mTextDesc;

	@ViewId(id = R.id.appeal_clock_check)
	private CheckBox mCheckSlt;
	private OnItemSelectedChange mListener;
	private String strMonth;
	private int mPosition = 0;

	/**
	 * Last check state seen, which lets the callback skip events that don't change it.
	 */
	private boolean mOldSeletedFlag = false;

	public interface OnItemSelectedChange {
		void onChanged(int position, boolean value);
	}

	public WifiRecordView(Context context) {
		super(context);
		mCheckSlt
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A new state equal to the stored one is skipped. For example,
						// setSelected(true) stores true first, so the setChecked call that follows
						// does not reach the listener.
						boolean is_continus = mOldSeletedFlag == isChecked;
						if (mListener != null && !is_continus) {
							mListener.onChanged(mPosition, isChecked);
						}
						mOldSeletedFlag = isChecked;
					}
				});
	}

	public void setWifiRecord(WifiRecord record) {
		// Record time is in seconds, so it is scaled to milliseconds.
		long millis = record.getTime() * 1000L;
		Date date = new Date(millis);
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
		String time = formatter.format(date);
		formatter = new SimpleDateFormat("MM-dd", Locale.CHINA);
		mTextTime.setText(time);
		int type = record.getType();
		// Types 3 and 4 select the on- and off-duty clock strings, and 1 and 2 select the connect
		// and off-line strings. Any other type leaves the previous description in place.
		if (type == 3) {
			mTextDesc
					.setText(mContext
							.getString(R.string.wifi_record_view_wifi_be_on_duty_clock));
		} else if (type == 4) {
			mTextDesc
					.setText(mContext
							.getString(R.string.wifi_record_view_wifi_off_duty_clock));
		} else if (type == 1) {
			mTextDesc.setText(mContext.getString(R.string.wifi_connect));
		} else if (type == 2) {
			mTextDesc.setText(mContext.getString(R.string.wifi_off_line));
		}

		String strMonth = formatter.format(date);
		setMonthStr(strMonth);
	}

	public void setOnCheckedChange(OnItemSelectedChange listener) {
		mListener = listener;
	}

	/**
	 * Sets the flag before the check box, so this programmatic change is not reported to the
	 * listener.
	 */
	public void setSelected(boolean selected) {
		mOldSeletedFlag = selected;
		mCheckSlt.setChecked(selected);
	}

	public void setMonthStr(String monthst) {
		mTextTitle.setText(monthst);
		strMonth = monthst;
	}

	public String getMonthString() {
		return strMonth;
	}

	public void setMonthVisible(int visible) {
		mTextTitle.setVisibility(visible);
	}

	/**
	 * The check callback reads this value each time it fires.
	 */
	public void setPostion(int position) {
		mPosition = position;
	}
}
