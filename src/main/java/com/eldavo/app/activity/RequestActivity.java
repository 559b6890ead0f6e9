/*
 * Android screen for composing and submitting a leave, travel or overtime request, or for showing
 * one stored request read-only. onCreate reads the intent extras, then steupView binds the views
 * and initView wires listeners and fills the screen in either new or view mode, ending with the
 * approving leaders' cards. In new mode the time pickers and year dialogs update mStartDate,
 * mEndDate and the year labels, which setDate merges into the dates. Posting checks the span,
 * builds a SubmitLeave, SubmitTravle or SubmitOvertime model and sends it through HttpNetCore; the
 * reply either finishes the screen or shows a toast.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.ApplyRecord;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.SubmitLeave;
import com.eldavo.app.model.net.SubmitOvertime;
import com.eldavo.app.model.net.SubmitTravle;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.AddressUser;
import com.eldavo.app.views.dialog.ChoseYearDialog;
import com.eldavo.app.views.dialog.LeaveDialog;
import com.eldavo.app.views.dialog.RequestDatePickerDialog;
import com.eldavo.app.widgets.wheelview.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Submits a leave, travel or overtime request, or shows a submitted one.
 */
public class RequestActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImgBack, mImgLocation;
    private TextView mTextTitle;
    private TextView mTextPost, mTextType, mTextCnt, mTextTimeStart, mTextTimeEnd;
    private ImageView mImgArrow;
    private EditText mEditCnt;
    private LinearLayout mLayoutUser;
    // now show request type
    private int mType = 0;
    /**
     * Leave type sent with a leave request, counted from 1. It is set to the picked list position
     * plus one, so the first entry gives 1, and it stays 3 if nothing is picked.
     */
    private int mLeaveType = 3;
    /**
     * Set from InitUtils.sBrotherCompany in initView; getApplyRecord falls back to the user's own
     * company when it is 0.
     */
    private int mCompanyId = 0;
    private String[] mLeaveStr = null;
    /**
     * Instants that are validated and submitted. Each time they are read, setDate first overwrites
     * their year with the year shown in the matching year label.
     */
    private Date mStartDate, mEndDate;
    /**
     * Stays 0 until the location screen returns a result; postWithTravel refuses to post unless
     * both mLat and mLng are above zero.
     */
    private double mLat;
    private double mLng;
    private TextView mChoseYearStart, mChoseYearEnd;
    /**
     * Filled in onCreate with last year, this year and next year, in that order. The year dialog's
     * position 0, 1 or 2 indexes straight into it.
     */
    private String[] mChoseYearStr = new String[3];

    private ApplyRecord mApplyData;
    /**
     * Only supply the starting hour and minute for the picker wheels. They start at the current
     * time and are replaced by each pick.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Span in whole seconds written by setTimeLen. A value of 0 blocks posting.
     */
    private long mTimeLen = 0;
    /**
     * Department from the intent, defaulting to the user's own. addLeaderUser uses it only when a
     * sibling company is active.
     */
    private int mDeptId;
    private ProgressDialog progDialog = null;
    private int mFlag = 0; // 0, new request; 1 , view request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        // An absent "flag" extra means new-request mode. View mode (1) skips the leader check
        // below, so it can open whatever checkDepatLeader returns.
        mDeptId = getIntent().getIntExtra("deptId", MyUserInfo.getUserInfo().getDepatId());
        mFlag = getIntent().getIntExtra("flag", 0);
        if (!NetDataUtils.checkDepatLeader() && mFlag != 1) {
            Toast.makeText(this, getString(R.string.ac_text_no_leader), Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            // Year choices are relative to now. In year Y they read Y-1, Y and Y+1.
            Calendar calendar = Calendar.getInstance();
            mChoseYearStr[0] = String.valueOf(calendar.get(Calendar.YEAR) - 1);
            mChoseYearStr[1] = String.valueOf(calendar.get(Calendar.YEAR));
            mChoseYearStr[2] = String.valueOf(calendar.get(Calendar.YEAR) + 1);

            startDate = new Date();
            endDate = new Date();
            // steupView must run before initView, because initView attaches listeners to and fills
            // the views that steupView looks up.
            steupView();
            initView();
        }
    }

    private void initData() {
        // Without a "param" extra the screen defaults to travel (1). Here 0 means leave and 2
        // means overtime; stored records use a different numbering, see setApplyView.
        mType = getIntent().getIntExtra("param", 1);
        String[] requset_type = getResources().getStringArray(R.array.my_request_type);

        if (mType == 0) {
            mTextType.setText(getString(R.string.leave_type));
            mTextTitle.setText(requset_type[0]);
            mTextCnt.setText(getString(R.string.thing_leave));
            mImgLocation.setVisibility(View.INVISIBLE);
        }
        else if (mType == 1) {
            mTextType.setText(getString(R.string.select_travel_tag));
            // Index 2 of my_request_type is the travel title and index 1 is overtime, both here
            // and in setApplyView.
            mTextTitle.setText(requset_type[2]);
            mTextCnt.setText("(*" + getString(R.string.click_select_tag) + ")");
            mImgLocation.setVisibility(View.VISIBLE);
        }
        else if (mType == 2) {
            // Overtime has no sub-type or place, so the type row and its arrow are removed from
            // the layout.
            mTextTitle.setText(requset_type[1]);
            mTextType.setVisibility(View.GONE);
            mTextCnt.setVisibility(View.GONE);
            mImgLocation.setVisibility(View.GONE);
            mImgArrow.setVisibility(View.GONE);
        }
    }

    private void steupView() {
        mImgBack = (ImageView) findViewById(R.id.ac_appeal_img_back);
        mTextTitle = (TextView) findViewById(R.id.ac_appeal_text_title);
        mTextPost = (TextView) findViewById(R.id.ac_appeal_text_post);
        mTextType = (TextView) findViewById(R.id.ac_appeal_text_type);
        mTextCnt = (TextView) findViewById(R.id.ac_appeal_text_cnt);
        mImgLocation = (ImageView) findViewById(R.id.ac_appeal_img_location);
        mTextTimeStart = (TextView) findViewById(R.id.ac_appeal_text_time_start);
        mTextTimeEnd = (TextView) findViewById(R.id.ac_appeal_text_time_end);
        mEditCnt = (EditText) findViewById(R.id.ac_appeal_edit_cnt);
        mImgArrow = (ImageView) findViewById(R.id.ac_appeal_img_arrow);
        mLayoutUser = (LinearLayout) findViewById(R.id.ac_appeal_layout_user);
        // With a weight sum of 1, each leader card added at weight 0.25 takes a quarter of the
        // row's width.
        mLayoutUser.setWeightSum(1);

        // Only new requests take their labels from the intent; view mode sets them from the stored
        // record in setApplyView.
        if (mFlag == 0) {
            initData();
        }
        Calendar calendar = Calendar.getInstance();
        mChoseYearStart = (TextView) findViewById(R.id.ac_appeal_text_time_start_year);
        // Both year labels start at the current year. setDate parses them back, so they must
        // always hold plain digits.
        mChoseYearStart.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        mChoseYearEnd = (TextView) findViewById(R.id.ac_appeal_text_time_end_year);
        mChoseYearEnd.setText(String.valueOf(calendar.get(Calendar.YEAR)));

    }

    private void initView() {
        mChoseYearStart.setOnClickListener(this);
        mChoseYearEnd.setOnClickListener(this);
        mCompanyId = InitUtils.sBrotherCompany;
        mImgBack.setOnClickListener(this);
        // Caps the description at 140 characters.
        mEditCnt.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(140)
        });
        // Only a new request gets listeners on the post, type and time views; view mode leaves
        // them inert.
        if (mFlag == 0) {
            mTextPost.setOnClickListener(this);
            mTextCnt.setOnClickListener(this);
            mTextTimeStart.setOnClickListener(this);
            mTextTimeEnd.setOnClickListener(this);
            setRequestView();
        }
        else {
            int recordId = this.getIntent().getIntExtra("recordId", 0);
            mApplyData = getApplyRecord(recordId);
            mEditCnt.setEnabled(false);
            mEditCnt.setFocusableInTouchMode(false);
            // In view mode the read-only text box shows the auditor's description rather than the
            // requester's text.
            mEditCnt.setText(mApplyData.getAuditorDescn() + " ");
            // This runs after the year labels got their listeners in initView, so setApplyView's
            // setClickable(false) is the call that wins. Setting a listener makes a view clickable
            // again.
            setApplyView();
        }
        addLeaderUser();
    }

    /**
     * Builds a key record from the company and record id and returns whatever ModelQuery.find
     * returns for it, cast to ApplyRecord.
     */
    private ApplyRecord getApplyRecord(int recordId) {
        int cpid = mCompanyId;
        if (mCompanyId == 0) {
            cpid = MyUserInfo.getUserInfo().getCompanyId();
        }
        ApplyRecord record = new ApplyRecord();
        // When mCompanyId is 0, the logged-in user's company is used instead.
        record.setCompanyId(cpid);
        record.setRecordId(recordId);
        return (ApplyRecord) ModelQuery.find(record);
    }

    private void setApplyView() {
        long s = mApplyData.getBeginTime();
        long e = mApplyData.getEndTime();
        // Stored types are 1 leave, 2 overtime and 3 travel, unlike mType's 0 leave, 1 travel and
        // 2 overtime.
        int type = mApplyData.getType();
        String strStart = getTimeString(s);
        String strEnd = getTimeString(e);
        String[] requset_type = getResources().getStringArray(R.array.my_request_type);
        mLeaveStr = getResources().getStringArray(R.array.leave_info);

        mTextPost.setVisibility(View.GONE);

        mTextTimeStart.setText(strStart);

        mTextTimeEnd.setText(strEnd);

        // Set as a default; the leave and travel branches below replace it with the leave name or
        // the address.
        mTextCnt.setText(mApplyData.getReason() + "  ");
        if (type == 1) {
            // Stored sub-types count from 1, so they are shifted to an array index. A 0 or
            // negative value is clamped to the first entry.
            int leave = mApplyData.getChildType() - 1;
            if (leave < 0) {
                leave = 0;
            }
            mTextType.setText(getString(R.string.leave_type));
            mTextCnt.setText(mLeaveStr[leave]);
            mTextTitle.setText(requset_type[0]);
            mImgArrow.setVisibility(View.INVISIBLE);
            mImgLocation.setVisibility(View.INVISIBLE);
        }
        else if (type == 2) {
            mTextTitle.setText(requset_type[1]);
            mTextType.setVisibility(View.GONE);
            mTextCnt.setVisibility(View.GONE);
            mImgLocation.setVisibility(View.GONE);
            mImgArrow.setVisibility(View.GONE);

        }
        else if (type == 3) {
            mTextType.setText(getString(R.string.travel_place));
            mTextTitle.setText(requset_type[2]);
            mTextCnt.setText(mApplyData.getAddress());
            mImgLocation.setVisibility(View.VISIBLE);
            mImgArrow.setVisibility(View.INVISIBLE);
        }
        Date start = new Date(s);
        // Date.getYear counts from 1900, so 1900 is added back to show the full year.
        mChoseYearStart.setText(String.valueOf(start.getYear() + 1900));
        Date end = new Date(e);
        mChoseYearEnd.setText(String.valueOf(end.getYear() + 1900));

        mChoseYearStart.setClickable(false);
        mChoseYearEnd.setClickable(false);

        // Fills mTimeLen from the stored times, which may toast if the end comes before the start.
        setTimeLen(s, e);
    }

    private void setRequestView() {
        // Both dates start at the moment the form opens, and the two labels show the same text.
        mEndDate = mStartDate = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.format_mm_dd_hh_mm),
                Locale.CHINA);

        String timeString = formatter.format(mStartDate);
        mTextTimeStart.setText(timeString);
        mTextTimeEnd.setText(timeString);
    }

    private String getTimeString(long l) {
        Date date = new Date(l);
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.format_mm_dd_hh_mm),
                Locale.CHINA);

        return formatter.format(date);
    }

    /**
     * Walks up the department tree until it reaches a department led by someone other than the
     * current user. Departments with no leader (id 0), or led by the user, hand over to their
     * parent. The walk stops at the root (parent id 0) whoever leads it. Example: a user who leads
     * department 5, whose parent 2 has leader 9, gets department 2. A failed lookup anywhere gives
     * null.
     */
    private DepartInfo getDisDeptList(int deptId) {
        DepartInfo d = NetDataUtils.getDeptInfo(deptId);
        if (d == null) {
            d = null;
        }
        else {
            if (d.getParentId() == 0) {
            }
            else {
                if (d.getLeaderId() == 0) {
                    d = getDisDeptList(d.getParentId());
                }
                else {
                    if (MyUserInfo.getUserInfo().getStaffId() == d.getLeaderId()) {
                        d = getDisDeptList(d.getParentId());
                    }
                }
            }
        }
        return d;
    }

    private void addLeaderUser() {
        CompanyInfo info = (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class,
                MyApplication.getContext(), Constats.XML_COMPANY_INFO_NAME);
        // Company id saved in the company XML. A different, positive sibling company switches to
        // the department passed in the intent.
        int companyId = info.getCompanyId();
        int deptId = MyUserInfo.getUserInfo().getDepatId();
        if (InitUtils.sBrotherCompany > 0 && InitUtils.sBrotherCompany != companyId) {
            deptId = mDeptId;
        }
        DepartInfo d = getDisDeptList(deptId);

        // The nearest leader is added first, then the root department's leader unless the root is
        // the nearest.
        if (d != null && d.getLeaderId() > 0) {

            addLeaderInfo(d);
        }
        DepartInfo ds = NetDataUtils.getRootDepat();
        // The root leader is added when there is no nearest department, or when it is a different
        // department, so the same root leader is never added twice.
        if (ds != null && ds.getLeaderId() > 0 && (d == null || d.getDeptId() != ds.getDeptId())) {
            addLeaderInfo(ds);
        }
    }

    private void addLeaderInfo(DepartInfo d) {
        // A leader whose staff record can't be found is skipped silently.
        StaffInfo info = NetDataUtils.getStaffInfo(d.getLeaderId());
        if (info != null) {
            addUserView(info);
        }
    }

    private void addUserView(final StaffInfo info) {
        // The card is added on the UI thread, so this works from any calling thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AddressUser user = new AddressUser(RequestActivity.this);
                user.setContent(info);
                // Card flag passed through unchanged to AddressUser.
                user.setFlag(1032);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 0.25f;
                mLayoutUser.addView(user.getView(), params);

            }
        });

    }

    private void clickWithPost() {
        // The span is checked with the years the request will post. Zero means no valid span has
        // been set, including start equal to end, and nothing is posted.
        setDate();
        setTimeLen(mStartDate.getTime(), mEndDate.getTime());
        if (mTimeLen <= 0) {
            postShowMessage(getString(R.string.error_select_time));
            return;
        }
        // The type decides which model is built. Travel can still refuse afterwards if no location
        // was picked.
        if (mType == 0) {
            postWithLeave();
        }
        else if (mType == 1) {
            postWithTravel();
        }
        else if (mType == 2) {
            postWithOvertime();
        }
    }

    private void showProgressDialog(String str) {
        // A single dialog is created on first use and reused for later submissions. It cannot be
        // cancelled by the user; only dissmissProgressDialog closes it.
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage(str);
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    private void postToNet(Model m) {
        showProgressDialog(getString(R.string.submitting_appeal));
        // The callback chooses success or an error toast with the server's message appended. The
        // spinner is dismissed in both cases. postOk and postShowMessage post to the UI thread, so
        // they work whichever thread calls onResult.
        HttpNetCore.core.netGetToken(m, new NetResultListener() {

            @Override
            public void onResult(NetBaseResult result) {
                if (result.erroCode == NetBaseResult.SUCCESS) {
                    postOk();
                }
                else {
                    postShowMessage(getString(R.string.submit_error) + result.errorMsg);
                }
                dissmissProgressDialog();
            }
        });
    }

    private void postWithLeave() {
        SubmitLeave leave = new SubmitLeave();
        setDate();
        // Milliseconds are divided down to epoch seconds and then narrowed to int for the model.
        long start = mStartDate.getTime() / 1000;
        long end = mEndDate.getTime() / 1000;
        leave.setBeginTime((int) start);
        leave.setEndTime((int) end);
        leave.setDesc(mEditCnt.getText().toString());
        leave.setLeaveType(mLeaveType);
        postToNet(leave);
    }

    private void postOk() {
        // Sends update code 3 through MyApplication, then toasts and closes the screen.
        MyApplication.sendUpdateData(3);
        postShowMessage(getString(R.string.submit_success));
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        });
    }

    private void postShowMessage(final String str) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(RequestActivity.this, str, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void postWithOvertime() {
        SubmitOvertime over = new SubmitOvertime();
        setDate();
        long start = mStartDate.getTime() / 1000;
        long end = mEndDate.getTime() / 1000;
        over.setBeginTime((int) start);
        over.setEndTime((int) end);
        over.setDesc(mEditCnt.getText().toString());
        postToNet(over);
    }

    private void postWithTravel() {
        SubmitTravle travel = new SubmitTravle();
        setDate();
        long start = mStartDate.getTime() / 1000;
        long end = mEndDate.getTime() / 1000;
        // Checked after the time span. A missing location only toasts, and nothing is sent.
        if (mLat <= 0 || mLng <= 0) {
            Toast.makeText(this, getString(R.string.select_travel_tag), Toast.LENGTH_SHORT).show();
            return;
        }
        travel.setBeginTime((int) start);
        travel.setEndTime((int) end);
        travel.setDesc(mEditCnt.getText().toString());
        travel.setLat(mLat);
        travel.setLng(mLng);
        // The address is whatever text the type row shows, which the location result sets in
        // onActivityResult.
        travel.setAddress(mTextCnt.getText().toString());
        postToNet(travel);
    }

    private void showDatePickerDialog(final int type) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // The zero-based index of today marks which wheel entry gets the "today" label. For
        // example, on the 10th day of the year day is 9, so labels[9] and current become 9.
        int year = mCalendar.get(Calendar.YEAR);
        int day = mCalendar.get(Calendar.DAY_OF_YEAR) -1;
        // Jumping to the 31st of December makes DAY_OF_YEAR give the year's length, 365 or 366,
        // which sizes both arrays.
        mCalendar.set(Calendar.MONTH, 11);
        mCalendar.set(Calendar.DAY_OF_MONTH, 31);
        int size = mCalendar.get(Calendar.DAY_OF_YEAR);
        String[] labels = new String[size];
        long[] times = new long[size];
        // Going back to the 1st of January keeps the current time of day, so every entry in times
        // carries the present hour and minute.
        mCalendar.set(Calendar.DAY_OF_YEAR, 1);
        int current = 0;
        for (int i = 0; i < size; i++) {
            String mWay = String.valueOf(mCalendar.get(Calendar.DAY_OF_WEEK));
            if (i == day) {
                labels[i] = getString(R.string.date_picker_view_today) + getWeekString(mWay);
                current = i;
            }
            else {
                labels[i] = getMonthDay(mCalendar.getTimeInMillis()) + "       " + getWeekString(mWay);
            }
            times[i] = mCalendar.getTimeInMillis();
            mCalendar.add(Calendar.DAY_OF_YEAR, 1);
            // Stops once the calendar steps into next year; with size matching the year's length
            // this happens only after the last day is filled.
            if (mCalendar.get(Calendar.YEAR) > year) {
                break;
            }
        }

        RequestDatePickerDialog dialog = new RequestDatePickerDialog(RequestActivity.this,
                R.style.MyDialog, 1);
        ArrayWheelAdapter<String> mArrayAdapter = new ArrayWheelAdapter<String>(labels);
        dialog.setTimeArray(times);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dialogWindow.setAttributes(lp);
        // The dialog is shown before its title, adapter and starting position are set.
        dialog.show();
        if (type == 0) {
            dialog.setTitle(getString(R.string.select_statrt_time));
        }
        else {
            dialog.setTitle(getString(R.string.select_end_time));
        }
        dialog.setArrayAdapter(mArrayAdapter);
        dialog.setCurrentMonthDay(current);
        if (type == 0) {
            // The wheels start at the last picked time for that end, or at the form's opening time
            // if nothing has been picked yet.
            dialog.setInitHourAndMinute(startDate.getHours(), startDate.getMinutes());
        }
        else {
            dialog.setInitHourAndMinute(endDate.getHours(), endDate.getMinutes());
        }
        dialog.setDateTimeGetListener(new RequestDatePickerDialog.DateTimeGetListener() {

            @Override
            public void onPick(Date date) {
                // Each pick updates both the submitted date, through the setter, and the field
                // that seeds the next opening of the picker.
                if (type == 0) {
                    setStartTime(date);
                    startDate = date;
                }
                else if (type == 1) {
                    setEndTime(date);
                    endDate = date;
                }
            }
        });
    }

    public String getMonthDay(long l) {
        Date date = new Date(l);
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.format_mm_dd),
                Locale.CHINA);

        return formatter.format(date);
    }

    /**
     * Calendar.DAY_OF_WEEK values "1" to "7" map to week_day entries 0 to 6, with Calendar
     * counting Sunday as 1. Any other input returns just the two leading spaces.
     */
    public static String getWeekString(String m) {
        String str = "  ";
        String[] weekDay = MyApplication.getContext().getResources()
                .getStringArray(R.array.week_day);
        if ("1".equals(m)) {
            str += weekDay[0];
        }
        else if ("2".equals(m)) {
            str += weekDay[1];
        }
        else if ("3".equals(m)) {
            str += weekDay[2];
        }
        else if ("4".equals(m)) {
            str += weekDay[3];
        }
        else if ("5".equals(m)) {
            str += weekDay[4];
        }
        else if ("6".equals(m)) {
            str += weekDay[5];
        }
        else if ("7".equals(m)) {
            str += weekDay[6];
        }
        return str;
    }

    private void setStartTime(Date date) {
        mStartDate = date;
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.format_mm_dd_hh_mm),
                Locale.CHINA);
        String timeString = formatter.format(date);
        mTextTimeStart.setText(timeString);
        // Applies the chosen years and recomputes the span at once, so an end before the start
        // toasts as soon as it is picked.
        setDate();
        setTimeLen(mStartDate.getTime(), mEndDate.getTime());
    }

    private void setEndTime(Date date) {
        mEndDate = date;
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.format_mm_dd_hh_mm),
                Locale.CHINA);
        String timeString = formatter.format(date);
        mTextTimeEnd.setText(timeString);
        // Same recalculation as setStartTime, so either pick can trigger the end-before-start
        // toast.
        setDate();
        setTimeLen(mStartDate.getTime(), mEndDate.getTime());
    }

    /**
     * Stores the span in seconds in mTimeLen; a negative span shows a toast and stores 0, so the
     * check in clickWithPost refuses it.
     */
    private void setTimeLen(long startTime, long endTime) {
        // The Log line below prints both instants with their years, for checking the span.
        long len = endTime - startTime;
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
        String start = dateformat.format(new Date(startTime));
        String end = dateformat.format(new Date(endTime));

        Log.e("RequestTime", start + end);
        if (len < 0) {
            Toast.makeText(RequestActivity.this, getString(R.string.endtime_less_than_starttime),
                    Toast.LENGTH_SHORT).show();
            mTimeLen = 0;
        }
        else {
            mTimeLen = len / 1000;
        }
    }

    private void clickWithCnt() {
        // Leave opens the type list; travel opens LocationActivity with request code 0. Overtime
        // has no type row, so nothing happens for it.
        if (mType == 0) {
            LeaveDialog dialog = new LeaveDialog(this, R.style.MyDialog);
            if (mLeaveStr == null) {
                mLeaveStr = getResources().getStringArray(R.array.leave_info);
            }

            dialog.setOnItemSelectedListener(new LeaveDialog.OnItemSelecetedListener() {

                @Override
                public void onSelected(int position) {
                    mLeaveType = position + 1;
                    // The list position indexes leave_info directly, while mLeaveType stores the
                    // same position plus one.
                    mTextCnt.setText(mLeaveStr[position]);
                    Log.d("dialog", mLeaveStr[position]);
                }
            });
            dialog.show();
        }
        else if (mType == 1) {
            Intent intent = new Intent(this, LocationActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 16 is read, with the extra keys "lat", "Lng" and "adress" spelled as
        // they are. Other results leave the location unchanged.
        if (16 == resultCode) {
            Bundle b = data.getExtras();
            mLat = b.getDouble("lat", 0);
            mLng = b.getDouble("Lng", 0);
            mTextCnt.setText(b.getString("adress"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // In view mode only the back button and the year labels get this listener, and the year
        // labels are made non-clickable afterwards.
        int id = v.getId();
        if (id == R.id.ac_appeal_img_back) {
            finish();
        }
        else if (id == R.id.ac_appeal_text_post) {
            clickWithPost();
        }
        else if (id == R.id.ac_appeal_text_cnt) {
            clickWithCnt();
        }
        else if (id == R.id.ac_appeal_text_time_start) {
            showDatePickerDialog(0);
        }
        else if (id == R.id.ac_appeal_text_time_end) {
            showDatePickerDialog(1);
        }
        else if (id == R.id.ac_appeal_text_time_start_year) {
            showChoseYearDialog(0);
        }
        else if (id == R.id.ac_appeal_text_time_end_year) {
            showChoseYearDialog(1);
        }
    }

    private void showChoseYearDialog(final int type) {
        ChoseYearDialog dialog = new ChoseYearDialog(this, R.style.MyDialog);

        dialog.setOnItemSelectedListener(new ChoseYearDialog.OnChoseYearItemSelecetedListener() {

            @Override
            public void onSelected(int position) {
                // Type 0 writes the start year label and any other value writes the end year
                // label. The dates themselves change only when setDate next runs.
                if (type == 0) {
                    mChoseYearStart.setText(mChoseYearStr[position]);
                }
                else {
                    mChoseYearEnd.setText(mChoseYearStr[position]);
                }
            }
        });
        dialog.show();
    }

    private void setDate() {
        // Parses each year label and stores it through Date.setYear, which takes the year minus
        // 1900. For example, the label Y becomes Y - 1900. The labels must hold digits, or
        // Integer.valueOf throws.
        mStartDate.setYear(Integer.valueOf((String) mChoseYearStart.getText()) - 1900);
        mEndDate.setYear(Integer.valueOf((String) mChoseYearEnd.getText()) - 1900);
    }
}
