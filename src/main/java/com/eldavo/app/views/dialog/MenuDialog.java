/*
 * Shows a dimmed menu with a paged set of menu items, two page indicator dots, and four counters
 * for the user's clock records. onCreate sets the layout and then initView binds the views.
 * initView first checks the shared InitUtils.sBrotherCompany value, then builds the pager, and
 * last fills the counters. setUserRecordInfo picks one of three layouts: no staff record, a
 * selected related company, or the current user's counts. Tapping a counter opens
 * ClockInfoActivity with a title and a numeric tag.
 */
package com.eldavo.app.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavo.app.activity.ClockInfoActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.adapter.MenuPagerAdapter;
import com.eldavo.app.model.net.ChangeUserCompany;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.utils.UserClockUtils;
import com.eldavo.app.views.MenuItemView;

public class MenuDialog extends Dialog{

	public static final int HOME_TAB_COUNT = 4;
	private Activity mActivity;
	private ViewPager mMenuPager;
	private TextView mTextNormal;
	private TextView mTextLate;
	private TextView mTextUnclock;
	private TextView mTextLeave;
	private ImageView mImgPage1;
	private ImageView mImgPage2;
	private LinearLayout mDialogMenuButtom;
	private LinearLayout mDialogMenuTop;
	
	public MenuDialog(Activity ac, int theme) {
		super(ac, theme);
		mActivity = ac;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main_menu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		initView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that reach the dialog itself end up here, and the dialog closes when such a
		// touch is released or cancelled.
		if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP ) {
			dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	private void setSelectPage(int pos) {
		// Both dots are reset to the unselected image first, so only the current page is marked;
		// any position other than 0 or 1 leaves both unselected.
		mImgPage1.setImageResource(R.drawable.page2);
		mImgPage2.setImageResource(R.drawable.page2);
		if (pos == 0) {
			mImgPage1.setImageResource(R.drawable.page1);
		} else if(pos == 1) {
			mImgPage2.setImageResource(R.drawable.page1);
		}
	}
	
	private void initView() {
		mTextNormal = (TextView) findViewById(R.id.dialog_menu_text_clock);
		mTextLate = (TextView) findViewById(R.id.dialog_menu_text_late);
		mTextUnclock = (TextView) findViewById(R.id.dialog_menu_text_unclock);
		mTextLeave = (TextView) findViewById(R.id.dialog_menu_text_leave);
		mMenuPager = (ViewPager) findViewById(R.id.dialog_menu_viewpager);
		mImgPage1 = (ImageView) findViewById(R.id.dialog_menu_page1);
		mImgPage2 = (ImageView) findViewById(R.id.dialog_menu_page2);
		mDialogMenuButtom = (LinearLayout) findViewById(R.id.dialog_menu_buttom);
		mDialogMenuTop = (LinearLayout) findViewById(R.id.dialog_menu_layout_info);
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickWithInfo(v);
			}
		};
		mTextNormal.setOnClickListener(clickListener);
		mTextLate.setOnClickListener(clickListener);
		mTextUnclock.setOnClickListener(clickListener);
		mTextLeave.setOnClickListener(clickListener);
		
		// A selected related-company id that NetDataUtils no longer knows about is reset to 0.
		// This must run before setUserRecordInfo, which reads the value to choose the layout.
		if (InitUtils.sBrotherCompany > 0 && !NetDataUtils.hasBrotherCompany(InitUtils.sBrotherCompany)) {
			InitUtils.sBrotherCompany = 0;
		}
		
		initViewPager();
		setUserRecordInfo();
	}
	
	private void clickWithInfo(View v) {
		int id = v.getId();
		String title = "";
		int tag = 0;
		// Tags: normal clock 0, late 1, unclock 2, leave 3. An unknown view id sends an empty
		// title with tag 0. The menu stays open after the activity starts.
		if (id == R.id.dialog_menu_text_clock) {
			title = mActivity.getString(R.string.normal_clock);
			tag = 0;
		} else if (id == R.id.dialog_menu_text_late) {
			title = mActivity.getString(R.string.late);
			tag = 1;
		} else if (id == R.id.dialog_menu_text_leave) {
			title = mActivity.getString(R.string.leave);
			tag = 3;
		} else if (id == R.id.dialog_menu_text_unclock) {
			title = mActivity.getString(R.string.unclock);
			tag = 2;
		}
		
		Intent intent = new Intent(mActivity, ClockInfoActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("tag", tag);
		mActivity.startActivity(intent);
	}
	
	private void hideDialog() {
		this.dismiss();
	}
	
	private void initViewPager() {
		MenuPagerAdapter adapter = new MenuPagerAdapter(mActivity);
		adapter.setItemClickListener(new MenuItemView.MenuItemClickListener() {
			
			@Override
			public void onClick(int code) {
				// Only click code 96 from a menu item closes the dialog; other codes are ignored
				// here.
				if (code == 96) {
					hideDialog();
				}
			}
		});
		mMenuPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pos) {
				setSelectPage(pos);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		mMenuPager.setAdapter(adapter);
	}
	
	private void setUserRecordInfo() {
		// Without a staff record, the counters, the second page dot and the bottom bar are hidden,
		// and the top area turns white.
		if (!InitUtils.hasStaff) {
			mTextNormal.setVisibility(View.GONE);
			mTextLate.setVisibility(View.GONE);
			mTextUnclock.setVisibility(View.GONE);
			mTextLeave.setVisibility(View.GONE);
			mImgPage2.setVisibility(View.GONE);
			mDialogMenuButtom.setVisibility(View.GONE);
			mDialogMenuTop.setBackgroundColor(Color.WHITE);
		} else {
			if (InitUtils.sBrotherCompany > 0) {
				mDialogMenuTop.setBackgroundColor(Color.WHITE);
				mTextNormal.setVisibility(View.GONE);
				mTextLate.setVisibility(View.GONE);
				mTextUnclock.setVisibility(View.GONE);
				mTextLeave.setVisibility(View.GONE);
				mImgPage2.setVisibility(View.GONE);
				// With a related company selected, the counters are replaced by a new text view
				// showing that company's name. It is appended each time initView runs, which
				// onCreate does once per dialog.
				ChangeUserCompany info = NetDataUtils.getBrotherCompany(InitUtils.sBrotherCompany);
				TextView mText = new TextView(mActivity);
				mText.setTextSize(18);
				mText.setText(info.getName());
				mDialogMenuTop.addView(mText);
			}else {
				// Each label and its count are split by an HTML line break; the late and unclock
				// counts are shown in red.
				String normal = mActivity.getString(R.string.normal_clock) + "<br>" + UserClockUtils.getNormalClockCount();
				mTextNormal.setText(Html.fromHtml(normal, null, null));
				String late = mActivity.getString(R.string.late) + "<br>" +"<font color=\"red\">"+ UserClockUtils.getLateCount()+"<"+"/font>";
				mTextLate.setText(Html.fromHtml(late, null, null));
				String unclock = mActivity.getString(R.string.unclock) + "<br>" +"<font color=\"red\">"+ UserClockUtils.getUnClockCount()+"<"+"/font>";
				mTextUnclock.setText(Html.fromHtml(unclock, null, null));
				String leave = mActivity.getString(R.string.leave) + "<br>" + UserClockUtils.getLeaveCount();
				mTextLeave.setText(Html.fromHtml(leave, null, null));
			}
		}
	}
	
}
