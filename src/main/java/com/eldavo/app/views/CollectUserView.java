/*
 * One cell that shows either a staff member or a department, looked up by id through NetDataUtils,
 * and opens a Dialog with a CollectPopView above itself when tapped. setStaffId must run first: it
 * switches between the placeholder and real content, attaches the click listeners, and caches the
 * looked-up StaffInfo or DepartInfo together with mType. setTitle, setPos and setmTime supply the
 * title text, slot index and time value that createPopView reads at tap time. The slot index 0–3
 * decides both how mTime is formatted and where the popup lands horizontally.
 */
package com.eldavo.app.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.widgets.CircleImageView;

@LayoutId(id = R.layout.collect_user_item_view)
public class CollectUserView extends FinalView implements View.OnClickListener{
	@ViewId(id = R.id.collect_user_depat_head)
	private CircleImageView mImgHead;
	@ViewId(id = R.id.collect_user_depat_name)
	private TextView mTextName;
	@ViewId(id = R.id.collect_user_depat_title)
	private TextView mTextTitle;
	@ViewId(id = R.id.collect_user_text_nodata)
	private TextView mTextNodata;
	private DepartInfo mDepatInfo;
	private StaffInfo mStaffInfo;
	private String departIcon;
	/**
	 * Only written for positive ids, so a placeholder call keeps the previous type.
	 */
	private int mType = 0;// 是否是部门 0:人 1:部门
	
	private float mDensity;
	private int mWidth;
	private int mPos;
	/**
	 * For slots 2 and 3 this value is scaled by 1000 before date formatting. For other slots it is
	 * a minute count split into hours and minutes.
	 */
	private long mTime;
	private Dialog mDialog;
	private CollectPopView mPopView;
	
	public CollectUserView(Context context) {
		super(context);
		// Cached once for dip2px and getXPos, which run on every tap.
		mDensity = context.getResources().getDisplayMetrics().density;
		mWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	private void initView(){
		mImgHead.setOnClickListener(this);
		mTextName.setOnClickListener(this);
		mTextTitle.setOnClickListener(this);
	}
	
	public void setStaffId(int id,int type){
		// Non-positive ids show the no-data text and detach every listener, so taps on the cell
		// open nothing. The title stays visible.
		if(id<=0){
			mTextName.setVisibility(View.INVISIBLE);
			mImgHead.setVisibility(View.INVISIBLE);
			mTextNodata.setVisibility(View.VISIBLE);
			mImgHead.setOnClickListener(null);
			mTextName.setOnClickListener(null);
			mTextTitle.setOnClickListener(null);
		}else{
			mTextName.setVisibility(View.VISIBLE);
			mImgHead.setVisibility(View.VISIBLE);
			mTextNodata.setVisibility(View.GONE);
			initView();
			// Resetting to the default head first keeps a previous record's avatar from lingering
			// when the new record has none.
			mImgHead.setImageResource(R.drawable.login_head);
			if(type==0){
				mStaffInfo =  NetDataUtils.getStaffInfo(id);
				if(mStaffInfo != null){
					setUserInfo(mStaffInfo);
				}
			}else if(type == 1){
				mDepatInfo = NetDataUtils.getDeptInfo(id);
				if(mDepatInfo != null){
					mTextName.setText(mDepatInfo.getName());
					// A department has no picture of its own, so the leader's avatar is shown and
					// kept in departIcon for the popup.
					StaffInfo info = NetDataUtils.getStaffInfo(mDepatInfo.getLeaderId());
					if(info != null && !TextUtils.isEmpty(info.getAvatar())){
						departIcon = info.getAvatar();
						ImageLoader.getInstance().displayImage(info.getAvatar(), mImgHead);
					}
				}
			}
			mType = type;
		}
	}
	
	private void setUserInfo(StaffInfo info){
		mTextName.setText(info.getName());
		if(!TextUtils.isEmpty(info.getAvatar()))
			ImageLoader.getInstance().displayImage(info.getAvatar(), mImgHead);
	}
	
	public void setTitle(String title,int color){
		mTextTitle.setTextColor(color);
		mTextTitle.setText(title);
	}

	public long getmTime() {
		return mTime;
	}

	public void setmTime(long mTime) {
		this.mTime = mTime;
	}
	
	public void setPos(int pos){
		mPos = pos;
	}

	/**
	 * Any open dialog is dismissed before a new one is built, so at most one popup from this cell
	 * is showing.
	 */
	private void createPopView(){
		mPopView = new CollectPopView(mContext);
		if(mDialog != null){
			mDialog.dismiss();
		}
		mPopView.setLayoutBackground(mPos);
		mPopView.setTitle(mTextTitle.getText().toString());
		String strTime = "";
		String min = null;
		if(mPos == 3){
			strTime = NetDataUtils.getMonthDayHourMinuString(mTime*1000);
		}else if(mPos == 2){
			strTime = NetDataUtils.getHourMinuString(mTime*1000);
		}else{
			// Example: mTime 135 gives strTime "2" and min "15", so the description reads label +
			// "2" + hour + "15" + minute.
			strTime = mTime/60+"";
			min = mTime%60+"";
		}
		// For a person, slot 2 and slot 3 use fixed time-of-day prefixes and other slots use the
		// work-duration string. A department always uses the average-duration string.
		if(mType == 0){
			if(mStaffInfo != null){
				mPopView.setInfo(mStaffInfo.getName(), mStaffInfo.getAvatar());
				if(mPos == 2){
					mPopView.setDesc("上班时间："+strTime);
				}else if(mPos == 3 ){
					mPopView.setDesc("下班时间："+strTime);
				}else{
					mPopView.setDesc(mContext.getString(R.string.collect_user_view_work_duration)+strTime+mContext.getString(R.string.hour)
							+min+mContext.getString(R.string.minute));
				}
			}
		}else if(mType == 1 && mDepatInfo != null){
			mPopView.setInfo(mDepatInfo.getName(), departIcon);
			mPopView.setDesc(mContext.getString(R.string.collect_user_view_work_duration_average)+strTime+
					mContext.getString(R.string.hour)+min+mContext.getString(R.string.minute));
		}
	}
	
	/**
	 * With gravity TOP|LEFT, lp.x and lp.y act as offsets from the screen's top-left corner.
	 */
	private void showPopupWindow() {
		createPopView();
		mDialog = new Dialog(mContext, R.style.MyDialog);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mPopView.getView());
		
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		int location[] = new int[2];  
		getView().getLocationOnScreen(location);
		lp.x = getXPos(); // 新位置X坐标  
		// Lifts the popup 124dp above the cell's top on screen. Example: at density 2 with the
		// cell top at 800px, y = 800 − 248 = 552.
		lp.y = location[1] - dip2px(124); // 新位置Y坐标  
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		dialogWindow.setAttributes(lp);
		mDialog.show();
	}
	
	/**
	 * Splits the screen width minus 30dp into four columns of width w and aims at a column centre.
	 * Example at 1080px wide and density 3: w = 990/4 = 247. Slot 0 gives 123 − 51 = 72, and slot
	 * 1 gives 123 + 247 − 51 = 319. Any other slot gives 0.
	 */
	private int getXPos(){
		int w = (mWidth-dip2px(30))/4;
		int x = 0;
		if(mPos == 0){
			x = w/2-dip2px(17);
		}else if(mPos == 3){
			x = mWidth-dip2px(275);
		}else if(mPos == 1){
			x = w/2+w-dip2px(17);
		}else if(mPos == 2){
			x = w+w+w/2-dip2px(285);
		}
		return x;
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel. Example: 17dp at density 1.5 is
	 * 25.5 + 0.5 = 26.
	 */
	public int dip2px(float dpValue) {
		return (int) (dpValue * mDensity + 0.5f);
	}
	
	/**
	 * The head, name and title all share this listener, so a tap on any of them opens the popup.
	 */
	@Override
	public void onClick(View v) {
		showPopupWindow();
	}
}
