/*
 * Shows a grid of staff, either those of the same age or fellow villagers, taken from lists that
 * UserInfoActivity provides, with leaders marked. Cells are laid out four per row, and the held
 * list is closed when the screen is destroyed.
 */
package com.eldavo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.utils.CommonInterface;
import com.eldavo.app.views.AddressUser;

import java.util.List;

public class UserFindActivity extends Activity{
	private static int NUMBER_PER_ROW = 4; 
	private LinearLayout mLayout;
	private LinearLayout mLayoutCnt;
	private ImageView mImgBack;
	private AddressUser mAddressUser;
	private List<Model> mModelList;
	private ModeQueryList mList;
	private TextView mTitle;
	private int mFlag = 0;			//传入标签标识哪个界面进入该界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_find);
		initView();
	}

	private void initView(){
		// "enterflag" 1 selects the same-age list; any other value, including a missing extra,
		// selects villagers.
		mFlag = getIntent().getIntExtra("enterflag", 0);
		mImgBack = (ImageView) findViewById(R.id.ac_find_user_img_back);
		mLayoutCnt = (LinearLayout) findViewById(R.id.ac_find_user_item_info);
		mTitle = (TextView) findViewById(R.id.ac_find_user_text_title);
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		addUserView();
	}
	
	private void addUserView(){
		if (mFlag == 1) {
			mList = UserInfoActivity.getListOfSameAge();
			mTitle.setText(getString(R.string.same_age));
		}else {
			mList = UserInfoActivity.getListOfVillagers();
			mTitle.setText(getString(R.string.villagers));
		}
		// A null list leaves the grid empty with only the title set.
		if (mList != null) {
			mModelList = mList.getModel();
			for (int i=0; i<mModelList.size(); i++) {
				mAddressUser = new AddressUser(UserFindActivity.this);
				mAddressUser.setContent((StaffInfo)mModelList.get(i));
				StaffInfo info = (StaffInfo)mModelList.get(i);
				if (CommonInterface.isLeader(info, info.getCompanyId())) {
					mAddressUser.setLeaderFlag(true);
				}
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each cell gets weight 0.25 of a row whose weight sum is 1, so a short last row
				// keeps equal, left-aligned cells. With 6 staff, the first row holds four and the
				// second holds two, leaving half of it blank.
				param.weight = (float) (1.0/NUMBER_PER_ROW);
				// A new row starts at indices 0, 4, 8 and so on; mLayout keeps the current row
				// across iterations.
				if ((i%NUMBER_PER_ROW) == 0) {
					mLayout = new LinearLayout(UserFindActivity.this);
					mLayout.setGravity(Gravity.LEFT);
					mLayout.setWeightSum(1);
					mLayout.setOrientation(LinearLayout.HORIZONTAL);
					mLayoutCnt.addView(mLayout);
				}
				mLayout.addView(mAddressUser.getView(), param);
			}
		}
	}
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mList != null) {
			mList.close();
			mList = null;
		}
	}
	
}
