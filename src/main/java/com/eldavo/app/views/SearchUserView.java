/*
 * Renders one staff search result as an avatar, a name and a department name, with the search key
 * marked in red through HTML font tags. setTextKey must be called before setUserInfo, because
 * mStrKey is passed to String.replace, which throws on null.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.utils.CommonInterface;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.CircleImageView;

@LayoutId(id = R.layout.search_user_view)
public class SearchUserView extends FinalView{

	@ViewId(id = R.id.view_search_user_head)
	private CircleImageView mImgHead;
	@ViewId(id = R.id.view_search_user_name)
	private TextView mTextName;
	
	@ViewId(id = R.id.view_search_user_depat)
	private TextView mTextDepat;
	private String mStrKey;
	
	public SearchUserView(Context context) {
		super(context);
	}
	
	public void setUserInfo(StaffInfo info){
		// An empty avatar URL skips loading, so the image view keeps whatever it showed before.
		if(!TextUtils.isEmpty(info.getAvatar())){
			ImageLoader.getInstance().displayImage(info.getAvatar(), mImgHead);
		}
		String strName = info.getName();
		String strDepat = NetDataUtils.getDeptInfo(info.getDeptId()).getName();
		
		// A leader's whole name is coloured orange, and the key highlight is not applied to it.
		if(CommonInterface.isLeader(info, info.getCompanyId())){
			strName = "<font color='#F7A32E'>" + strName +"</font>";
		}else {
			if(!TextUtils.isEmpty(strName)){
				// replace marks every literal, case-sensitive occurrence of the key; a key not
				// present leaves the name unchanged.
				strName = strName.replace(mStrKey, "<font color='#E85339'>" + mStrKey + "</font>");
			}
		}
		// An empty department name leaves the department text view untouched.
		if(!TextUtils.isEmpty(strDepat)){
			strDepat = strDepat.replace(mStrKey, "<font color='#E85339'>" + mStrKey + "</font>");
			mTextDepat.setText(Html.fromHtml(strDepat));
		}
		mTextName.setText(Html.fromHtml(strName));

	}
	
	public void setTextKey(String key){
		mStrKey = key;
	}
}
