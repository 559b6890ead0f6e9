/*
 * Shows a staff profile screen and, for the signed-in user's own profile, lets them change fields
 * such as email, birthday, hometown, sex and avatar and submit them. onCreate calls steupView,
 * which binds the views and then calls setContent; setContent picks the record from the "flag"
 * extra (0 for the user's own data, 48 for the staff id in the "staff" extra), fills the views and
 * wires listeners, and initView then adds listeners based on the same flag. Saving runs
 * updateInfo, then updateImg when a new avatar was picked, then updateAccount, and finally
 * saveSuccess, which copies the submitted values into the shared MyUserInfo object and writes it
 * out through XmlInfo. Same-age and same-hometown counts come from static queries on the local
 * staffinfo table, using a Province table in city_info.db to shorten the hometown.
 */
package com.eldavo.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.core.BaseActivity;
import com.eldavo.app.core.HttpNetCore;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.CompanyInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.net.UpdateAccount;
import com.eldavo.app.net.NetBaseResult;
import com.eldavo.app.net.NetResultListener;
import com.eldavo.app.sort.SortModel;
import com.eldavo.app.utils.Constats;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.utils.NetDataUtils;
import com.eldavo.app.views.dialog.DateTimePickerDialog;
import com.eldavo.app.views.dialog.SelectImgDialog;
import com.eldavo.app.views.dialog.SelectSexDialog;
import com.eldavo.app.widgets.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * 用户个人信息界面
 * 
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener
{
	private EditText mTextName;
	private TextView mTextDpat;
	private TextView mTextJob;
	private TextView mTextStaffId;
	private TextView mTextPhone;
	private TextView mTextCmail;
	private EditText mEditEmail;
	private TextView mTextBirth;
	private TextView mTextAddr;
	private TextView mTextSave;
	private ImageView mImgBack;
	private ImageView mImgTel;
	private ImageView mImgSex;
	private TextView mTextJointime;
	private TextView mTextSex;
	private TextView mSameAge;
	private TextView mvillagers;
	private LinearLayout mLayoutStaff, mLayoutCemail, mLayoutSeparate, mLayoutJionTime, mLayoutSeparate2 ,mLayoutSameAge,mLayoutVillagers;
	
	private CircleImageView mImgHead;

	// 更新用户信息类，主要保存新的用户信息
	private UpdateAccount mUpdate;

	/**
	 * Record shown on screen, set in setContent before any listener is wired; the sex dialog
	 * changes its sex in place, and updateAccount reads that value back.
	 */
	private StaffInfo mStaff;;
	/**
	 * Decoded avatar picked through CutImgActivity; the previous one is recycled when replaced,
	 * and the last one is recycled in onDestroy.
	 */
	private Bitmap mBitmap;
	/**
	 * Path of a newly picked avatar file; when non-empty, updateInfo uploads it before sending the
	 * account update.
	 */
	private String mHeadPic;
	private ProgressDialog progDialog = null;
	private SelectSexDialog mDialogSex = null;

	/**
	 * Copy of the "flag" extra. setContent may reset 48 to 0 when the loaded record is the user's
	 * own, and initView, onClick and onResume branch on the updated value.
	 */
	private int flag = 0;
	/**
	 * From the "revel" extra; when true, a successful save opens RelveActivity only if name,
	 * mobile and sex are all set.
	 */
	private boolean mRevel = false;
	
	/**
	 * Set from the query counts in setContent; on the own-profile path a 0 hides the row instead
	 * of making it clickable.
	 */
	private int mVillagersFlag = 0;//等于零，表示没有老乡，等于1有老乡
	private int mSameAgeFlag = 0;//等于零，表示没有同一年龄，等于1有同一年龄
	private RelativeLayout mLayoutPhone;
	private ImageView mImageArrowPhone;
	private ImageView mImageArrowBirthday;
	private ImageView mImageArrowHome;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_user_info);

		// steupView must run first: it binds the views and calls setContent, which sets flag, and
		// initView reads flag to choose which arrows and listeners to add.
		steupView();
		initView();
		
		
	}

	/**
	 * Binds the view fields from activity_user_info and then fills them through setContent, so no
	 * code that touches a view may run before this.
	 */
	private void steupView()
	{
		mTextName = (EditText) findViewById(R.id.ac_user_info_text_name);
		mTextDpat = (TextView) findViewById(R.id.ac_user_info_text_dpat);
		mTextJob = (TextView) findViewById(R.id.ac_user_info_text_job);
		mTextPhone = (TextView) findViewById(R.id.ac_user_info_text_phone);
		mTextCmail = (TextView) findViewById(R.id.ac_user_info_text_cemail);
		mEditEmail = (EditText) findViewById(R.id.ac_user_info_text_email);
		mTextBirth = (TextView) findViewById(R.id.ac_user_info_text_birthday);
		mTextAddr = (TextView) findViewById(R.id.ac_user_info_text_address);
		mTextSave = (TextView) findViewById(R.id.ac_user_info_text_save);
		mImgBack = (ImageView) findViewById(R.id.ac_user_info_img_back);
		mTextStaffId = (TextView) findViewById(R.id.ac_user_info_text_staffid);
		mImgHead = (CircleImageView) findViewById(R.id.ac_user_info_img_head);
		mImgSex = (ImageView) findViewById(R.id.ac_user_info_img_sex);
		mTextJointime = (TextView) findViewById(R.id.ac_user_info_text_jointime);
		mImgTel = (ImageView) findViewById(R.id.ac_user_info_img_tel);
		mTextSex = (TextView) findViewById(R.id.ac_user_info_text_sex);
		mSameAge = (TextView) findViewById(R.id.ac_user_info_text_same_age);
		mvillagers = (TextView) findViewById(R.id.ac_user_info_text_villagers);
		
		mLayoutStaff = (LinearLayout)findViewById(R.id.linearLayout2);
		mLayoutCemail = (LinearLayout)findViewById(R.id.linearLayout5);
		mLayoutSeparate = (LinearLayout)findViewById(R.id.linearLayout10);
		mLayoutJionTime = (LinearLayout)findViewById(R.id.linearLayout21);
		mLayoutSeparate2 = (LinearLayout)findViewById(R.id.linearLayout8);
		mLayoutSameAge = (LinearLayout)findViewById(R.id.same_age);
		mLayoutVillagers = (LinearLayout)findViewById(R.id.villagers);
		
		mImageArrowPhone = (ImageView)findViewById(R.id.image_arrow_phone);
		mImageArrowBirthday = (ImageView)findViewById(R.id.image_arrow_birthday);
		mImageArrowHome = (ImageView)findViewById(R.id.image_arrow_home);
		mLayoutPhone = (RelativeLayout)findViewById(R.id.layout_phone);
		// setContent may call finish and return early when the requested staff record is missing;
		// onCreate still goes on into initView afterwards.
		setContent();
	}
	
	/***
	 * 获取与我同省份的老乡员工
	 * @return ModeQueryList
	 */
	public static ModeQueryList getListOfVillagers(){
		// Returns null when the user has no hometown. Otherwise the hometown is cut down to the
		// first province name it contains, and staff whose hometown starts with that name are
		// selected; if no province matches, the full hometown string is used as the prefix.
		ModeQueryList mQueryList = null;
		
		// Province names come from city_info.db in the app's files directory, opened read-write.
		String path = MyApplication.getContext().getFilesDir().getPath() + "/city_info.db";
		SQLiteDatabase database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		if (database != null) {
			String myAddress = MyUserInfo.getUserInfo().getHometown();
			if (!TextUtils.isEmpty(MyUserInfo.getUserInfo().getHometown())) {
				// Walks the Province rows in cursor order and stops at the first name contained in
				// the hometown, so when two names both match, the row order decides which one is
				// used.
				Cursor sor = database.query("Province", new String[]{"Name"}, null, null, null, null, null);
				if  (sor != null) {
					if (sor.moveToFirst()) {
						do {
							String name = sor.getString(sor.getColumnIndex("Name"));
							if (myAddress.contains(name)) {
								myAddress = name;
								break;
							}
						} while (sor.moveToNext() );
					}
				}
			
				if (sor != null) {
					sor.close();
				}
				/**取出公司信息*/
				CompanyInfo com = CompanyInfo.getCompanyInfo();
				// Selects by hometown prefix and leaves out the current user, rows with staffId 0,
				// other companies, deleted rows and status 2. Single quotes in the prefix are
				// doubled so the value stays inside the SQL string literal.
				mQueryList = ModelQuery.findList("select * from staffinfo where hometown like '" + myAddress.replace("'", "''") + "%'" + " and " + "userId != " + MyUserInfo.getUserInfo().getUserId() + " and " + " staffId != 0 and companyId =" + com.getCompanyId() + " and deleted = 0 and status != 2", StaffInfo.class);
			}
			// The database is closed whether or not a hometown was set; the cursor was already
			// closed above.
			if (database != null) {
				database.close();
			}
		}
		
		return mQueryList;
	}
	
	/***
	 * 获取跟我同一年龄的员工
	 * @return ModeQueryList
	 */
	public static ModeQueryList getListOfSameAge(){
		// Matches on birth year only: the text before the first '-' in the user's birthday, e.g.
		// 1990-05-12 gives the prefix 1990, so every staff birthday starting with 1990 counts.
		// Returns null when the user has no birthday.
		ModeQueryList mQueryList = null;
		CompanyInfo com = CompanyInfo.getCompanyInfo();
		if (!TextUtils.isEmpty(MyUserInfo.getUserInfo().getBirthday())) {
			String birdaydayYear = MyUserInfo.getUserInfo().getBirthday().split("-")[0];
			
			// Applies the same exclusions as getListOfVillagers: the current user, staffId 0,
			// other companies, status 2 and deleted rows.
			mQueryList = ModelQuery.findList("select * from staffinfo where birthday like '" + birdaydayYear.replace("'", "''") + "%'" + " and " + "userId != " + MyUserInfo.getUserInfo().getUserId()+ " and " + " staffId != 0 and companyId =" + com.getCompanyId() +" and status != 2 and deleted = 0", StaffInfo.class);
		}
		
		return mQueryList;
	}

	/**
	 * 将用户信息转换为员工信息
	 * @return StaffInfo
	 */
	private StaffInfo userInfoToStaffInfo() {
		// Fallback record built from the signed-in user's data when no staff row exists. Position,
		// employee id, company email and entry time are not copied, so they keep whatever a new
		// StaffInfo holds.
		StaffInfo mStaffInfo = new StaffInfo();
		mStaffInfo.setAvatar(MyUserInfo.getUserInfo().getAvatar());
		mStaffInfo.setBirthday(MyUserInfo.getUserInfo().getBirthday());
		mStaffInfo.setCompanyId(MyUserInfo.getUserInfo().getCompanyId());
		mStaffInfo.setCreateTime(MyUserInfo.getUserInfo().getCreateTime());
		mStaffInfo.setDeleted(MyUserInfo.getUserInfo().getDeleted());
		mStaffInfo.setDeptId(MyUserInfo.getUserInfo().getDepatId());
		mStaffInfo.setUser_email(MyUserInfo.getUserInfo().getEmail());
		mStaffInfo.setHometown(MyUserInfo.getUserInfo().getHometown());
		mStaffInfo.setSex(MyUserInfo.getUserInfo().getSex());
		mStaffInfo.setStaffId(MyUserInfo.getUserInfo().getStaffId());
		mStaffInfo.setMotto(MyUserInfo.getUserInfo().getMotto());
		mStaffInfo.setName(MyUserInfo.getUserInfo().getName());
		mStaffInfo.setPhone(MyUserInfo.getUserInfo().getPhone());
		mStaffInfo.setUserId(MyUserInfo.getUserInfo().getUserId());
		return mStaffInfo;
	}

	/**
	 * 显示员工信息
	 */
	private void setStaffInfo() {
		// Looks up the user's own staff row by staffId and falls back to userInfoToStaffInfo, so
		// mStaff is non-null after this call.
		mStaff = NetDataUtils
				.getStaffInfo(MyUserInfo.getUserInfo().getStaffId());
		if (mStaff == null) {
			mStaff = userInfoToStaffInfo();
		}
	}

	private void setContent() {

		flag = getIntent().getIntExtra("flag", 0);
		// The companyId extra defaults to the user's own company and is used only on the flag 48
		// path.
		int companyId = getIntent().getIntExtra("companyId", MyUserInfo.getUserInfo().getCompanyId());
		mRevel = getIntent().getBooleanExtra("revel", false);
		/**
		 * 获取员工Id
		 */
		if (flag == 0) {
			setStaffInfo();
		} else if (flag == 48) {
			// The staff id from the "staff" extra, default 0, is looked up within the given
			// company; a missing record shows an error toast and closes the screen.
			int staffId = getIntent().getIntExtra("staff", 0);
			mStaff = NetDataUtils.getStaffInfo(staffId,companyId);

			if (mStaff == null) {
				Toast.makeText(this,
						R.string.ac_user_info_staff_erros, Toast.LENGTH_SHORT).show();
				finish();
				// The return stops setContent from using a null mStaff below; finish alone does
				// not end the method.
				return;
			}
			// Opening one's own record through this path is handled as flag 0: the own record is
			// reloaded and flag is reset, so the editable layout is used.
			if (mStaff.getUserId() == MyUserInfo.getUserInfo().getUserId()) {
				setStaffInfo();
				flag = 0;
			}
		}
		
		// InitUtils.hasStaff shows or hides all seven layout groups together.
		if (InitUtils.hasStaff) {
			mLayoutStaff.setVisibility(View.VISIBLE);
			mLayoutCemail.setVisibility(View.VISIBLE);
			mLayoutSeparate.setVisibility(View.VISIBLE);
			mLayoutJionTime.setVisibility(View.VISIBLE);
			mLayoutSeparate2.setVisibility(View.VISIBLE);
			mLayoutSameAge.setVisibility(View.VISIBLE);
			mLayoutVillagers.setVisibility(View.VISIBLE);
		}else {
			mLayoutStaff.setVisibility(View.GONE);
			mLayoutCemail.setVisibility(View.GONE);
			mLayoutSeparate.setVisibility(View.GONE);
			mLayoutJionTime.setVisibility(View.GONE);
			mLayoutSeparate2.setVisibility(View.GONE);
			mLayoutSameAge.setVisibility(View.GONE);
			mLayoutVillagers.setVisibility(View.GONE);
		}
		//1.有公司2.从聊天界面点击头像昵称进来(不管有无公司)
		if (InitUtils.hasStaff || flag == 48) {
			// Filled when the user has a company or another person's record is shown. The same-age
			// and hometown counts below are always computed here, even on the flag 48 path, which
			// hides those rows further down.
			mTextJob.setText(mStaff.getPostion());
			mTextStaffId.setText(mStaff.getEmployeeId() + "");
			mTextCmail.setText(mStaff.getEmail());
			//displaySameAge
			ModeQueryList list = getListOfSameAge();
			// Counts are for the signed-in user, not for mStaff; a null list, meaning no birthday
			// is set, is shown as 0 people. The list is closed once its count is read.
			if (list != null) {
				mSameAge.setText(list.getCount()+"人");
				if (list.getCount() == 0 ) {
					mSameAgeFlag = 0;
				}else {
					mSameAgeFlag = 1;
				}
				list.close();
			}else {
				mSameAge.setText("0"+"人");
				mSameAgeFlag = 0;
			}
			//displayVillager
			list = getListOfVillagers();
			// Same handling for hometown colleagues; a null list means the user has no hometown
			// set.
			if (list != null) {
				mvillagers.setText(list.getCount()+"人");
				if (list.getCount() == 0) {
					mVillagersFlag = 0;
				}else {
					mVillagersFlag = 1;
				}
				list.close();
			}else {
				mvillagers.setText("0"+"人");
				mVillagersFlag = 0;
			}
			
			//配置界面1：有公司或者从聊天界面点击头像昵称进来没有公司---进行性别设置不可更改
			mImgSex.setEnabled(false);
			// Name and the sex icon are disabled in this branch, and onClick also ignores the sex
			// icon while hasStaff is true.
			mTextName.setEnabled(false);
			//点击头像进入看到他人信息（没有设置性别时默认为男）
			if (mStaff.getSex() == 0) {
				// An unset sex (0) is changed to 1 on mStaff itself, which shows the boy icon, so
				// a later save sends 1 instead of stopping at the select-sex prompt.
				mStaff.setSex(1);
				
			}
			// setSexImg shows the icon and hides the sex text row.
			setSexImg();
		} else {
			// 没有公司时，已设置性别才显示性别图标
			if (mStaff.getSex() != 0) {
				// With no company and no sex set, setSexImg is skipped, so the icon and the sex
				// text keep their layout visibility.
				setSexImg();
			}
		}
		//点击头像进入的显示用户信息
		if(!TextUtils.isEmpty(mStaff.getAvatar())){
			// ImageLoader loads the avatar URL into the round view in the background; with no URL
			// the layout's default image stays.
			ImageLoader.getInstance().displayImage(mStaff.getAvatar(), mImgHead);	
		}
		// Position is set again here on every path, and an empty position hides its row.
		if (TextUtils.isEmpty(mStaff.getPostion())) {
			mTextJob.setVisibility(View.GONE);
		}else {
			mTextJob.setText(mStaff.getPostion());
		}
		
		setDepatName(mStaff.getDeptId());
		
		mTextAddr.setText(mStaff.getHometown());
		// Shows the stored phone field; onResume replaces it with the user's mobile number when
		// flag is 0.
		mTextPhone.setText(mStaff.getPhone());
		mEditEmail.setText(mStaff.getUser_email());
		
		
		long createTime = 0l;
		// getEntryTime is in milliseconds. A value of 0 or less is replaced by the current time,
		// so today's date is shown.
		if (mStaff.getEntryTime() > 0) {
			 createTime = mStaff.getEntryTime();
		} else {
			createTime= System.currentTimeMillis();
		}
		mTextJointime.setText(NetDataUtils.getYearMonthDayString(createTime));
		// Receives the possibly reset flag, so one's own profile shows the full birthday.
		setBirthday(flag);
		
		// Read-only mode for another person: save is hidden, name and email are disabled, and the
		// same-age and hometown rows are hidden, since their counts were computed for the
		// signed-in user.
		if (flag == 48) {// 普通员工查看别人

			mTextName.setEnabled(false);
			/** 员工查看别人邮箱仅仅显示，不能修改 */
			mEditEmail.setEnabled(false);
			mTextSave.setVisibility(View.GONE);
			/** 员工查看别人电话号码 */
			mImgTel.setOnClickListener(this);
			/**屏蔽年龄，老乡*/
			mLayoutSameAge.setVisibility(View.GONE);
			mLayoutVillagers.setVisibility(View.GONE);
		} else {
			/** 设置员工个人资料 */
			mImgTel.setVisibility(View.INVISIBLE);
			// Own profile: the call icon is made invisible but keeps its space, and the editable
			// fields get click handlers.
			mTextAddr.setOnClickListener(this);
			mImgHead.setOnClickListener(this);
			mImgSex.setOnClickListener(this);
			mTextSex.setOnClickListener(this);
			
			//老乡
			if (mVillagersFlag != 0) {
				// A count of 0 hides the row; otherwise tapping it opens UserFindActivity.
				mvillagers.setOnClickListener(this);
			}else {
				mLayoutVillagers.setVisibility(View.GONE);
			}
			//同龄X人
			if (mSameAgeFlag != 0) {
				mSameAge.setOnClickListener(this);
			}else {
				mLayoutSameAge.setVisibility(View.GONE);
			}
			
			if (TextUtils.isEmpty(mStaff.getHometown())) {
				// A placeholder prompt fills an empty hometown; updateAccount treats this exact
				// text as empty.
				mTextAddr.setText(getString(R.string.select_native_place));
			}
			
			mTextBirth.setOnClickListener(this);
		}

		/** 员工查看别人电话号码或者自己修改电话号码 */
		mTextPhone.setOnClickListener(this);
		if (TextUtils.isEmpty(mStaff.getName())) {
			mTextName.setText("");
		}else
		{
			mTextName.setText(mStaff.getName());
		}
		
	}

	private void setBirthday(int flag) {
		// For another person only month and day are shown, e.g. 1990-05-12 becomes 05-12. Values
		// that don't split into exactly three parts are shown as stored, and empty or single-space
		// values become a space.
		if (flag == 48) {
			if (TextUtils.isEmpty(mStaff.getBirthday())
					|| mStaff.getBirthday().equals(" ")) {
				mTextBirth.setText(" ");
			} else {
				String[] birthdayArr = mStaff.getBirthday().split("-");
				if (birthdayArr.length == 3) {
					mTextBirth.setText(birthdayArr[1] + "-" + birthdayArr[2]);
				} else {
					mTextBirth.setText(mStaff.getBirthday());
				}
			}
		} else {
			// The own profile shows the full stored birthday, which updateAccount later reads back
			// from this view and submits.
			mTextBirth.setText((mStaff.getBirthday()));
		}

	}

	/**
	 * 设置部门名
	 * @param deptId
	 */
	private void setDepatName(int deptId) {
		// An unknown department id clears and hides the department row.
		DepartInfo depat = NetDataUtils.getDeptInfo(deptId);
		if (depat != null) {
			mTextDpat.setText(depat.getName());
		} else {
			mTextDpat.setText("");
			mTextDpat.setVisibility(View.GONE);
		}

		// 当公司部门名过长则字体变小
	
		mTextDpat.post(new Runnable() {

			@Override
			public void run() {
				// Posted so it runs after layout, when getLineCount reflects the real wrapping; a
				// name that takes two or more lines is shrunk to 12sp.
				if (mTextDpat.getLineCount() >= 2) {
					mTextDpat.setTextSize(12);
				}
			}
		});

	}

	/**
	 * 向服务器上传个人信息
	 */
	private void updateAccount() {
		String userName;
		String birthday;
		String email;
		String hometown;
		// Kept in a field so saveSuccess can copy the submitted values into MyUserInfo.
		mUpdate = new UpdateAccount();
		// Values are read from the views, not from mStaff; only sex comes from mStaff, where the
		// sex dialog stores it.
		userName = mTextName.getText().toString();
		birthday = mTextBirth.getText().toString();
		email = mEditEmail.getText().toString();
		hometown = mTextAddr.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			userName = "";
		}

		// The birthday placeholder is the select_birthday string wrapped as "(*...)" and counts as
		// empty.
		if (TextUtils.isEmpty(birthday)
				|| birthday.equals("(*" + getString(R.string.select_birthday)
						+ ")")) {
			birthday = "";
		}

		if (TextUtils.isEmpty(hometown)
				|| hometown.equals(getString(R.string.select_native_place))) {
			hometown = "";
		}

		if (TextUtils.isEmpty(email)) {
			email = "";
		}

		// An invalid non-empty email stops the save. The dialog shown by updateInfo is dismissed
		// first, because it is not cancelable and would otherwise stay up.
		if (!TextUtils.isEmpty(email)) {
			if (!NetDataUtils.isEmail(email)) {
				dissmissProgressDialog();
				showMessage(getString(R.string.input_right_email_adress));
				return;
			}
		}

		// Sex 0 means unset and stops the save the same way.
		if (mStaff.getSex() == 0) {
			dissmissProgressDialog();
			showMessage(getString(R.string.select_sex));
			return;
		}
		mUpdate.setUserName(userName);
		mUpdate.setBirthday(birthday);
		mUpdate.setEmail(email);
		// Sex is sent as text; saveSuccess parses it back with Integer.parseInt.
		mUpdate.setSex(mStaff.getSex()+"");
		mUpdate.setHometown(hometown);
		// 昵称和签名这里不修改，保存成功后照原样写回
		mUpdate.setNickName(MyUserInfo.getUserInfo().getNickName());
		mUpdate.setMotto(MyUserInfo.getUserInfo().getMotto());

		// Posted with the token. The listener dismisses the dialog, then either stores the result
		// through saveSuccess or shows the server's error message.
		HttpNetCore.core.netPostToken(mUpdate, new NetResultListener() {

			@Override
			public void onResult(NetBaseResult result) {
				dissmissProgressDialog();
				if (result.erroCode == NetBaseResult.SUCCESS) {
					saveSuccess();
				} else {
					showMessage(getString(R.string.submit_failed) + "," + result.errorMsg);
				}
			}
		});

	}

	private void updateInfo() {
		// The dialog stays up until updateAccount's listener or a validation failure dismisses it.
		// With a picked avatar, the upload runs first and the account update follows in its
		// callback.
		showProgressDialog(getString(R.string.submit_prompt));
		if (TextUtils.isEmpty(mHeadPic)) {
			updateAccount();
		} else {
			updateImg();
		}
	}

	/**
	 * 更新图片
	 */
	private void updateImg() {
		// Uploads the file at mHeadPic; on success the returned avatarUrl is stored in MyUserInfo.
		// The account update runs whether or not the upload succeeded.
		HttpNetCore.core.netUploadToken(
				"/EldavoService/app/token/AccountController/uploadAvatar",
				mHeadPic, new NetResultListener() {
					
					@Override
					public void onResult(NetBaseResult result) {

						if (result.erroCode == NetBaseResult.SUCCESS) {
							try {
								// A missing avatarUrl key only logs the JSONException, and the
								// update below still runs.
								MyUserInfo.getUserInfo().setAvatar(result.object.getString("avatarUrl"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					
						updateAccount();
					}
				});

	}
	
	
	private void saveSuccess() {
		showMessage("提交成功");
		// Copies back only the submitted fields; nickname and motto get the values read at submit
		// time. The avatar URL stored by updateImg goes out in the same XmlInfo write.
		if (mUpdate != null) {
			MyUserInfo.getUserInfo().setBirthday(mUpdate.getBirthday());
			MyUserInfo.getUserInfo().setEmail(mUpdate.getEmail());
			MyUserInfo.getUserInfo().setMotto(mUpdate.getMotto());
			MyUserInfo.getUserInfo().setNickName(mUpdate.getNickName());
			MyUserInfo.getUserInfo().setName(mUpdate.getUserName());
			MyUserInfo.getUserInfo().setHometown(mUpdate.getHometown());
			
			MyUserInfo.getUserInfo().setSex(Integer.parseInt(mUpdate.getSex()));

			XmlInfo.saveInfoToXml(MyUserInfo.getUserInfo(), this, Constats.XML_USER_INFO_NAME);
		}

		// Starting and finishing activities is done on the UI thread. With revel set, moving on to
		// RelveActivity needs name, mobile and sex; otherwise the first missing item is shown in a
		// toast and the screen stays open.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mRevel) {
					String text = checkUserInfo();
					if (TextUtils.isEmpty(text)) {
						Intent intent = new Intent(UserInfoActivity.this, RelveActivity.class);
						UserInfoActivity.this.startActivity(intent);
						UserInfoActivity.this.finish();
					} else {
						Toast.makeText(UserInfoActivity.this, text, Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					UserInfoActivity.this.finish();
				}

			}
		});
	}

	/**
	 * 验证个人信息
	 * @return 空字符串表示验证通过，否则为提示信息
	 */
	private String checkUserInfo() {
		// Checks in a fixed order and reports only the first failure: name, then mobile, then sex
		// 0.
		String text = "";

		if (TextUtils.isEmpty(MyUserInfo.getUserInfo().getName())) {
			text = getString(R.string.input_name_before_revel);
		} else if (TextUtils.isEmpty(MyUserInfo.getUserInfo().getMobile())) {
			text = getString(R.string.input_mobile_before_revel);
		} else if (MyUserInfo.getUserInfo().getSex() == 0) {
			text = getString(R.string.select_sex_before_revel);
		} 

		return text;

	}

	/**
	 * 显示消息
	 * @param str
	 */
	private void showMessage(final String str)
	{
		
		// Posts the toast through runOnUiThread, so callers need not be on the UI thread.
		runOnUiThread(new Runnable()
		{
			
			@Override
			public void run()
			{
				Toast.makeText(UserInfoActivity.this, str, Toast.LENGTH_SHORT).show();
				
			}
		});
		
	}

	private void initView()
	{
		mImgBack.setOnClickListener(this);
		mTextSave.setOnClickListener(this);
		
		// Reads flag after setContent may have reset it; only the own-profile case shows the edit
		// arrows and makes the whole phone row open CaptchaActivity.
		if (flag != 48) {
			mImageArrowBirthday.setVisibility(View.VISIBLE);
			mImageArrowPhone.setVisibility(View.VISIBLE);
			mImageArrowHome.setVisibility(View.VISIBLE);
			
			mLayoutPhone.setOnClickListener(this);
		}
	}

	/**
	 * 显示ProgressDialog
	 * @param msg
	 */
	private void showProgressDialog(String msg)
	{
		// One dialog is reused across saves. It is not cancelable, so every path that follows show
		// must dismiss it.
		if (progDialog == null)
		{
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(false);
		progDialog.setMessage(msg);

		progDialog.show();
	}

	/**
	 * 消失进度条Dialog
	 */
	private void dissmissProgressDialog()
	{
		if (progDialog != null)
		{
			progDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result with code 1024 is read as a SortModel whose name becomes the hometown text;
		// the request code is not checked for it.
		if(1024 == resultCode )
		{	
			SortModel model = (SortModel) data.getExtras().getSerializable("model");
			if(model != null)//列表被清空时返回的model为空
			{
				mTextAddr.setText(model.getName());
			}	
		}else if (requestCode == 1
				&& resultCode == Constats.TAKE_HEAD_IMG_RESULUT)
		{
			// Avatar picks come from CutImgActivity on request 1, with the crop result code and a
			// "pic_path" extra.
			displayHeadImage(data.getStringExtra("pic_path"));

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		int id =  v.getId();
		if (id == R.id.ac_user_info_text_save)
		{ //保存
			updateInfo();
		} 
		else if (id == R.id.ac_user_info_img_back)
		{ //返回
			finish();
		} else if (id == R.id.ac_user_info_text_phone || id == R.id.layout_phone)
		{ //修改手机号
			// For another person a tap dials the shown number, unless the record has the user's
			// own staff id; for the own profile it opens CaptchaActivity with nextFlag 512.
			if (flag == 48) {//点击电话打电话
				if (MyUserInfo.getUserInfo().getStaffId() != mStaff.getStaffId()) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ mStaff.getPhone()));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else {
				Intent intent = new Intent(UserInfoActivity.this, CaptchaActivity.class);
				intent.putExtra("nextFlag", 512);
				startActivity(intent);
			}

		} else if (id == R.id.image_arrow_phone) {
			Intent intent = new Intent(UserInfoActivity.this, CaptchaActivity.class);
			intent.putExtra("nextFlag", 512);
			startActivity(intent);
		}else if (id == R.id.ac_user_info_text_address) {//老家
			// Started for result with request 0; the pick comes back through onActivityResult.
			Intent intent = new Intent(UserInfoActivity.this, HailFromActivity.class);
			startActivityForResult(intent, 0);

		} else if (id == R.id.ac_user_info_text_birthday) {// 生日
			clickWithDateTime();

		} else if (id == R.id.ac_user_info_img_head) {// 修改头像
			clickWithHeadImg();

		} else if (id == R.id.ac_user_info_img_tel) {
			//拨打电话
			if (!TextUtils.isEmpty(mStaff.getPhone())) {
				// ACTION_DIAL only opens the dialer with the number filled in; an empty phone does
				// nothing.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mStaff.getPhone()));
				
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				startActivity(intent);
				
			}

		} else if (id == R.id.ac_user_info_text_sex) {
			//选择性别
			showSexDialog();
			
		} else if (id == R.id.ac_user_info_img_sex) {

			// The sex icon opens the chooser only when there is no company; in the company layout
			// setContent also disables it.
			if (!InitUtils.hasStaff) {
				showSexDialog();
			}

		}else if (id == R.id.ac_user_info_text_same_age || id == R.id.ac_user_info_text_villagers) {
			// enterflag 1 is sent for the same-age row and 2 for the villagers row.
			Intent intent = new Intent(UserInfoActivity.this, UserFindActivity.class);
			if (id == R.id.ac_user_info_text_same_age) {
				intent.putExtra("enterflag", 1);
			}else {
				intent.putExtra("enterflag", 2);
			}
			startActivity(intent);
		
		}
	}


	private void showSexDialog()
	{
		// The dialog is created once and reused, and its listener is replaced on each show. A pick
		// writes sex into mStaff, which updateAccount submits.
		if (mDialogSex == null)
		{
			mDialogSex = new SelectSexDialog(this, R.style.MyDialog);
		}
		mDialogSex.setSelectedSexListener(new SelectSexDialog.SelectedSexListener()
		{

			@Override
			public void onSelected(int type)
			{
				mStaff.setSex(type);
				setSexImg();
			}
		});
		mDialogSex.setCanceledOnTouchOutside(true);
		Window dialogWindow = mDialogSex.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Bottom-centre gravity is set on the dialog window before it is shown.
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setAttributes(lp);
		mDialogSex.show();
	}

	/**
	 * 设置性别控件
	 */
	private void setSexImg()
	{
		mImgSex.setVisibility(View.VISIBLE);

		// Only 1 gives the boy icon; any other value, including 0, gives the girl icon. setContent
		// calls this only once sex is non-zero.
		if (mStaff.getSex() == 1)
		{
			mImgSex.setImageResource(R.drawable.boy_icon);
			
		} else 
		{
			mImgSex.setImageResource(R.drawable.girl_icon);
			
		}

		mTextSex.setVisibility(View.GONE);
		
	}

	private void clickWithHeadImg()
	{
		// The chosen type goes to CutImgActivity as the "flag" extra, started with request 1 so
		// onActivityResult can pick up the image.
		SelectImgDialog dialog = new SelectImgDialog(UserInfoActivity.this,
				R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setSelectImgListener(new SelectImgDialog.SelectImgListener()
		{

			@Override
			public void onSelect(int type)
			{
				cliclWithSelectedImg(type);
			}
		});
		dialog.show();

	}

	/**
	 * 点击选择哪一种模式上传
	 * @param type 对应类型头像
	 */
	private void cliclWithSelectedImg(int type)
	{
		Intent intent = new Intent(this, CutImgActivity.class);
		intent.putExtra("flag", type);
		startActivityForResult(intent, 1);
	}

	private void clickWithDateTime()
	{
		// The picker range runs from January 1 of 120 years ago through today; the 1 added to
		// MONTH turns Calendar's zero-based month into a calendar month for setEndTime.
		DateTimePickerDialog dialog = new DateTimePickerDialog(this,
				R.style.MyDialog, 0);
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		dialog.setEndTime(c.get(Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
				c.get(java.util.Calendar.DAY_OF_MONTH));
		dialog.setStartTime(c.get(Calendar.YEAR) - 120, 1, 1);
		dialog.setCurrent(120, c.get(java.util.Calendar.MONTH), 0);

		dialog.setSelected(120, c.get(java.util.Calendar.MONTH), 0);
		dialog.setDateTimeGetListener(new DateTimePickerDialog.DateTimeGetListener()
		{

			@Override
			public void onPick(Date date)
			{
				setBirthDay(date);
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	private void setBirthDay(Date date)
	{
		// Formats as yyyy-MM-dd, the same form that getListOfSameAge and setBirthday split on '-'.
		// This differs from setBirthday(int), which fills the view from mStaff.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		String timeString = formatter.format(date);
		mTextBirth.setText(timeString);
	}

	
	/**
	 * 显示图片到头像
	 * @param path
	 */
	private void displayHeadImage(String path)
	{
		if (path != null)
		{
			// mHeadPic is set only when the file decodes, so updateInfo uploads only a readable
			// image, and the previous bitmap is recycled before it is replaced. If decoding fails,
			// any earlier bitmap stays shown.
			Bitmap bit = BitmapFactory.decodeFile(path);
			if (bit != null)
			{
				mHeadPic = path;
				if (mBitmap != null)
					mBitmap.recycle();
				mBitmap = bit;
			}
			if (mBitmap != null && !mBitmap.isRecycled())
			{
				mImgHead.setImageBitmap(mBitmap);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Refreshes the phone on return, e.g. from CaptchaActivity: the own profile shows
		// MyUserInfo's mobile, and another person's profile shows the stored phone.
		if (flag == 0) {
			mTextPhone.setText(MyUserInfo.getUserInfo().getMobile());
		}else if (flag == 48) {
			mTextPhone.setText(mStaff.getPhone());
		}
		
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Frees the last decoded avatar bitmap.
		if (mBitmap != null)
			mBitmap.recycle();
	
	}
}
