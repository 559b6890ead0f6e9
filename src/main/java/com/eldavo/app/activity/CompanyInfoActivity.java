/*
 * Shows a company profile: the header name, intro and logo, a list of detail rows, and a static
 * map image of the company location. When the "param" extra is 112, the profile is fetched over
 * the network for InitUtils.sBrotherCompany; otherwise it is read from locally stored XML. Both
 * paths end in loadView. Tapping the description row switches to the intro text, and mFlag
 * remembers which view is showing, so the back button and the back key first return to the detail
 * rows and only then close the screen.
 */
package com.eldavo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.views.CmpInfoItem;
import com.eldavo.app.widgets.CircleImageView;

import org.json.JSONException;

public class CompanyInfoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView mImgBack;
	private CircleImageView mImgLogo;
	private TextView mTextDesc;
	private TextView mTextName;
	private LinearLayout mLayoutCnt;
	private CompanyInfo mInfo;
	private static final int CONTENT_TYPE_INFO = 0;
	private static final int CONTENT_TYPE_DESC = 1;
	/**
	 * Tracks the visible content type so clickWithBack knows whether to close the screen or step
	 * back.
	 */
	private int mFlag = CONTENT_TYPE_INFO;
	private int mParam = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		steupView();	
		initView();
	}

	private void steupView() {
		mParam = getIntent().getIntExtra("param", 0);
		mImgBack = (ImageView) findViewById(R.id.ac_cmp_img_back);
		mImgLogo = (CircleImageView) findViewById(R.id.ac_cmp_img_logo);
		mTextName = (TextView) findViewById(R.id.ac_cmp_text_name);
		mTextDesc = (TextView) findViewById(R.id.ac_cmp_text_desc);
		mLayoutCnt = (LinearLayout) findViewById(R.id.ac_cmp_layout_cnt);
	}
	
	private void initView() {
		mImgBack.setOnClickListener(this);
		if(mParam == 112) {
			CompanyInfo info = new CompanyInfo();
			info.setCompanyId(InitUtils.sBrotherCompany);
			// The profile is shown only when the request succeeds and the response holds a
			// "companyInfo" object; otherwise the screen keeps its empty layout.
			HttpNetCore.core.netGetToken(info, new NetResultListener() {
				
				@Override
				public void onResult(NetBaseResult result) {
					if(result.erroCode == NetBaseResult.SUCCESS && result.object != null) {
						if(result.object.has("companyInfo")) {
							mInfo = new CompanyInfo();
							try {
								mInfo.setJson(result.object.getJSONObject("companyInfo"));
								loadView();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
		} else {
			mInfo = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, this, Constats.XML_COMPANY_INFO_NAME);
			loadView();
		}
	}
	
	private void loadView() {
		// runOnUiThread lets loadView be called from the network callback; when it is already on
		// the UI thread, the Runnable runs at once.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				showContent(CONTENT_TYPE_INFO);
				setContent();
				
			}
		});
		
	}

	@SuppressWarnings("deprecation")
	private void setContent() {
		mTextName.setText(mInfo.getCompanyName());
		mTextDesc.setText(mInfo.getIntro());
		// The company_info string array supplies the labels for the detail rows, so it must hold
		// at least seven entries for indexes 0 to 6.
		String[] infoItem = getResources().getStringArray(R.array.company_info);
		if(!TextUtils.isEmpty(mInfo.getLogo())) {
			ImageLoader.getInstance().displayImage(mInfo.getLogo(), mImgLogo);
		} else {
			mImgLogo.setImageResource(R.drawable.info_logo);
		}
		mLayoutCnt.addView(new CmpInfoItem(this, infoItem[0], mInfo.getShortName()).getView());
		mLayoutCnt.addView(new CmpInfoItem(this, infoItem[1], mInfo.getCompanyName()).getView());
		mLayoutCnt.addView(new CmpInfoItem(this, infoItem[2], mInfo.getTel()).getView());
		mLayoutCnt.addView(new CmpInfoItem(this, infoItem[3], mInfo.getFax()).getView());
		mLayoutCnt.addView(new CmpInfoItem(this, infoItem[4], mInfo.getAddress()).getView());
		mLayoutCnt.addView(new CmpInfoItem(this, infoItem[5], mInfo.getWebsite()).getView());
		// The seventh row carries no value text; its arrow, text and tag views call back into
		// onClick, which switches to the description.
		mLayoutCnt.addView(new CmpInfoItem(this, infoItem[6], "  ").setArrowClickListener(this).getView());
		//高德地图缩略图
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ImageView img = new ImageView(this);
		// The map is centered on and marked at the company's longitude and latitude at zoom 16,
		// and sized to the full screen width by 300 pixels; for example, a 1080-pixel-wide screen
		// requests a 1080*300 image.
		String locationUrl = "http://restapi.amap.com/v3/staticmap?location="+mInfo.getLng()+","+mInfo.getLat()
				+"&markers=large,0xFFFFFF,A:"+mInfo.getLng()+","+mInfo.getLat()+"&zoom=16&size="+dm.widthPixels+"*300&key=YOUR_AMAP_KEY";
		mLayoutCnt.addView(img);
		ImageLoader.getInstance().displayImage(locationUrl, img);
	}

	private void showContent(int type) {
		// Hides both areas first, so exactly one is visible when type is 0 or 1.
		mTextDesc.setVisibility(View.GONE);
		mLayoutCnt.setVisibility(View.GONE);
		if(type == CONTENT_TYPE_INFO) {
			mLayoutCnt.setVisibility(View.VISIBLE);
		} else if(type == CONTENT_TYPE_DESC) {
			mTextDesc.setVisibility(View.VISIBLE);
		}
		mFlag = type;
	}
	
	private void clickWithBack() {
		if(mFlag == CONTENT_TYPE_INFO) {
			finish();
		} else if(mFlag == CONTENT_TYPE_DESC) {
			showContent(CONTENT_TYPE_INFO);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ac_cmp_img_back) {
			clickWithBack();
		} else if(id == R.id.cmp_img_arrow || id == R.id.cmp_text_cnt || id == R.id.cmp_text_tag) {
			showContent(CONTENT_TYPE_DESC);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		// The back key goes through clickWithBack instead of the default handling, and the method
		// returns false for it; other keys go to super.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			clickWithBack();
		} else {
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}
}
