/*
 * Fills the detail card of an approval request. Leave requests get a leave-type label, outing
 * requests get an address, and every request gets its start and end times and its reason. Times
 * arrive in seconds and are shown as minute-precision text.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.info.VerfiyItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@LayoutId(id= R.layout.verify_info_item_ex)
public class  VerifyInfoItemExView extends FinalView{

	@ViewId(id = R.id.verify_info_item_layout_type)
	private RelativeLayout mLayoutType;
	@ViewId(id = R.id.verify_info_item_text_type)
	private TextView mTextType;
	@ViewId(id = R.id.verify_info_item_text_start)
	private TextView mTextStart;
	@ViewId(id = R.id.verify_info_item_text_end)
	private TextView mTextEnd;
	@ViewId(id = R.id.verify_info_item_layout_addr)
	private RelativeLayout mLayoutAddr;
	@ViewId(id = R.id.verify_info_item_text_reason)
	private TextView mTextReason;
	@ViewId(id = R.id.verify_info_item_text_addr)
	private TextView mTextAddr;
	/**
	 * Indexed by leave type minus one, so leave type 1 maps to the first label.
	 */
	private String[] mLeaveStr = new String[]{"年假","婚假","事假","调休","丧假","病假","产假"};
	public VerifyInfoItemExView(Context context) {
		super(context);
	}
	
	public void setVerifyItem(VerfiyItem item){
		// Values at or below 0 are clamped to index 0 below; leave types above 7 fall outside the
		// array.
		int t = item.getLeaveType() - 1;
		// Layouts are only ever made visible here, never hidden, so apply types other than 1 and 3
		// leave both at their layout defaults.
		if(item.getApplyType() == 1){//请假
			mLayoutType.setVisibility(View.VISIBLE);
			mTextType.setText(mLeaveStr[t < 0 ? 0 : t]);
		}else if(item.getApplyType() == 3){//外出
			mLayoutAddr.setVisibility(View.VISIBLE);
			mTextAddr.setText(item.getAddress());
			
		}
		
		long s = item.getBeginTime();
		long e = item.getEndTime();
		// The times are seconds; multiplying by 1000L converts them to the milliseconds that Date
		// expects, using long arithmetic.
		Date ds = new Date(1000L * s);
		Date de = new Date(1000L * e);
		//to string
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		 String timeStringStart = formatter.format(ds);
		 String timeStringEnd = formatter.format(de);
		 mTextStart.setText(timeStringStart);
		 mTextEnd.setText(timeStringEnd);
		 mTextReason.setText(item.getDesc());
		 
		 
	}

}
