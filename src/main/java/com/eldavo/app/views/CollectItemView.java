/*
 * A title-and-number row. setTextColor changes only for colour type 1, which recolours the title
 * and gives the number a different background; any other value leaves both as they were.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;

@LayoutId(id=R.layout.collect_clock_item_view)
public class CollectItemView extends FinalView {
	@ViewId(id=R.id.collect_item_record_title)
	private TextView mTextTitle;
	@ViewId(id=R.id.collect_item_record_num)
	private TextView mTextNum;
	
	public CollectItemView(Context context) {
		super(context);
	}
	
	public void setTextCnt(String title, String num) {
		mTextTitle.setText(title);
		mTextNum.setText(num);
	}
	
	public void setTextColor(int colorType) {
		
		if (colorType == 1) {
			mTextTitle.setTextColor(0xff3ea0df);
			mTextNum.setBackgroundResource(R.drawable.shape_oval_drawable_collect_tow);
		}
	}
}
