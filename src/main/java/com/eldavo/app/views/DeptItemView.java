/*
 * One row of a collapsible department tree. It shows a name indented and sized by depth, plus an
 * arrow that shows or hides a container of child rows, and it reports taps on the name to a
 * listener with the stored department id. Child rows are further DeptItemView instances appended
 * through setChildView, so a tree is built by nesting. Expanded state is read from the child
 * container's visibility rather than kept in a field.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;

@LayoutId(id = R.layout.depat_item_view)
public class DeptItemView extends FinalView{
	@ViewId(id = R.id.view_depat_item_name)
	private TextView mTextName;
	@ViewId(id = R.id.view_depat_item_child)
	private LinearLayout mLayoutChild;
	@ViewId(id = R.id.view_depat_item_tag)
	private ImageView mImgTag;
	@ViewId(id = R.id.view_depat_item_p)
	private RelativeLayout mLayoutCnt;
	private int mDepatId;
	private boolean hasChild = false;
	private OnDepatSelectedListener mListener;
	
	public DeptItemView(Context context) {
		super(context);
		// These listeners are attached right after super(context), so the annotated view fields
		// must already be filled by then.
		mImgTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mLayoutChild.getVisibility() == View.VISIBLE){
					hideChilde();
				}else{
					showChilde();
				}
			}
		});
		mTextName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps are ignored until a listener is set. The id sent is whatever setDepatId
				// last stored, 0 by default.
				if(mListener != null){
					mListener.onSelected(mDepatId);
				}
			}
		});
	}
	
	public void setOnDepatSelectedListener(OnDepatSelectedListener listener){
		this.mListener = listener;
	}
	
	public void setDepatId(int id){
		mDepatId = id;
	}
	
	public void showChilde(){
		mLayoutChild.setVisibility(View.VISIBLE);
		mImgTag.setImageResource(R.drawable.depat_arrow_up);
	}
	
	public void hideChilde(){
		mLayoutChild.setVisibility(View.GONE);
		mImgTag.setImageResource(R.drawable.depat_arrow_down);
	}
	
	/**
	 * Each level adds five spaces and takes one unit off a base size of 22. Example: deep 2 gives
	 * ten spaces, size 20 and the depth-2 background. Depths above 2 get a white background and
	 * 15px vertical padding, while depths 0 and 1 keep the layout's styling.
	 */
	public void setDepatName(String name,int deep){
		String space = "";
		for(int i=0;i<deep;i++){
			space = space+"     ";
		}
		mTextName.setTextSize(22-deep);
		mTextName.setText(space+name);
		if(deep == 2){
			mLayoutCnt.setBackgroundResource(R.drawable.depat_item_bg_o);
		}else if(deep > 2){
			mTextName.setPadding(0, 15, 0, 15);
			mLayoutCnt.setBackgroundColor(Color.WHITE);
		}
	}
	
	/**
	 * Only toggles the arrow. The flag is separate from whether any child views were actually
	 * added.
	 */
	public void setHasChild(boolean has){
		this.hasChild = has;
		if(has){
			mImgTag.setVisibility(View.VISIBLE);
		}else{
			mImgTag.setVisibility(View.GONE);
		}
	}
	
	public boolean hasChild(){
		return hasChild;
	}
	
	/**
	 * Appends without clearing, so children accumulate across calls in the order added.
	 */
	public void setChildView(DeptItemView view){
		mLayoutChild.addView(view.getView());
	}
	
	public interface OnDepatSelectedListener{
		void onSelected(int depatId);
	}
}
