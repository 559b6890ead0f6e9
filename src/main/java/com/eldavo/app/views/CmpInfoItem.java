/*
 * A company-info row that shows a tag and its content. The arrow stays hidden until
 * setArrowClickListener is called; that call shows the arrow, makes the arrow and both texts
 * respond to the same listener, and returns the row so calls can be chained.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;

@LayoutId(id=R.layout.company_info)
public class CmpInfoItem extends FinalView {
	@ViewId(id=R.id.cmp_img_arrow)
	ImageView mImgArrow;
	@ViewId(id=R.id.cmp_text_cnt)
	private TextView mTextCnt;
	@ViewId(id=R.id.cmp_text_tag)
	private TextView mTextTag;

	public CmpInfoItem(Context context) {
		super(context);
		mImgArrow.setVisibility(View.GONE);
	}
	
	public CmpInfoItem(Context context, String tag, String cnt) {
		super(context);
		mImgArrow.setVisibility(View.GONE);
		setContent(tag, cnt);
	}
	
	public void setContent(String tag, String cnt) {
		mTextTag.setText(tag);
		mTextCnt.setText(cnt);
	}
	
	public CmpInfoItem setArrowClickListener(View.OnClickListener l) {
		mImgArrow.setVisibility(View.VISIBLE);
		mImgArrow.setOnClickListener(l);
		mTextCnt.setOnClickListener(l);
		mTextTag.setOnClickListener(l);
		return this;
	}
}
