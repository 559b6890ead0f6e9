/*
 * Builds the icon grid for one page of a paged menu. initData runs once in the constructor and
 * fills three SparseArray tables of MenuItemHolder entries. Each entry holds an icon, a label
 * string id, a target activity class and an int param. setContentType picks a list from the table
 * that mType selects and the page key it is given. It turns each entry into a MenuItemView and
 * places the views four to a row, each a quarter of the screen wide. mType and the listener are
 * read only when items are built, so set them before calling setContentType.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.eldavo.app.activity.AddressListActivity;
import com.eldavo.app.activity.CompanyInfoActivity;
import com.eldavo.app.activity.DeptRecordActivity;
import com.eldavo.app.activity.GpsClockActivity;
import com.eldavo.app.activity.R;
import com.eldavo.app.activity.RelveActivity;
import com.eldavo.app.activity.RequestActivity;
import com.eldavo.app.activity.SettingActivity;
import com.eldavo.app.activity.UserClockActivity;
import com.eldavo.app.activity.UserInfoActivity;
import com.eldavo.app.activity.VerifyActivity;
import com.eldavo.app.activity.WifiClockActivity;
import com.eldavo.app.core.FinalView;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.inject.ViewId;
import com.eldavo.app.utils.NetDataUtils;

import java.util.ArrayList;
import java.util.List;

@LayoutId(id = R.layout.menu_view_pager)
public class MenuView extends FinalView {

	/**
	 * Regular menu keyed by page: 0 holds the home tools and 1 holds the personal tools.
	 */
	private SparseArray<List<MenuItemHolder>> mMenuList = new SparseArray<List<MenuItemHolder>>();
	/**
	 * Used instead of mMenuList when mType is 1; it has only page key 0.
	 */
	private SparseArray<List<MenuItemHolder>> mMenuListNostaff = new SparseArray<List<MenuItemHolder>>();
	/**
	 * Used when mType is 2; it has only page key 0.
	 */
	private SparseArray<List<MenuItemHolder>> mMenuListBrother = new SparseArray<List<MenuItemHolder>>();
	@ViewId(id = R.id.menu_table_row_one)
	private LinearLayout mRowOne;
	@ViewId(id = R.id.menu_table_row_two)
	private LinearLayout mRowTwo;
	/**
	 * Field initializers run after the superclass constructor has bound mRowOne and mRowTwo, so
	 * this array holds the two bound rows.
	 */
	private LinearLayout[] mRows = { mRowOne, mRowTwo };
	/**
	 * Item width in pixels, one quarter of the screen so four items fill a row.
	 */
	private int mWidth;
	private MenuItemView.MenuItemClickListener mListener;
	//菜单MODEL 常规 0 没有员工ID 1 兄弟公司 2
	private int mType;
	public MenuView(Context context, MenuItemView.MenuItemClickListener lis) {
		super(context);
		// Integer division drops the remainder: 1080 gives 270, and 1081 also gives 270.
		mWidth = context.getResources().getDisplayMetrics().widthPixels / 4;
		mListener = lis;
		// The data is built once here, so the brother-company check in initData reflects the state
		// at construction time.
		initData();
	}
	/**
	 * @param type the menu type to set
	 */
	public void setMenuType(int type) {
		// Read only by setContentType. 1 selects the no-staff table, 2 the brother-company table,
		// and any other value (including the default 0) the regular table.
		mType = type;
	}
	/**
	 * @param lis the lis to set
	 */
	public void setItemClickListener(MenuItemView.MenuItemClickListener lis) {
		// Affects only items built by later setContentType calls; items already added keep the
		// listener they were given.
		mListener = lis;
	}
	private void initData() {
		// 首页工具
		ArrayList<MenuItemHolder> menulist = new ArrayList<MenuItemHolder>();
		// The last argument is passed unchanged to MenuItemView.setParams. The three
		// RequestActivity entries below share one class and differ only in icon, label and param
		// 0, 1 or 2.
		menulist.add(
				new MenuItemHolder(R.drawable.menu_gprs, R.string.ac_menu_gps, GpsClockActivity.class,0));
		menulist.add(new MenuItemHolder(R.drawable.menu_list,
				R.string.ac_menu_list, AddressListActivity.class, 0));
		menulist.add(
				new MenuItemHolder(R.drawable.menu_clock, R.string.ac_menu_dpat_clock, DeptRecordActivity.class,48));
		menulist.add(new MenuItemHolder(R.drawable.menu_clock,
				R.string.ac_menu_moth_clock, UserClockActivity.class, 0));
		menulist.add(
				new MenuItemHolder(R.drawable.menu_leave, R.string.ac_menu_leave, RequestActivity.class,0));
		menulist.add(
				new MenuItemHolder(R.drawable.menu_trvale, R.string.ac_menu_quest_travl, RequestActivity.class,1));
		menulist.add(new MenuItemHolder(R.drawable.menu_overtime, R.string.ac_menu_quest_overtime, RequestActivity.class , 2));
		menulist.add(new MenuItemHolder(R.drawable.menu_manager, R.string.ac_menu_manager,VerifyActivity.class, 32));
		mMenuList.put(0, menulist);

		// 个人工具
		ArrayList<MenuItemHolder> menulist1 = new ArrayList<MenuItemHolder>();
		menulist1.add(
				new MenuItemHolder(R.drawable.menu_wifi, R.string.ac_menu_wifi, WifiClockActivity.class, 0));
		menulist1.add(new MenuItemHolder(R.drawable.menu_user,
				R.string.ac_menu_user, UserInfoActivity.class, 0));
		menulist1.add(new MenuItemHolder(R.drawable.menu_info,
				R.string.ac_menu_info, CompanyInfoActivity.class, 0));
		menulist1.add(new MenuItemHolder(R.drawable.menu_about,
				R.string.ac_menu_about, SettingActivity.class, 16));
		// 设置为有兄弟公司的用户
		if (NetDataUtils.hasBrotherCompany()) {
			// This entry has no activity class, so the class-name checks in setContentType skip it
			// and null is passed to setStartActivty.
			menulist1.add(new MenuItemHolder(R.drawable.menu_change,
					R.string.ac_menu_change, null, 96));
		}
		mMenuList.put(1, menulist1);

		// 无员工工具
		ArrayList<MenuItemHolder> menulistNostaff = new ArrayList<MenuItemHolder>();
		menulistNostaff.add(new MenuItemHolder(R.drawable.menu_relev,
				R.string.ac_menu_revel, RelveActivity.class, 0));
		menulistNostaff.add(new MenuItemHolder(R.drawable.menu_about,
				R.string.ac_menu_about, SettingActivity.class, 16));
		menulistNostaff.add(new MenuItemHolder(R.drawable.menu_user,
				R.string.ac_menu_user, UserInfoActivity.class, 0));
		mMenuListNostaff.put(0, menulistNostaff);

		// 兄弟公司
		ArrayList<MenuItemHolder> menulistUser = new ArrayList<MenuItemHolder>();

		menulistUser.add(new MenuItemHolder(R.drawable.menu_info,
				R.string.ac_menu_info, CompanyInfoActivity.class, 
				112));
		menulistUser.add(new MenuItemHolder(R.drawable.menu_list,
				R.string.ac_menu_list, AddressListActivity.class,
				128));
		menulistUser.add(new MenuItemHolder(R.drawable.menu_clock,
				R.string.ac_menu_dpat_clock, DeptRecordActivity.class, 144));
		menulistUser.add(new MenuItemHolder(R.drawable.menu_change,
				R.string.ac_menu_change, null, 96));
		menulistUser.add(new MenuItemHolder(R.drawable.menu_about,
				R.string.ac_menu_about, SettingActivity.class, 272));
		mMenuListBrother.put(0, menulistUser);
	}


	public void setContentType(int type) {
		// One params object is shared by every item added in this call; its width is fixed to
		// mWidth.
		LinearLayout.LayoutParams parma= new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		parma.width = mWidth;
		List<MenuItemHolder> menuList = mMenuList.get(type);
		// mType replaces the regular list only for the values 1 and 2.
		if(mType == 1){
			menuList = mMenuListNostaff.get(type);
		}else if(mType == 2){
			menuList = mMenuListBrother.get(type);
		}
		
		// The page key must exist in the chosen table. SparseArray.get returns null for a missing
		// key, and size() would then throw.
		for (int i = 0; i < menuList.size(); i++) {
			MenuItemHolder item = menuList.get(i);
			MenuItemView menuItem = new MenuItemView(mContext);
			menuItem.setParams(item.param);
			menuItem.setItemClickListener(mListener);
			menuItem.setContent(item.icon, mContext.getString(item.text));
			// Matching is by a substring of the class name. UserClockActivity gives item type 2,
			// VerifyActivity gives type 1, and other entries keep the item view's default.
			if(item.activity != null && item.activity.getName().contains("UserClockActivity")){
				menuItem.setType(2);
			}
			//审批
			if(item.activity != null && item.activity.getName().contains("VerifyActivity")){
				menuItem.setType(1);
			}
			menuItem.setStartActivty(item.activity);

			// i / 4 picks the row: items 0–3 go into row one and items 4–7 into row two. Nothing
			// clears the rows first, so a repeated call appends more items.
			mRows[i / 4].addView(menuItem.getView(), parma);
		}
	}

	/**
	 * Plain record of one menu entry. Its fields are read directly by setContentType.
	 */
	public class MenuItemHolder {
		public int icon;
		public int text;
		public Class<?> activity;
		public int param;

		public MenuItemHolder(int i, int t, Class<?> c, int p) {
			icon = i;
			text = t;
			activity = c;
			param = p;
		}
	}

}
