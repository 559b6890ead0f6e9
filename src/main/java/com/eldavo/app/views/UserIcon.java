/*
 * Shows an icon with a caption. A tap on the icon opens ClockInfoActivity, and the extras are
 * built from values set beforehand. tag chooses the screen title and a numeric type, and the flag,
 * user id and staff id are copied through. A company id is added only when a brother company other
 * than the saved one is active.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavo.app.activity.ClockInfoActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;

@LayoutId(id = R.layout.user_icon)
public class UserIcon extends FinalView implements View.OnClickListener {

	@ViewId(id = R.id.user_icon_img)
	private ImageView mImgIcon;
	@ViewId(id = R.id.user_icon_text)
	private TextView mTextCnt;
	/**
	 * Expected range 0–5; it selects the title and type in onClick and is also sent as the "tag"
	 * extra.
	 */
	private int tag;
	private int mFlag;
	private int mUserId;
	private int mStaffId;
	public UserIcon(Context context) {
		super(context);
		// Only the image is clickable, not the caption.
		mImgIcon.setOnClickListener(this);
	}
	
	public void setContent(int icon, String text){
		mImgIcon.setImageResource(icon);
		mTextCnt.setText(text);
	}
	
	public void setTag(int t){
		tag = t;
	}

	public void setIntentFlag(int flag){
		mFlag = flag;
	}
	
	public void setUserId(int uid){
		mUserId = uid;
	}
	
	public void setStaffId(int staffId){
		mStaffId = staffId;
	}
	
	
	@Override
	public void onClick(View v) {
		Model item = null;
		
		Intent intent = new Intent(mContext, ClockInfoActivity.class);
		// Default used when tag falls outside 0–5; in that case no "title" extra is set.
		int type = 1;
		// Mapping: tag 0→type 4, 1→5, 2→6, 3→1, 4→3, 5→2.
		if (tag == 0) {
			intent.putExtra("title", mContext.getString(R.string.normal_clock));
			type = 4;
		} else if (tag == 1) {
			intent.putExtra("title", mContext.getString(R.string.late));
			type = 5;
		} else if (tag == 2) {
			intent.putExtra("title", mContext.getString(R.string.unclock));
			type = 6;
		} else if (tag == 3) {
			intent.putExtra("title", mContext.getString(R.string.leave));
			type = 1;
		} else if (tag == 4) {
			intent.putExtra("title", mContext.getString(R.string.evection));
			type = 3;
		} else if (tag == 5) {
			intent.putExtra("title", mContext.getString(R.string.overtime));
			type = 2;
		}
		
		if(isBrotherCompanyModel()){
			intent.putExtra("companyId", InitUtils.sBrotherCompany);
		}
		
		// item is never assigned, so the "model" extra is always null.
		intent.putExtra("model", item);
		intent.putExtra("tag", tag);
		intent.putExtra("type", type);
		intent.putExtra("flag", mFlag);
		intent.putExtra("uid", mUserId);
		intent.putExtra("staffId", mStaffId);
		
		mContext.startActivity(intent);
	}

	/**
	 * 是否为兄弟公司展示
	 */
	private boolean isBrotherCompanyModel(){
		// The saved company info is re-read from XML storage on every click.
		CompanyInfo saveinfo = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, mContext, Constats.XML_COMPANY_INFO_NAME);
		// For example, sBrotherCompany 7 with saved company 3 gives true; 0, or a value equal to
		// the saved id, gives false.
		return InitUtils.sBrotherCompany > 0 && InitUtils.sBrotherCompany != saveinfo.getCompanyId();
	}
}
