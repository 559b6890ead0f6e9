/*
 * Shows one company in a company-switch list as a round logo, a name and a selected mark.
 * setCompany(ChangeUserCompany) fills the name and logo, shows the selection state and keeps the
 * company for getUserCompany. The row position from setPos is only written to the log.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.net.ChangeUserCompany;
import com.eldavo.app.widgets.CircleImageView;

@LayoutId(id = R.layout.change_company_item_view)
public class ChangeCompanyItemView extends FinalView {
	@ViewId(id = R.id.change_company_item_logo)
    private CircleImageView mImgView;
	
	@ViewId(id = R.id.change_company_item_name)
    private TextView       mTextName;
    
	@ViewId(id = R.id.change_company_item_logo_selected)
    private ImageView	   mImgSelected;
	
    private ChangeUserCompany mCompany;
    private int mPos = 0;
	public ChangeCompanyItemView(Context context) {
		super(context);
	}
	public void setImageSelected(boolean bSelected){
		if(bSelected){
			mImgSelected.setVisibility(View.VISIBLE);
		}else{
			mImgSelected.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Before any new load, the logo is reset to the placeholder and any pending load for this
	 * image view is cancelled. This keeps a reused row from later showing the previous company's
	 * logo. An empty url leaves the placeholder in place.
	 */
	private void setCompany(String name,String url){
		Log.e("test", "set company logo:"+mPos);
		mImgView.setImageResource(R.drawable.info_logo);
		mTextName.setText(name);
		ImageLoader.getInstance().cancelDisplayTask(mImgView);
		if(!TextUtils.isEmpty(url)){
			ImageLoader.getInstance().displayImage(url,mImgView);
		}
	}
	/**
	 * c must not be null; its selected flag sets the check mark, and it is kept for
	 * getUserCompany.
	 */
	public void setCompany(ChangeUserCompany c){
		setCompany(c.getName(),c.getLogo());
		setImageSelected(c.isSelected());
		mCompany = c;
	}
	public ChangeUserCompany getUserCompany(){
		return mCompany;
	}
	public void setPos(int p){
		mPos = p;
	}
}
