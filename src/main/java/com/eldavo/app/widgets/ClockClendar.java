/*
 * Builds a month calendar out of nested LinearLayouts: a header row of seven weekday names
 * followed by six week rows of seven cells each. One of two insertDate overloads fills the rows.
 * The picking variant marks one chosen day and reports taps to a listener. The record variant
 * colours each day from the JSON work list given to setWorkList and from a per-day map of clock
 * records, drawing either a pie chart of colours or a plain number. In record mode, tapping a day
 * toggles a detail panel inserted under that day's week row. Colours appear only if setWorkList
 * ran before the record insertDate.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.eldavo.app.activity.MonthRecordActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.views.CalendarErroLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClockClendar {
	/**
	 * Receives the day of month tapped while in date-picking mode.
	 */
	public interface OnCalendarSelectedListener{
		void onSelect(int date);
	}
	/**
	 * Its obj carries a "workList" array with one entry per day, starting at the first recorded
	 * day; stays null until setWorkList is called.
	 */
	private MonthRecordActivity.WorkListHolder mWorkList;
	private OnCalendarSelectedListener mListener;
	/**
	 * Six rows of seven cells fit any month: a 31-day month starting in the last column needs 6 +
	 * 31 = 37 cells, which is within 42.
	 */
	private static final int WEEK_NUM = 6;
	private static final int WEEKDATE_NUM = 7;
	private Context mContext = null;
	private LinearLayout mRootLayout = null;
	private LinearLayout mDetailLayout = null;
    /**
     * The day cell highlighted in record mode; null whenever no detail panel is shown, and the
     * click toggle relies on that.
     */
    private View mCurView = null;
    
    /**
     * Filled by getCalendar. dayOfWeek is used as the count of blank cells before day 1, with
     * Sunday in column 0.
     */
    private int daysOfMonth = -1;
    private int dayOfWeek = -1;
    private int lastDaysOfMonth = -1;
    /**
     * Maps day of month to that day's clock records; stored by the record insertDate and read
     * again when a detail panel opens.
     */
    private SparseArray<List<Model>> map = null;
    
    /**
     * Set by the picking insertDate and never cleared in this class, so from then on taps go to
     * the listener instead of opening details.
     */
    private boolean isSelectDayModel = false;
    private static final SpecialCalendar sc = new SpecialCalendar(); 
    /**
     * Heights are raw pixels. In MATCH_PARENT_PARAMS, weight 1 splits a row's width evenly among
     * its seven cells.
     */
    private static final LinearLayout.LayoutParams WEEK_LAYOUT_PARAMS = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, 100);
    private static final LinearLayout.LayoutParams DATE_LAYOUT_PARAMS = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 130);
    private static final LinearLayout.LayoutParams DETAIL_LAYOUT_PARAMS = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private static final LinearLayout.LayoutParams MATCH_PARENT_PARAMS = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
    
    /**
     * Static, so every instance shares these; each constructor reloads them through initColor.
     */
    private static int grayColor = 0;
    private static int whiteColor = 0;
    private static int blueColor = 0;
    private static int blackColor = 0;
    
    private static int OverColor = 0;
    private static int TravelColor = 0;
    private static int LeavlColor = 0;
    private static int ErrorColor = 0;
    
    /**
     * Turns epoch seconds (multiplied by 1000) into 24-hour hour:minute text for the detail panel.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm",Locale.CHINA);
    
    /**
     * Chart radius in dp. The centre is placed at (r, r) so the circle fits a 2r square; at
     * density 2.0, 13 dp becomes 26 px.
     */
    private static final int CHART_VIEW_WIDTH_HEIGHT = 13;
    
    /**
     * Set in setWorkList; the workList entry for day d sits at index d - 1 - mStartIndex.
     */
    private int mStartIndex = 0;//当月开头无记录的天数
	private float mDensity;
    /**
     * Root child 0 is the weekday header and children 1 to 6 are the week rows; removeDate and
     * insertDate reach the rows by getChildAt(i + 1), so this order must hold.
     */
    public ClockClendar(Context context) {
		mContext = context;
        mRootLayout = new LinearLayout(context);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        
        // mWeek must be filled before the header loop below reads it.
        initWeekTag();
        mDetailLayout = new LinearLayout(mContext);
        mDetailLayout.setOrientation(LinearLayout.VERTICAL);
        // Colours are loaded here because the header text uses blueColor.
        initColor(context);
        
        mDensity = context.getResources().getDisplayMetrics().density;
        
        LinearLayout mWeekLayout = new LinearLayout(context);
        mWeekLayout.setBackgroundResource(R.drawable.calendar_bg);
        //日历任首要做的事 显示周几
        for(int i = 0 ;i < mWeek.length;i++){
        	TextView mTextView = new TextView(context);
        	mTextView.setText(mWeek[i]);
        	mTextView.setTextSize(18);
        	mTextView.setTextColor(blueColor);
        	mTextView.setGravity(Gravity.CENTER);
        	mWeekLayout.addView(mTextView,MATCH_PARENT_PARAMS);
        }
        mRootLayout.addView(mWeekLayout,WEEK_LAYOUT_PARAMS);
        
        for(int i = 0;i < WEEK_NUM;i++){//显示6周
	        	LinearLayout mLinearLayout = new LinearLayout(context);
	        	mLinearLayout.setPadding(0, 10, 0, 0);
	        	mRootLayout.addView(mLinearLayout,DATE_LAYOUT_PARAMS);
        }
    }
    
    /**
     * Sunday comes first so that column 0 matches the dayOfWeek offset.
     */
    private String[] mWeek = null;
    private void initWeekTag(){
    	mWeek = new String[]{
        		mContext.getString(R.string.sunday),
        		mContext.getString(R.string.monday),
        		mContext.getString(R.string.tuesday),
        		mContext.getString(R.string.wednesday),
        		mContext.getString(R.string.thursday),
        		mContext.getString(R.string.friday),
        		mContext.getString(R.string.saturday)};
    }
    
    /**
     * Detaches the detail panel first; otherwise it would sit among the root children and
     * getChildAt(i + 1) could return it instead of a week row. Clearing mCurView makes the next
     * tap open a panel rather than close one.
     */
    private void removeDate(){
    	removeDetailLayout();
    	for(int i = 0;i < WEEK_NUM;i++){//显示6行 索引从1开始
    		ViewGroup mGroup = (ViewGroup) mRootLayout.getChildAt(i+1);
    		mGroup.removeAllViews();
        }
    	mCurView = null;
    }
    
    public void setOnCalendarSelectedListener(OnCalendarSelectedListener listener){
    	mListener = listener;
    }
    
    /**
     * Cell index k runs from 0 to 41. For example, with dayOfWeek 3 and 30 days, cells 0–2 are
     * blank, cells 3–32 hold days 1–30 and cells 33–41 are blank.
     */
    public void insertDate(int year,int month,int sYear,int sMonth,int sDay){
    	isSelectDayModel = true;
    	removeDate();
        getCalendar(year, month);
        for(int i = 0;i < WEEK_NUM;i++){//显示6行 索引从1开始
            LinearLayout linearLayout = (LinearLayout) mRootLayout.getChildAt(i+1);
            for(int j = 0;j < WEEKDATE_NUM;j++){//每周显示7天
                int k = i*WEEKDATE_NUM + j;//索引从0开始
                if(k < dayOfWeek){//上月日期
                	linearLayout.addView(new View(mContext),MATCH_PARENT_PARAMS);
                }else if(k < daysOfMonth + dayOfWeek){//当月的日期
                    int nDay = k-dayOfWeek+1;
                    LinearLayout mLayout = new LinearLayout(mContext);
                    mLayout.setBackgroundResource(R.drawable.calendar_bg);
                    // Only the cell whose year, month and day all match sYear, sMonth and sDay
                    // gets the filled blue circle with a white number.
                    if(year == sYear && sMonth == month && nDay == sDay){
                    	mLayout.addView(getDateView(nDay,blueColor));	
                    }else{
                    	mLayout.addView(getDateView(nDay,false));
                    }
                    mLayout.setGravity(Gravity.CENTER);
                    linearLayout.addView(mLayout,MATCH_PARENT_PARAMS);
                }else{//下月日期
                	linearLayout.addView(new View(mContext),MATCH_PARENT_PARAMS);
                }
           }
       }
    }
    
   /**
    * Does not reset isSelectDayModel. A null curMonDate gives every day null records, so colours
    * then come from the work list alone.
    */
   public void insertDate(SparseArray<List<Model>> curMonDate,int year,int month){
       removeDate();
       getCalendar(year, month);
       map = curMonDate;
       for(int i = 0;i < WEEK_NUM;i++){//显示6行 索引从1开始
           LinearLayout linearLayout = (LinearLayout) mRootLayout.getChildAt(i+1);
           for(int j = 0;j < WEEKDATE_NUM;j++){//每周显示7天
               int k = i*WEEKDATE_NUM + j;//索引从0开始
               if(k < dayOfWeek){//上月日期
               	linearLayout.addView(new View(mContext),MATCH_PARENT_PARAMS);
               }else if(k < daysOfMonth + dayOfWeek){//当月的日期
                   LinearLayout mLayout = new LinearLayout(mContext);
                   mLayout.setBackgroundResource(R.drawable.calendar_bg);
                   int day = k-dayOfWeek+1;
                   List<Model> mClockRecords = null;
                   if(map != null){
                	   mClockRecords = map.get(day);
                   }
                   mLayout.addView(getDateView(k-dayOfWeek+1,mClockRecords));
                   mLayout.setGravity(Gravity.CENTER);
                   linearLayout.addView(mLayout,MATCH_PARENT_PARAMS);
               }else{//下月日期
               	linearLayout.addView(new View(mContext),MATCH_PARENT_PARAMS);
               }
          }
      }
   }
   
   /**
    * Plain black number cell. The day is stored as its tag so the shared click listener can read
    * it back.
    */
   private View getDateView(int date,boolean flag){
       LinearLayout mLayout = new LinearLayout(mContext);
       mLayout.setTag(date);
       mLayout.setOnClickListener(mDateOnClickListener);
       mLayout.setBackgroundResource(R.drawable.calendar_bg);
       mLayout.setGravity(Gravity.CENTER);
       TextView mTextView = new TextView(mContext);
       mTextView.setText(""+date);
       mTextView.setPadding(10, 10, 10, 10);
       mTextView.setTextColor(blackColor);
       mLayout.addView(mTextView);
       return mLayout;
   }
   
   /**
    * Draws a single chart slice covering the whole circle in the given colour, behind a white day
    * number.
    */
   private View getDateView(int date,int color){
       LinearLayout mLayout = new LinearLayout(mContext);
       mLayout.setTag(date);
       mLayout.setOnClickListener(mDateOnClickListener);
       mLayout.setBackgroundResource(R.drawable.calendar_bg);
       mLayout.setGravity(Gravity.CENTER);
       
       View view = LayoutInflater.from(mContext).inflate(R.layout.layout_personcalendar, null);
       
       TextView mTextView = (TextView) view.findViewById(R.id.tv_day);
       mTextView.setTextColor(whiteColor);
       mTextView.setText(""+date);
       
       ChartView mChartView = (ChartView) view.findViewById(R.id.chartView);
       mChartView.setAntiAlias(true);
       mChartView.setCenter(new Point(dip2px(CHART_VIEW_WIDTH_HEIGHT),dip2px(CHART_VIEW_WIDTH_HEIGHT)));
       mChartView.setR(dip2px(CHART_VIEW_WIDTH_HEIGHT));
       ArrayList<ChartProp> acps = mChartView.createCharts(1);
       
       ChartProp chartProp = acps.get(0);
       chartProp.setColor(color);
       chartProp.setPercent(1.0f);
       
       mLayout.addView(view);
       return mLayout;
   }
   
   /**
    * Colours from getColor decide the look. A non-empty list gives a pie with equal slices; for
    * example, one leave, one overtime and an error give three slices of 1/3 each. Otherwise a
    * plain number is shown, gray on rest days.
    */
   private View getDateView(int date,List<Model> mClockRecords){
       LinearLayout mLayout = new LinearLayout(mContext);
       mLayout.setTag(date);
       mLayout.setOnClickListener(mDateOnClickListener);
       mLayout.setBackgroundResource(R.drawable.calendar_bg);
       mLayout.setGravity(Gravity.CENTER);
       List<Integer> mColors = getColor(date, mClockRecords);
       View view;
       if(mColors != null && mColors.size() > 0){
           view = LayoutInflater.from(mContext).inflate(R.layout.layout_personcalendar, null);
           TextView mTextView = (TextView) view.findViewById(R.id.tv_day);
           mTextView.setTextColor(whiteColor);
           mTextView.setText(""+date);
           ChartView mChartView = (ChartView) view.findViewById(R.id.chartView);
           mChartView.setAntiAlias(true);
           mChartView.setCenter(new Point(dip2px(CHART_VIEW_WIDTH_HEIGHT),dip2px(CHART_VIEW_WIDTH_HEIGHT)));
           mChartView.setR(dip2px(CHART_VIEW_WIDTH_HEIGHT));
           ArrayList<ChartProp> acps = mChartView.createCharts(mColors.size());
           int size = acps.size();
           for(int index = 0;index < size;index++){
               // Every slice gets 1/size, so the slices sum to one whole circle.
               float percent = 1.0f/size;
               ChartProp chartProp = acps.get(index);
               chartProp.setColor(mColors.get(index));
               chartProp.setPercent(percent);
           }
       }else{
           TextView mTextView = new TextView(mContext);
           mTextView.setText(""+date);
           mTextView.setPadding(10, 10, 10, 10);
           if(isRelaxDay(date)){
               mTextView.setTextColor(grayColor);
           }else{
               mTextView.setTextColor(blackColor);
           }
           view = mTextView;
       }
       mLayout.addView(view);
       return mLayout;
   }
   
   
   
   
   /**
    * Status 0 means worked, 1 means rest and 2 means before the first record; both 1 and 2 count
    * as rest. start is worked out here from the first entry's date with the same formula as
    * setWorkList. For example, if the first entry falls on the 4th, start is 3: day 2 gives status
    * 2 and day 5 reads index 1. An entry with neither time stays at status 1. With no work list
    * the result is true.
    */
   private boolean isRelaxDay(int result){
	   int status = 1;//休息
       if(mWorkList != null && mWorkList.obj != null){
           JSONObject obj = mWorkList.obj;
           try {
               JSONArray array = obj.getJSONArray("workList");
               int start = 0;
               if(array != null && array.length() > 0){
                   long date = array.getJSONObject(0).getLong("date");
                   Calendar calendar = Calendar.getInstance();
                   calendar.setTimeInMillis(date*1000);
                   // The stored date is in seconds; the day of month is taken in the device's
                   // default time zone and made zero-based.
                   int tempDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
                   if(tempDay > 0){
                       start = tempDay;
                   }
               }
               if((result - 1) < start){
            	   status = 2;
               }else{
                   int index = result - 1 - start;
                   JSONObject work = array.getJSONObject(index).getJSONObject("work");
                   if(work != null){
                       if(work.has("workStartTime")){
                    	   status = 0;
                       }
                       if(work.has("workEndTime")){
                    	   status = 0;
                       }
                   }
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }else{
           status = 1;
       }
       return (status == 1) || (status == 2);
   }
   
   
   
   public View getView(){
       return mRootLayout;
   }
   
   /**
    * Dispatches on the mode: picking reports the day, record mode toggles the detail panel.
    */
   private View.OnClickListener mDateOnClickListener = new View.OnClickListener() {
       @Override
       public void onClick(View v) {
    	   int date = (int) v.getTag();
    	   if(isSelectDayModel){
    		   clickWithSelect(date);
    	   }else{
    		   clickWithAddDetail(date,v);//添加详情
    	   }
       }
   };
   
   private void clickWithSelect(int date){
	   if(mListener != null){
		   mListener.onSelect(date);
	   }
   }
   
   /**
    * While any day is selected, a tap on any cell, even a different day, only closes the panel; a
    * further tap opens the new day.
    */
   private void clickWithAddDetail(int date,View v){
       if(mCurView != null){//已经选中
    	   // Clearing the background drops the highlight and leaves the cell with no background
    	   // drawable at all.
    	   mCurView.setBackgroundDrawable(null);
           removeDetailLayout();
           mCurView = null;
       }else{
           mCurView = v;
           mCurView.setBackgroundResource(R.drawable.curdate_bg);
           addDetailLayout(date);//添加详情
       }
   }
   /**
    * Created lazily once and then reused for every day; clearErroType resets it before each fill.
    */
   private CalendarErroLayout mErroLayout;
   
   /**
    * The 9:00 and 18:00 defaults stay in the text when only one of the two times is recorded. type
    * is read only when a work object exists, and it chooses between empty text and the day-off
    * text for rest days.
    */
   private void addDetailLayout(int date){
       removeDetailLayout();
       int status = 1;//休息
       String startTime = "9:00";
       String endTime = "18:00";
       int type = 0;
       if(mErroLayout == null){
    	   mErroLayout = new CalendarErroLayout(mContext);
       }
       mErroLayout.clearErroType();
       if(mWorkList != null){
           JSONObject obj = mWorkList.obj;
           try {
               JSONArray array = obj.getJSONArray("workList");
               int index;
               if((date - 1) < mStartIndex){//记录开始之前的日期
            	   status = 2;
               }else{
            	   index = date - 1 - mStartIndex;
                   JSONObject work = array.getJSONObject(index).getJSONObject("work");
                   if(work != null){
                       if(work.has("workStartTime")){
                           // workStartTime and workEndTime are epoch seconds and must be
                           // multiplied to get milliseconds.
                           startTime = formatter.format(new Date(work.getLong("workStartTime")*1000));
                           status = 0;
                       }
                       if(work.has("workEndTime")){
                           endTime = formatter.format(new Date(work.getLong("workEndTime")*1000));
                           status = 0;
                       }
                       type = array.getJSONObject(index).getInt("type");
                   }
               }
           } catch (JSONException e) {
               e.printStackTrace();
           }
       }
       if(status == 1){
    	   if(type == 1){
    		   mErroLayout.setStartTime("");
    	   }else{
    		   mErroLayout.setStartTime(mContext.getString(R.string.clock_clendar_day_off));
    	   }
       }else if(status == 2){
    	   mErroLayout.setStartTime(mContext.getString(R.string.clock_clendar_no_record));
       }else{
    	   mErroLayout.setStartTime(mContext.getString(R.string.clock_clendar_work_time)+startTime+"~"+endTime);
       }
       // For a day before the first record the index below is negative. The resulting
       // JSONException is caught, and the type models stay as cleared.
       List<Model> mClockRecords = map != null ? map.get(date) : null;
       if(mWorkList != null && mWorkList.obj != null){
    	   JSONObject obj = mWorkList.obj;
    	   try {
    		   JSONArray array = obj.getJSONArray("workList");
    		   JSONObject work = array.getJSONObject(date-1-mStartIndex);
    		   mErroLayout.setTypeModels(work,mClockRecords);
    	   } catch (JSONException e) {
    		   e.printStackTrace();
    	   }
       }
       mDetailLayout.addView(mErroLayout.getView());
       // Inserts the panel directly after the week row that holds the tapped day.
       mRootLayout.addView(mDetailLayout,getDateIndex(date),DETAIL_LAYOUT_PARAMS);
   }
   
   /**
    * A view can have only one parent, so the panel is detached before it is re-added. Its children
    * are cleared so the reused mErroLayout view can be attached again.
    */
   private void removeDetailLayout(){
       ViewGroup mGroup = (ViewGroup) mDetailLayout.getParent();
       if(mGroup != null){
    	   mGroup.removeView(mDetailLayout);
       }
       mDetailLayout.removeAllViews();
   }
   
   /**
    * Adds one colour entry per item in the named array; for example, a leaveList of 2 adds two
    * leave colours. A missing key throws, is caught, and adds nothing.
    */
   private void addColor(JSONObject work,String typename,int color,List<Integer> mColors){
       try {
           JSONArray mArray = work.getJSONArray(typename);
           if(mArray != null && mArray.length() > 0){
               for(int i = 0;i < mArray.length();i++){
                   mColors.add(color);
               }
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
   }
   
   /**
    * Returns null when no work list is set. Otherwise colours are added in the order leave,
    * overtime, travel, then at most one error colour if any record's result is not 1. A missing
    * day entry skips the three types, but the error check still runs. Records are cast to
    * WorkRecord.
    */
   private List<Integer> getColor(int result,List<Model> mClockRecords){
       List<Integer> mColors = null;
       if(mWorkList != null && mWorkList.obj != null){
           JSONObject obj = mWorkList.obj;
           mColors = new ArrayList<Integer>();
           try {
               JSONArray array = obj.getJSONArray("workList");
               int index = result - 1 - mStartIndex;
               JSONObject work = array.getJSONObject(index);
               addColor(work,"leaveList",LeavlColor,mColors);
               addColor(work,"overtimeList",OverColor,mColors);
               addColor(work,"travelList",TravelColor,mColors);

           } catch (JSONException e) {
               e.printStackTrace();
           }
           if(mClockRecords != null && mClockRecords.size() > 0){
        	   for(int i = 0;i < mClockRecords.size();i++){
        		   WorkRecord work = (WorkRecord) mClockRecords.get(i);
        		   if(work.getResult() != 1){
        			   if(!mColors.contains(ErrorColor)){
        				   mColors.add(ErrorColor);
        			   }
        			   break;
        		   }
        	   }
           }
       }
       return mColors;
   }
   
   /**
    * tag is the 1-based cell number and (tag - 1) / 7 is the week row from 0 to 5. One is added to
    * skip the header and one more to insert after that row. For example, dayOfWeek 3 and date 5
    * give tag 8, row 1 and index 3.
    */
   private int getDateIndex(int date){
	   int tag = date+dayOfWeek;
       return ((tag-1)/7)+2;
   }
   
   /**
    * Writes the shared static colours from this context's resources.
    */
   private void initColor(Context con){
	   Resources resource = con.getResources(); 
       grayColor = resource.getColor(R.color.GrayTextColor);
       whiteColor = resource.getColor(R.color.WhiteTextColor);
       blueColor = resource.getColor(R.color.BlueTextColor);
       blackColor = resource.getColor(R.color.BlackTextColor);

       OverColor = resource.getColor(R.color.OverColor);
       TravelColor = resource.getColor(R.color.TravelColor);
       LeavlColor = resource.getColor(R.color.LevaltColor);
       ErrorColor = resource.getColor(R.color.ErrorTextColor);
   }
   
   /**
    * Sets the three month fields that the insertDate loops and getDateIndex depend on; it must run
    * before cells are built.
    */
   private void getCalendar(int year,int month){
	   boolean leapYear = sc.isLeapYear(year);
       daysOfMonth = sc.getDaysOfMonth(leapYear, month); //得到当月的天数  
       dayOfWeek = sc.getWeekdayOfMonth(year, month);
       lastDaysOfMonth = sc.getDaysOfMonth(leapYear, month-1);
   }
   
   /**
    * Gives the day count without changing any calendar state.
    */
   public int getDaysOfMonth(int year,int month){
	   return sc.getDaysOfMonth(sc.isLeapYear(year), month);
   }
   
   /**
    * If the array is empty or the read throws, mStartIndex keeps its previous value. A first entry
    * dated the 1st gives tempDay 0, so mStartIndex becomes 0.
    */
   public void setWorkList(MonthRecordActivity.WorkListHolder mWorkList){
       this.mWorkList = mWorkList;
       try {
           JSONArray array = this.mWorkList.obj.getJSONArray("workList");
           if(array != null && array.length() > 0){
               long date = array.getJSONObject(0).getLong("date");
               Calendar calendar = Calendar.getInstance();
               calendar.setTimeInMillis(date*1000);
               int tempDay = calendar.get(Calendar.DAY_OF_MONTH) - 1;
               if(tempDay > 0){
                   mStartIndex = tempDay;
               }else{
            	   mStartIndex = 0;
               }
           }
       } catch (JSONException e) {
           e.printStackTrace();
       }
   }
   /**
    * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
    */
   public int dip2px(float dpValue) {
       return (int) (dpValue * mDensity + 0.5f);
   }
   
   /**
    * Inverse of dip2px, with the same rounding.
    */
   public int px2dip(float pxValue) {
       return (int) (pxValue / mDensity + 0.5f);
   }
}
