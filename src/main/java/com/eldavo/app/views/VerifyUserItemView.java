/*
 * Shows one staff member in a verify row: the name and avatar looked up by staff id, plus an icon
 * for that member's result.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.CircleImageView;

@LayoutId(id = R.layout.verify_item_user)
public class VerifyUserItemView extends FinalView {

	@ViewId(id = R.id.verify_item_user_head)
	private CircleImageView mImgHead;

	@ViewId(id = R.id.verify_item_user_name)
	private TextView mTextName;

	@ViewId(id = R.id.verify_item_user_result)
	private ImageView mImgResult;
	private int[] mResultIcon = { R.drawable.verify_ok, R.drawable.verify_erro,
			R.drawable.verify_qus };

	public VerifyUserItemView(Context context) {
		super(context);
	}

	private void setTextName(StaffInfo info) {
		String name = info.getName();
		mTextName.setText(name);

		if (!TextUtils.isEmpty(info.getAvatar())) {
			ImageLoader.getInstance().displayImage(info.getAvatar(), mImgHead);
		}
	}

	/**
	 * Results 1, 2 and 3 pick the first, second and third icon. Anything else, such as 0 or 4,
	 * falls back to the second icon.
	 */
	public void setTestifyResult(int result) {
		int index = result - 1;
		if (index < 0) {
			index = 1;
		} else if (index > 2) {
			index = 1;
		}

		mImgResult.setImageResource(mResultIcon[index]);
	}

	/**
	 * An unknown staff id leaves the name and avatar as they were.
	 */
	public void setStaffId(int staffId) {
		StaffInfo info = NetDataUtils.getStaffInfo(staffId);
		if (info != null) {
			setTextName(info);
		}
	}
}
