/*
 * Pop-up body showing a title, a description, a name and a round avatar, drawn over a left-leaning
 * or right-leaning background chosen from a slot index. CollectUserView creates one per tap, fills
 * it through these setters and puts its getView() into a Dialog.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.widgets.CircleImageView;

@LayoutId(id = R.layout.collect_pop_window)
public class CollectPopView extends FinalView{
	@ViewId(id = R.id.collect_pop_layout_cnt)
	private RelativeLayout mLayoutCnt;
	@ViewId(id = R.id.collect_pop_text_title)
	private TextView mTextTitle;
	@ViewId(id = R.id.collect_pop_text_desc)
	private TextView mTextDesc;
	@ViewId(id = R.id.collect_pop_img_head)
	private CircleImageView mImgHead;
	@ViewId(id = R.id.collect_pop_text_name)
	private TextView mTextName;
	
	public CollectPopView(Context context) {
		super(context);
	}
	
	public void setTitle(String title){
		mTextTitle.setText(title);
	}
	
	public void setDesc(String desc){
		mTextDesc.setText(desc);
	}
	
	/**
	 * The name is always replaced. The avatar is loaded through ImageLoader only when head is
	 * non-empty, so a null or empty head leaves whatever image the layout already has.
	 */
	public void setInfo(String name,String head){
		mTextName.setText(name);
		if(!TextUtils.isEmpty(head)){
			ImageLoader.getInstance().displayImage(head, mImgHead);
		}
	}

	/**
	 * Slots 0 and 1 get the left background and slots 2 and 3 the right one, matching how
	 * CollectUserView.getXPos places the popup. Any other value keeps the layout's own background.
	 */
	public void setLayoutBackground(int pos){
		if(pos == 0 || pos == 1){
			mLayoutCnt.setBackgroundResource(R.drawable.collect_pop_left);
		}else if(pos == 3 || pos == 2){
			mLayoutCnt.setBackgroundResource(R.drawable.collect_pop_right);
		}
	}
}
