/*
 * Shows one collected staff member: setJSONObject reads "staffId", looks up the staff record, and
 * fills in the name and avatar. Call setType first, because setUserInfo reads the type when it
 * binds and colours the name blue only for type 1.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

@LayoutId(id=R.layout.collect_human_item_view)
public class CollectHumanView extends FinalView {
	@ViewId(id=R.id.collect_human_img_head)
	private CircleImageView mImgHead;
	@ViewId(id=R.id.collect_human_text_name)
	private TextView mTextName;
	@ViewId(id=R.id.collect_human_layout_cnt)
	private LinearLayout mLayoutCnt;
	private int mType = 0;
	
	public CollectHumanView(Context context) {
		super(context);
	}
	
	public void setJSONObject(JSONObject obj) {
		try {
			// A missing or non-numeric "staffId" throws JSONException; the stack trace is printed
			// and the view is left as it was.
			int staffId = obj.getInt("staffId");
			StaffInfo info = NetDataUtils.getStaffInfo(staffId);
			if (info != null) {
				setUserInfo(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void setUserInfo(StaffInfo info) {
		if (info != null) {
			if (getType() == 1) {
				mTextName.setTextColor(Color.rgb(61, 161, 226));
			}
			
			mTextName.setText(info.getName());
			// An empty avatar skips the image load, so the head view keeps whatever image it
			// already had.
			if (!TextUtils.isEmpty(info.getAvatar())) {
				ImageLoader.getInstance().displayImage(info.getAvatar(), mImgHead);
			}
		}
	}
	
	public void setType(int t) {
		mType = t;
		// Only types 0 and 1 change the background; any other value is stored but leaves the
		// background as it was.
		if (t == 0) {
			mLayoutCnt.setBackgroundResource(R.drawable.collect_human_one);
		} else if (t == 1) {
			mLayoutCnt.setBackgroundResource(R.drawable.collect_human_two);
		}
	}
	
	private int getType() {
		return mType;
	}
}
