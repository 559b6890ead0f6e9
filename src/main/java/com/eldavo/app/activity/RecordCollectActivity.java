/*
 * Shows an attendance summary for the time passed in the intent extra "time": the data is fetched
 * through HttpNetCore, and the JSON reply is split into a row of five count items, four best-staff
 * or department items, a staff-change grid and a percentage gauge. Parsing runs in the network
 * callback, and each change to the views is posted through runOnUiThread. The new-staff and
 * leaving-staff arrays and mDetailFlag are kept so that the detail button can switch between a
 * grid of at most three entries and the full list. The share button saves mLayoutCnt as a PNG and
 * hands it to the WeChat timeline share screen.
 */
package com.eldavo.app.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.model.net.CollectRecordModel;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.views.CollectHumanView;
import com.eldavo.app.views.CollectItemView;
import com.eldavo.app.views.CollectUserView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤记录
 * 用于展示考勤汇总
 */
public class RecordCollectActivity extends BaseActivity implements View.OnClickListener{
	private ImageView mImgWork,mImgClose,mImgShare;
	
	private TextView mTextWork,mTextBoy,mTextGirl,mHumanDetail;
	
	private LinearLayout mLayoutRecord,mLayoutUser,mLayoutHuman;
	
	private LinearLayout mLayoutInfo,mLayout;
	
	private RelativeLayout mHumanTitle;
	
	private RelativeLayout mLayoutCnt;
	
	private static final int THUMB_SIZE = 150;  
	
	/**
	 * The same app id is used to create the WeChat API handle and to register it in onCreate.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	private IWXAPI mApi;  

	/**
	 * Columns in each row of the staff-change grid; each cell gets weight 1/3 in a row whose
	 * weightSum is 1.
	 */
	private static int NUM_PER_ROW = 3;
	
	/**
	 * Filled by addHumanItem from the server reply and reused by the detail toggle in onClick;
	 * they stay null until a successful reply has been parsed.
	 */
	private JSONArray arrayNew,arrayLeave;
	
	private CollectHumanView mHumanView;
	
	/**
	 * 0 while the grid is abbreviated, 1 while the full list is shown; onClick flips it on each
	 * tap of the detail button.
	 */
	private int mDetailFlag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The handle is created and then registered before any share click can call
		// isWXAppSupportAPI on it.
		mApi = WXAPIFactory.createWXAPI(this, WX_APP_ID); 
		mApi.registerApp(WX_APP_ID);
		setContentView(R.layout.activity_record_collect);
		steupView();
	}
	
	private void steupView() {
		mImgWork = (ImageView) findViewById(R.id.ac_collect_img_chuqin);

		mTextWork = (TextView) findViewById(R.id.ac_collect_text_chuqin);
		mTextBoy = (TextView) findViewById(R.id.ac_collect_text_boy);
		mTextGirl = (TextView) findViewById(R.id.ac_collect_text_girl);
		
		mLayoutRecord = (LinearLayout) findViewById(R.id.ac_collect_layout_record);
		mLayoutUser = (LinearLayout) findViewById(R.id.ac_collect_layout_user);
		mImgClose = (ImageView) findViewById(R.id.ac_collect_layout_close);
		
		mImgShare = (ImageView) findViewById(R.id.ac_collect_img_share);
		mLayoutCnt = (RelativeLayout) findViewById(R.id.collect_layout_cnt);
		mLayoutHuman = (LinearLayout) findViewById(R.id.linear_human_layout);
		mHumanDetail = (TextView) findViewById(R.id.collect_detail);
		mLayoutInfo = (LinearLayout) findViewById(R.id.rel_collect_change);
		mHumanTitle = (RelativeLayout) findViewById(R.id.human_change_title);
		mHumanDetail.setOnClickListener(this);
		mImgClose.setOnClickListener(this);
		mImgShare.setOnClickListener(this);
		// When the extra is absent the request is sent with time 0.
		getNetData(getIntent().getLongExtra("time", 0));
		

	}
	
	/**
	 * 网络获取
	 * time 时间
	 */
	private void getNetData(long time){
		CollectRecordModel model = new CollectRecordModel();
		model.setTime((int)time);
		HttpNetCore.core.netGetToken(model, new NetResultListener() {
			
			@Override
			public void onResult(NetBaseResult result) {
				// On success the JSON body goes to the parser; otherwise the server's message is
				// shown as a toast.
				if(result.erroCode == NetBaseResult.SUCCESS){
					parserCollectRecord(result.object);
				}else{
					showErroMessage(result.errorMsg);
				}
			}
		});
	}
	
	//错误提示
	private void showErroMessage(final String msg){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(RecordCollectActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * A null body is ignored. Any missing key throws JSONException, which is printed, and every
	 * step after the failing one is skipped, so the order below decides what still appears on a
	 * partial reply.
	 */
	private void parserCollectRecord(JSONObject object){
		if(object == null) return;
		
		// Indexes 0 to 3 of this array are read, one for each user item.
		String[] strArray = getResources().getStringArray(R.array.record_collect_type);
		

		try {
			setBoyGirlNum(object.getInt("manCount"), object.getInt("womanCount"));
			
			List<RecordItemHolder> list = initRecordItem(object);
			
			addRecordItem(list);
			
			// The fifth argument selects the kind of id (1 is a department, 0 is a staff member);
			// the sixth is the item's position, from 0 to 3.
			addUserItem(strArray[0], 0XFF3EA0DF, object.getInt("bestHardWorkStaffId"), object.getLong("bestHardWorkStaffWorkTime"), 0,0);
			addUserItem(strArray[1], 0XFF3EA0DF, object.getInt("bestHardWorkDeptId"), object.getLong("bestHardWorkDeptAvgTime"), 1,1);
			addUserItem(strArray[2], 0XFF3EA0DF, object.getInt("firstComeStaffId"), object.getLong("firstComeStaffClockTime"), 0,2);
			addUserItem(strArray[3], 0XFF3EA0DF, object.getInt("lastLeaveStaffId"), object.getLong("lastLeaveStaffClockTime"), 0,3);
			
			//add human item
			parserHumanItem(object);
			
			//set work img
			setWorkImg((float)object.getDouble("shouldClockCount"),(float)object.getDouble("normalClockCount"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private void parserHumanItem(final JSONObject obj){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				addHumanItem(obj, false);
			}
		});
	}
	
	private void setBoyGirlNum(final int boy,final int girl){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mTextBoy.setText(new StringBuilder().append(boy).append(" 男").toString());
				mTextGirl.setText(new StringBuilder().append(girl).append(" 女").toString());		
			}
		});
	}
	
	private void setWorkImg(final float total, final float work){

		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The ratio defaults to 1 when total is 0, which avoids a division by zero and
				// shows 100%.
				float unit = 1;
				
				if(total != 0){
					 unit = work/total;
				} 
				
				// Padding moves the gauge image away from its midpoint by (unit − 0.5) of 260dp.
				// For total 20 and work 15, unit is 0.75, and on a density-2 screen dip2px(260) is
				// 520, so the bottom padding is 130px. A ratio of exactly 0.5 leaves the padding
				// unchanged.
				if(unit > 0.5){
					int bottom = (int) ((unit - 0.5)*dip2px(260));
					mImgWork.setPadding(0, 0, 0, bottom);
				}else if(unit < 0.5){
					int top =  (int) ((0.5 - unit)*dip2px(260));
					mImgWork.setPadding(0, top, 0, 0);
				}
				
				// Math.rint rounds half to even, so a ratio of 0.125 shows "12%".
				double percent = Math.rint(unit * 100);
				mTextWork.setText(new StringBuilder().append((int)percent).append("%").toString());
			}
		});
	}
	
	public int dip2px(float dpValue) {
		final float mDensity = getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the int cast rounds to the nearest pixel; at density 1.5, 3dp gives
	    // 4.5 + 0.5 = 5.
	    return (int) (dpValue * mDensity + 0.5f);
	}
	
	/**
	 * Shows at most three cells, new staff first, with leaving staff filling any remaining slots.
	 * With 2 new and 4 leaving, it shows 2 new and 1 leaving; with 0 new and 5 leaving, it shows 3
	 * leaving.
	 */
	private void addAbbrHumanView(JSONArray lJson,JSONArray rJson){
		if(lJson == null && rJson == null) return;
		if(lJson.length() != 0){
			if(lJson.length() < 3){
				if(rJson.length() == 0)
					addDetailHumanView(lJson,rJson,lJson.length(),0);
				else
					addDetailHumanView(lJson,rJson,lJson.length(),3 - lJson.length());
			}else{
				// With three or more new staff, the count is 0, so the second array is never read
				// and only the first three new entries appear.
				addDetailHumanView(lJson,lJson,3,0);
			}
			
		}else{
			if(rJson.length() < 3){
				addDetailHumanView(lJson,rJson,0,rJson.length());
			}else{
				addDetailHumanView(lJson,rJson,0,3);
			}
			
		}
	}
	
	/**
	 * Adds the first pos entries of lJson as type-1 cells, then the first count entries of rJson
	 * as type-0 cells, and starts a new row every NUM_PER_ROW cells. If an entry fails to parse,
	 * its view is still added.
	 */
	private void addDetailHumanView(JSONArray lJson,JSONArray rJson,int pos,int count){
		if(lJson == null && rJson == null) return;
		
		for(int i=0; lJson != null && i< pos; i++){
			mHumanView = new CollectHumanView(RecordCollectActivity.this);
			mHumanView.setType(1);
			try {
				mHumanView.setJSONObject(lJson.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1 / ((float)NUM_PER_ROW);
			// Index 0 always starts a row, so mLayout is set before the first addView in this
			// loop.
			if(i % NUM_PER_ROW == 0) {
				mLayout = new LinearLayout(this);
				mLayout.setGravity(Gravity.LEFT);
				mLayout.setWeightSum(1);
				mLayoutHuman.addView(mLayout);
			}
			mLayout.addView(mHumanView.getView(), params);
			
		}
		
		for(int i=0; rJson != null && i < count; i++){
			mHumanView = new CollectHumanView(RecordCollectActivity.this);
			mHumanView.setType(0);
			try {
				mHumanView.setJSONObject(rJson.getJSONObject(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.weight = 1 / ((float)NUM_PER_ROW);
			// The index is offset by pos so leaving-staff cells continue the last new-staff row.
			// With pos 2, leaving cell 0 joins the first row as its third cell, and leaving cell 1
			// opens a new row.
			if((i + pos) % NUM_PER_ROW == 0) {
				mLayout = new LinearLayout(this);
				mLayout.setGravity(Gravity.LEFT);
				mLayout.setWeightSum(1);
				mLayout.setOrientation(LinearLayout.HORIZONTAL);
				mLayoutHuman.addView(mLayout);
			}
			mLayout.addView(mHumanView.getView(), params);
			
		}
	}
	/**
	 * 添加变动
	 * @param obj
	 */
	private void addHumanItem(JSONObject obj ,boolean isDetail){
		try {
			arrayLeave = obj.getJSONArray("leaveStaffList");
			arrayNew = obj.getJSONArray("newStaffList");
			
			addAbbrHumanView(arrayNew,arrayLeave);
			//判断是否需要显示标题
			if(arrayLeave.length() + arrayNew.length() != 0){
				mHumanTitle.setVisibility(View.VISIBLE);
				if(arrayLeave.length() + arrayNew.length() <= 3){
					mHumanDetail.setVisibility(View.GONE);
				}else{
					mHumanDetail.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 添加员工信息
	 * @param title 标题
	 * @param color 标题颜色
	 * @param id 员工或部门ID
	 * @param time 打卡时间
	 * @param type 1. 表示要展示部门信息 0. 表示展示员工信息
	 */
	private void addUserItem(final String title, final int color, final int id, final long time, final int type ,final int pos){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				CollectUserView item = new CollectUserView(RecordCollectActivity.this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutUser.getLayoutParams();
				item.setTitle(title, color);
				item.setmTime(time);
				item.setPos(pos);
				item.setStaffId(id, type);
				
				
				params.weight = 0.25f;
				mLayoutUser.addView(item.getView(), params);
			}
		});
	}
	
	/**
	 * 添加考勤信息
	 */
	private void addRecordItem(final List<RecordItemHolder> items){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				for(RecordItemHolder holder : items){
					CollectItemView item = new CollectItemView(RecordCollectActivity.this);
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutRecord.getLayoutParams();

					item.setTextCnt(holder.title, holder.num);
					item.setTextColor(holder.color);
					
					params.weight = 0.2f;
					mLayoutRecord.addView(item.getView(), params);
				}
			}
		});

	}
	
	
	/**
	 * 初始化单个考勤数据
	 * 目前显示项目 
	 * 正常考勤 normal 
	 * 请假 leave 
	 * 迟到 late 
	 * 出差 travel
	 * 加班 overTime
	 * @param object
	 */
	private List<RecordItemHolder> initRecordItem(JSONObject object){
		List<RecordItemHolder> mItems = new ArrayList<RecordCollectActivity.RecordItemHolder>();
		String[] strArrry = getResources().getStringArray(R.array.attendance_type);

		try {
			mItems.add(new RecordItemHolder(strArrry[0], new StringBuilder().append(object.getInt("normal")).toString(),0));
			mItems.add(new RecordItemHolder(strArrry[4], new StringBuilder().append(object.getInt("travel")).toString(),0));
			mItems.add(new RecordItemHolder(strArrry[3], new StringBuilder().append(object.getInt("leave")).toString(),1));
			mItems.add(new RecordItemHolder(strArrry[1], new StringBuilder().append(object.getInt("late")).toString(),1));
			mItems.add(new RecordItemHolder(strArrry[5], new StringBuilder().append(object.getInt("overTime")).toString(),1));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mItems;
	}

	/**
	 * Holds one record cell: its label, its count already turned into text, and the colour flag
	 * passed to setTextColor.
	 */
	private class RecordItemHolder{
		public String title,num;
		public int color;
		
		public RecordItemHolder(String t,String n, int c){
			title = t;
			num = n;
			color = c;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ac_collect_layout_close:
			finish();
			break;
		case R.id.ac_collect_img_share:
			clickWithShare();
			break;
		case R.id.collect_detail:
			
			// Both branches first clear the grid through showHumanLayout, so the full list and the
			// abbreviated list never pile up on top of each other.
			if(mDetailFlag == 0){
				showHumanLayout(true);
				addDetailHumanView(arrayNew,arrayLeave, arrayNew.length(), arrayLeave.length());
				mDetailFlag = 1;
			}else{
				showHumanLayout(false);
				addAbbrHumanView(arrayNew, arrayLeave);
				mDetailFlag = 0;
			}
			
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * In detail mode the info layout sits 2dp from the top and the button reads Check_attendance;
	 * otherwise it is pushed down by 404dp and reads Check_detail.
	 */
	private void showHumanLayout(boolean show){

		mLayoutHuman.removeAllViews();
		if(show){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutInfo.getLayoutParams();
			params.topMargin = dip2px(2);
			mLayoutInfo.setLayoutParams(params);
			mHumanDetail.setText(getString(R.string.Check_attendance));
			
		}else{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutInfo.getLayoutParams();
			params.topMargin = dip2px(404);
			mLayoutInfo.setLayoutParams(params);
			mHumanDetail.setText(getString(R.string.Check_detail));
		}
	}
	
	/**
	 * The name is timestamped to the millisecond under Constats.CUT_IMG_LOCATION, and missing
	 * parent folders are created. The file itself is created later, by saveCutScreenPic.
	 */
	private File getSaveFile() {
		String strName = "IMG_" + System.currentTimeMillis() + ".png";
        File file = new File(Constats.CUT_IMG_LOCATION + File.separator + strName);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        
        return file;
    }
	
	/**
	 * Renders mLayoutCnt through its drawing cache with caching forced on and a zero background
	 * colour, then restores both settings. It returns the absolute path of the saved PNG, or null
	 * if the cache is null or writing the file fails.
	 */
	private String saveCutScreenPic() {
		mLayoutCnt.clearFocus();
		mLayoutCnt.setPressed(false);
		
		
		 boolean willNotCache = mLayoutCnt.willNotCacheDrawing();
		 mLayoutCnt.setWillNotCacheDrawing(false);
		
		 int color = mLayoutCnt.getDrawingCacheBackgroundColor();
		 mLayoutCnt.setDrawingCacheBackgroundColor(0);
		// A nonzero previous background colour means any existing cache was drawn over that
		// colour, so the cache is dropped and rebuilt with the new zero background.
		if (color != 0) {
			mLayoutCnt.destroyDrawingCache();
		}
		
		mLayoutCnt.buildDrawingCache();
		Bitmap cacheBitmap = mLayoutCnt.getDrawingCache();

		if (cacheBitmap == null) {
			Log.e("BtPrinter", "failed getViewBitmap(" + mLayoutCnt + ")",
					new RuntimeException());
			return null;
		}
		Matrix matrix = new Matrix();
		 matrix.preScale(-1, 1);
		 Bitmap bpT = Bitmap.createBitmap(cacheBitmap, 0, 0,
		 cacheBitmap.getWidth(), cacheBitmap.getHeight(), matrix, false);

		// The pixels are copied before destroyDrawingCache, so the image written below does not
		// depend on the cache bitmap after it is released.
		Bitmap bp = cacheBitmap.copy(Bitmap.Config.ARGB_8888, false);
		mLayoutCnt.destroyDrawingCache();
		mLayoutCnt.setWillNotCacheDrawing(willNotCache);
		mLayoutCnt.setDrawingCacheBackgroundColor(color);
		
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
		}
		
		if (bpT != null) {
			bpT.recycle();
		}
		
        // If the media is not available or some other error occurs, let the
		// calling
		// method know there was an error.
		try {
			 File f = getSaveFile();
			 f.createNewFile();
			 FileOutputStream fos = new FileOutputStream(f);
			 // PNG is lossless, so Android ignores the quality value of 90.
			 bp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			 fos.flush();
			 fos.close();

			return f.getAbsolutePath();
		} catch (FileNotFoundException e) {
			Log.d("ASDF", "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d("ASDF", "Error accessing file: " + e.getMessage());
		}

		return null;

	}
	
	/**
	 * Checks that the installed WeChat supports the API, saves the screenshot, and only if the
	 * file exists starts an explicit SEND intent to WeChat's timeline share activity with the
	 * image as the stream extra.
	 */
	private void clickWithShare(){
		boolean support = mApi.isWXAppSupportAPI();
		if(!support){
			Toast.makeText(this, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
		}else{
			String path = saveCutScreenPic();
			File f = TextUtils.isEmpty(path) ? null : new File(path);
			if(f == null || !f.exists()){
				Toast.makeText(this, "程序截屏保存失败，请重试", Toast.LENGTH_LONG).show();
			}else{
				Intent intent = new Intent();  
		        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");  
		        intent.setComponent(comp);  
		        intent.setAction("android.intent.action.SEND");  
		        intent.setType("image/*");  
		        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(f));  
		        startActivity(intent);  
			}
			
		}
	}
	
	private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }
}
