/*
 * Builds one collapsible attendance section: a title with a category label and head count, then
 * staff tiles laid out four per row. The caller sets the statistics mode and company, then calls
 * one of the setContent overloads. These turn JSON records into RecordHolder entries, sort them,
 * keep each person's count in mCount and pass the ordered ids to addStaffList. addStaffList looks
 * up each staff member and calls addUserView, which places the tile in the first row or in the
 * hidden second container and picks a unit for its count. Tapping the title shows or hides every
 * row after the first.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.utils.NetDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * setTypeFlag and setCompanyId must be called before setContent, because the title array, the
 * late-minute conversion, the unit choice and the staff lookup all read those fields there.
 */
@LayoutId(id = R.layout.dept_record_item)
public class DeptRecordItem extends FinalView implements View.OnClickListener {

	@ViewId(id = R.id.dept_record_item_title)
	private TextView mTextTitle;

	@ViewId(id = R.id.dept_arraw)
	private ImageView mDeptArraw;

	@ViewId(id = R.id.dept_record_item_cnt)
	private LinearLayout mLayoutCnt;

	@ViewId(id = R.id.dept_record_item_cnt_two)
	private LinearLayout mLayoutCntTwo;

	@ViewId(id = R.id.dept_record_item_title_layout)
	private RelativeLayout mDeptTitleLayout;

	/**
	 * Row currently being filled; addUserView replaces it with a new horizontal LinearLayout each
	 * time it reaches a higher row index.
	 */
	private LinearLayout mLayout;

	/**
	 * Staff id as a decimal string mapped to that person's count. setContent fills it before any
	 * tile is built, because addUserView reads it. A repeated id keeps the count of its last
	 * occurrence in sorted order.
	 */
	private HashMap<String, Integer> mCount = new HashMap<String, Integer>();

	private List<RecordHolder> mCounts = new ArrayList<RecordHolder>();

	/**
	 * Highest row index created so far; -1 means no row exists yet, so the first tile always opens
	 * row 0.
	 */
	private int mIndex = -1;

	/**
	 * Screen width in pixels, used as the width of every row.
	 */
	private int mWidth = 0;

	private int colorType = 0; // 颜色标签

	private int mTypeFlag = 0;// mTypeFlag =0 标识月统计， mTypeFlag =1标识今日统计

	private int mCompanyId = 0;

	/**
	 * Labels indexed by the category type when mTypeFlag is 0; with eight entries, type must be 0
	 * to 7.
	 */
	private String[] mStrMonthTitle = new String[] {
			mContext.getString(R.string.late),
			mContext.getString(R.string.leave),
			mContext.getString(R.string.overtime),
			mContext.getString(R.string.evection),

			mContext.getString(R.string.be_on_duty_unclock),
			mContext.getString(R.string.off_duty_unclock),
			mContext.getString(R.string.evection_unclock),
			mContext.getString(R.string.at_duty_everyday) };

	/**
	 * Labels indexed by type when mTypeFlag is 1; with eleven entries, type runs from 0 to 10.
	 */
	private String[] mStrDayTitle = new String[] {
			mContext.getString(R.string.late),
			mContext.getString(R.string.leave),
			mContext.getString(R.string.overtime),
			mContext.getString(R.string.evection),
			mContext.getString(R.string.be_on_duty_not_clock),
			mContext.getString(R.string.off_duty_not_clock),
			mContext.getString(R.string.evection_unclock),
			mContext.getString(R.string.be_on_duty_normal_clock),
			mContext.getString(R.string.off_duty_normal_clock),
			mContext.getString(R.string.be_on_duty_not_clock),
			mContext.getString(R.string.off_duty_not_clock) };

	/**
	 * Rank labels for the first three positions in the daily type 7 list.
	 */
	private String[] mStrUserTag = new String[] {
			mContext.getString(R.string.first),
			mContext.getString(R.string.second),
			mContext.getString(R.string.third) };

	public void setTypeFlag(int mTypeFlag) {
		this.mTypeFlag = mTypeFlag;
	}

	public void setCompanyId(int mCompanyId) {
		this.mCompanyId = mCompanyId;
	}

	/**
	 * Shared by both setContent overloads; its mode is reset to 0 before every sort.
	 */
	private MyComparator mComp = new MyComparator();

	/**
	 * State for the next tap: true means the next tap expands.
	 */
	private Boolean isClick = true;

	public DeptRecordItem(Context context) {
		super(context);
		initView();
		stepView();
	}

	private void initView() {
		mWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Rows after the first start hidden, so only the first four tiles show until the title is
		// tapped.
		mLayoutCntTwo.setVisibility(View.GONE);
	}

	private void stepView() {
		mDeptTitleLayout.setOnClickListener(this);
	}

	private void addUserView(StaffInfo info) {
		AddressUser item = new AddressUser(mContext);
		item.setColorType(colorType);
		item.setLeaderFlag(false);
		item.setContent(info);
		int staffId = info.getStaffId();
		// Count that setContent stored for this staff id, unboxed into an int.
		int count = mCount.get(staffId + "");
		// 每行四人，第一行之后的放入可展开的布局
		int flag = info.getFlag() / 4;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each tile takes a quarter of the row's weight sum of 1, so a short row leaves empty
		// space on the right.
		params.weight = 0.25f;
		// Flag is the tile's position in the sorted list, so positions 0-3 share row 0 and 4-7
		// share row 1. For example, position 5 gives 5 / 4 = 1, which exceeds mIndex 0 and opens a
		// new row in mLayoutCntTwo. A position whose staff lookup failed is still used up, so a
		// row can hold fewer than four tiles.
		if (flag > mIndex) {
			mIndex = flag;
			mLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayout.setGravity(Gravity.LEFT);
			mLayout.setWeightSum(1);
			mLayout.setOrientation(LinearLayout.HORIZONTAL);
			if (mIndex == 0) {
				mLayoutCnt.addView(mLayout, layoutParams);
			} else if (mIndex > 0) {
				mLayoutCntTwo.addView(mLayout, layoutParams);
			}

		}

		// Daily mode: late (type 0) shows minutes, types 1 to 3 show hours, and types 4 to 7 pass
		// -1 with the minute label; any other type sets no count.
		if (mTypeFlag == 1) {// mTypeFlag =0 标识月统计， mTypeFlag =1标识今日统计
			if (this.colorType == 0) {
				// 迟到的个人
				item.setCount(count, mContext.getString(R.string.minute));
			} else if (this.colorType == 4 || this.colorType == 5
					|| this.colorType == 6 || this.colorType == 7) {
				item.setCount(-1, mContext.getString(R.string.minute));
			} else if (this.colorType == 1 || this.colorType == 2
					|| this.colorType == 3) {
				item.setCount(count, mContext.getString(R.string.hour));
			}
		} else {
			// Monthly mode: types 1 to 3 use hours, type 7 has no unit, and every other type
			// counts times.
			if (this.colorType == 0) {
				// 迟到的个人
				item.setCount(count, mContext.getString(R.string.number_of_times));
			} else if (this.colorType == 1 || this.colorType == 2
					|| this.colorType == 3) {
				item.setCount(count, mContext.getString(R.string.hour));
			} else if (this.colorType == 7) {
				item.setCount(count, "");
			} else {
				item.setCount(count, mContext.getString(R.string.number_of_times));
			}
		}

		// Only in the daily type 7 list, positions 0 to 2 get the rank labels from mStrUserTag.
		if (mTypeFlag == 1 && this.colorType == 7) {
			// 标记first second three
			if (info.getFlag() <= 2)
				item.setTag(mStrUserTag[info.getFlag()]);
		}

		item.setFlag(48);
		// Tiles go into whichever row mLayout holds, so rows fill in call order.
		mLayout.addView(item.getView(), params);
	}

	public void clickWithImg() {
	}

	public void setTitle(String str) {
		mTextTitle.setText(str);
	}

	public void setColorType(int colorType) {
		this.colorType = colorType;
	}

	/**
	 * Parses each record's staffId and count, plus clockTime if present, then sorts the records
	 * and builds the tiles. A missing staffId or count throws JSONException, which is printed and
	 * skips the rest of the method, including tile building.
	 */
	public void setContent(JSONArray array, int type) {
		try {
			int len = array.length();
			// Four or fewer people fit in the first row, so the arrow is hidden and the title
			// stops toggling.
			if (len <= 4) {
				mDeptArraw.setVisibility(View.GONE);
				mDeptTitleLayout.setClickable(false);
			}

			this.colorType = type;
			if (mTypeFlag == 0) {// mTypeFlag =0 标识月统计， mTypeFlag =1标识今日统计
				setTitle(mStrMonthTitle[type] + "  " + len + " "
						+ mContext.getString(R.string.people));
			} else if (mTypeFlag == 1) {
				setTitle(mStrDayTitle[type] + "  " + len + " "
						+ mContext.getString(R.string.people));
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				int staffId = obj.getInt("staffId");
				RecordHolder holder = new RecordHolder();
				int count = obj.getInt("count");
				// optLong yields 0 when clockTime is absent, so such records come first under
				// clock-time ordering.
				long clockTime = obj.optLong("clockTime");
				// For today's late list the count is replaced with whole minutes late. Clocking in
				// 750000 ms after workTime gives 750000 / 60000 = 12, and any partial minute is
				// dropped.
				if (type == 0 && mTypeFlag == 1) {
					// 今日迟到时间转成分钟
					long workTime = obj.getLong("workTime");
					long clTime = obj.getLong("clockTime");
					count = (int) ((clTime - workTime) / (1000 * 60));
				}
				holder.id = staffId;
				holder.count = count;
				holder.clockTime = clockTime;

				mCounts.add(holder);
			}
			// The default ordering puts the highest count first.
			mComp.setComType(0);
			if (type == 7 || type == 8) {// 打卡时间升序排序
				mComp.setComType(1);
			}
			Collections.sort(mCounts, mComp);

			// The ids are joined into JSON array text such as [12,7,30], which addStaffList parses
			// again; an empty list gives [] and no tiles.
			String str = "[";
			for (int i = 0; i < mCounts.size(); i++) {
				if (i == 0) {
					str += mCounts.get(i).id;
				} else {
					str += ("," + mCounts.get(i).id);
				}

				mCount.put(mCounts.get(i).id + "", mCounts.get(i).count);
			}
			str += "]";
			addStaffList(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 合并两组记录后排序展示
	 */
	public void setContent(JSONArray array, JSONArray array2, int type) {
		try {
			// The head count and the four-per-row check cover both arrays together; for example, 3
			// + 2 = 5 keeps the arrow. Records from both arrays are merged into one list before
			// sorting.
			int len = array.length() + array2.length();
			if (len <= 4) {
				mDeptArraw.setVisibility(View.GONE);
				mDeptTitleLayout.setClickable(false);
			}

			this.colorType = type;
			if (mTypeFlag == 0) {// mTypeFlag =0 标识月统计， mTypeFlag =1标识今日统计
				setTitle(mStrMonthTitle[type] + "  " + len + " "
						+ mContext.getString(R.string.people));
			} else if (mTypeFlag == 1) {
				setTitle(mStrDayTitle[type] + "  " + len + " "
						+ mContext.getString(R.string.people));
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				int staffId = obj.getInt("staffId");
				RecordHolder holder = new RecordHolder();
				int count = obj.getInt("count");
				long clockTime = obj.optLong("clockTime");
				if (type == 0 && mTypeFlag == 1) {
					// 今日迟到时间转成分钟
					long workTime = obj.getLong("workTime");
					long clTime = obj.getLong("clockTime");
					count = (int) ((clTime - workTime) / (1000 * 60));
				}
				holder.id = staffId;
				holder.count = count;
				holder.clockTime = clockTime;

				mCounts.add(holder);
			}

			for (int i = 0; i < array2.length(); i++) {
				JSONObject obj = array2.getJSONObject(i);
				int staffId = obj.getInt("staffId");
				RecordHolder holder = new RecordHolder();
				int count = obj.getInt("count");
				long clockTime = obj.optLong("clockTime");
				if (type == 0 && mTypeFlag == 1) {
					// 今日迟到时间转成分钟
					long workTime = obj.getLong("workTime");
					long clTime = obj.getLong("clockTime");
					count = (int) ((clTime - workTime) / (1000 * 60));
				}
				holder.id = staffId;
				holder.count = count;
				holder.clockTime = clockTime;

				mCounts.add(holder);
			}

			mComp.setComType(0);
			if (type == 7 || type == 8) {// 打卡时间升序排序
				mComp.setComType(1);
			}
			Collections.sort(mCounts, mComp);
			String str = "[";
			for (int i = 0; i < mCounts.size(); i++) {
				if (i == 0) {
					str += mCounts.get(i).id;
				} else {
					str += ("," + mCounts.get(i).id);
				}
				mCount.put(mCounts.get(i).id + "", mCounts.get(i).count);
			}
			str += "]";
			addStaffList(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves each id to a StaffInfo through NetDataUtils and gives it its index as flag, which
	 * addUserView uses for both the row and the rank label.
	 */
	private void addStaffList(String str) {
		if (!str.equals("[]")) {
			try {
				JSONArray array = new JSONArray(str);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						int companyId = mCompanyId;
						if (0 == mCompanyId) {
							// 未指定公司时使用当前用户所在公司
							companyId = MyUserInfo.getUserInfo().getCompanyId();
						}
						StaffInfo info = NetDataUtils.getStaffInfo(
								array.getInt(i), companyId);
						// A null lookup is logged and skipped, but the index i still advances.
						if (info != null) {
							info.setFlag(i);
							addUserView(info);
						} else {
							Log.e("test", "get staffInfo erro staffId:"
									+ array.getInt(i) + "-" + "companyId:"
									+ mCompanyId);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public int Px2Dp(Context context, float pxValue) {
		// Dividing by the density and adding 0.5 before truncating rounds to the nearest dp: 100
		// px at density 1.5 gives 66.67 + 0.5, which becomes 67.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 展开或收起超过一行的人员布局
	 */
	private void showclockingInDetails(boolean isShow) {

		// The arrow points up while expanded and down while collapsed.
		int rid = R.drawable.depat_arrow_up;

		if (!isShow) {
			mLayoutCntTwo.setVisibility(View.GONE);
			rid = R.drawable.depat_arrow_down;
		} else {
			mLayoutCntTwo.setVisibility(View.VISIBLE);
		}
		mDeptArraw.setImageResource(rid);
	}

	@Override
	public void onClick(View v) {
		// The first tap expands, because isClick starts as true; each later tap flips the state.
		showclockingInDetails(isClick);

		isClick = !isClick;
	}

	public class MyComparator implements Comparator<RecordHolder> {

		private int comType = 0;

		/**
		 * 0 按次数降序，1 按打卡时间升序
		 */
		public void setComType(int type) {
			comType = type;
		}

		@Override
		public int compare(RecordHolder p1, RecordHolder p2) {
			int flag = 1;
			if (comType == 0) {
				if (p1.count < p2.count) {
					flag = 1;
				} else if (p1.count == p2.count) {
					flag = 0;
				} else if (p1.count > p2.count) {
					flag = -1;
				}
			} else {
				if (p1.clockTime < p2.clockTime) {
					flag = -1;
				} else if (p1.clockTime == p2.clockTime) {
					flag = 0;
				} else if (p1.clockTime <= p2.clockTime) {
					flag = 0;
				}
			}
			return flag;
		}

	}

	/**
	 * Sort entry for one record: the staff id, the count shown on the tile, and the clock time
	 * used for time ordering.
	 */
	public class RecordHolder {
		public int id;
		public int count;
		public long clockTime;
	}

}
