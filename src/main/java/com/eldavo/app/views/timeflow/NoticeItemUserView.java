/*
 * Shows one staff member as avatar, name and tag inside a notice item, and opens that member's
 * details when the avatar or name is tapped. The injected view fields are already usable right
 * after super(context), so listeners are attached in the constructor. onClick relies on the
 * StaffInfo stored by setUserInfo. Each tap first passes the company check, then either shows a
 * toast or starts UserInfoActivity.
 */
package com.eldavo.app.views.timeflow;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.UserInfoActivity;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.widgets.CircleImageView;

@LayoutId(id = R.layout.notice_item_user)
public class NoticeItemUserView extends FinalView implements View.OnClickListener {
	@ViewId(id = R.id.notice_item_user_name)
	private TextView mTextName;
	@ViewId(id = R.id.notice_item_user_head)
	private CircleImageView mImgHead;
	@ViewId(id = R.id.notice_item_user_tag)
	private TextView mTextTag;
	/**
	 * Last value passed to setUserInfo, which may be null; onClick reads it to choose between the
	 * toast and the detail screen.
	 */
	private StaffInfo mImfo;
	public NoticeItemUserView(Context context) {
		super(context);
		mImgHead.setOnClickListener(this);
		mTextName.setOnClickListener(this);
	}
	
	public void setTagText(String tag){
		mTextTag.setText(tag);
	}
	
	public void setUserInfo(StaffInfo user){
		mImfo = user;
		// A null user clears mImfo but leaves the previous avatar and name on screen.
		if(user != null){
			String head = user.getAvatar();
			// An empty avatar URL skips loading and leaves whatever image the view already shows.
			if(!TextUtils.isEmpty(head)){
				ImageLoader.getInstance().displayImage(head, mImgHead);
			} 
			mTextName.setText(user.getName());
		}
	}

	@Override
	public void onClick(View v) {
		if(isBrotherCompanyModel()){
			return;
		}
		// A user id of 0 counts as having no staff record. Otherwise the staff id, not the user
		// id, goes into the "staff" extra.
		if(mImfo.getUserId() == 0) {
			Toast.makeText(mContext, mContext.getString(R.string.have_no_staff_info), 
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(mContext, UserInfoActivity.class);
			intent.putExtra("staff", mImfo.getStaffId());
			intent.putExtra("flag", 48);
			mContext.startActivity(intent);
		}
		
	}
	
	/**
	 * Blocks the tap and shows the change-company dialog when sBrotherCompany is positive and
	 * differs from the saved company id. Example: 7 against saved 3 blocks; 0 or 3 passes.
	 */
	private boolean isBrotherCompanyModel(){
		CompanyInfo info = (CompanyInfo) XmlInfo
				.getInfoFromXml(CompanyInfo.class,
						mContext, Constats.XML_COMPANY_INFO_NAME);
		if (InitUtils.sBrotherCompany > 0 &&
				InitUtils.sBrotherCompany != info.getCompanyId()) {
			TimeFlowHorizontalView.chageCompanyDialog(mContext);
			return true;
		}
		return false;
	}
}
