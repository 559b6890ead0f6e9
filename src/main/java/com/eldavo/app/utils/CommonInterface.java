/*
 * Answers department and staff questions by building SQL over the departinfo and staffinfo tables,
 * running it through ModelQuery.findList and closing each ModeQueryList once its models are read.
 * getDeptChild is the base query: getDeptChildCount, getDeptChildIds, isA_classDept and
 * getCurrDeptAllChildList build on it, and the last walks down the department tree to collect
 * staff ids as one string. isDeptMumber caches those strings per department in a static map that
 * clearDeptList empties. The static ChilddeptIds array is replaced by every getDeptChildIds call,
 * so all callers share it.
 */
package com.eldavo.app.utils;

import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.info.MyUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonInterface {

	/**
	 * Holds the array from the latest getDeptChildIds call; each call allocates a new array, so
	 * arrays already returned are not changed by later calls.
	 */
	private static int[] ChilddeptIds = null;
	/**
	 * Maps a department id to its " id," staff string from getCurrDeptAllChildList; an entry is
	 * stored only after a lookup found the staff member in it.
	 */
	private static Map<Integer, String> depatStaffList = new HashMap<Integer, String>();

	public static int getDeptChildCount(DepartInfo deptInfo) {
		List<Model> deptList = getDeptChild(deptInfo);
		// A null list, from a null department or a failed query, counts as zero children.
		return deptList != null ? deptList.size() : 0;
	}

	/**
	 * 获取部门的下一级部门
	 * */
	public static List<Model> getDeptChild(DepartInfo info) {
		if (info == null)
			return null;
		// Matches direct children only: rows whose parentId equals this department's id, in the
		// same company and not deleted.
		String sql = "select * from departinfo where parentId = "
				+ info.getDeptId() + " and companyId = " + info.getCompanyId()
				+ " and deleted = 0";

		ModeQueryList modelQueryList = ModelQuery.findList(sql,
				DepartInfo.class);
		if (modelQueryList != null) {
			try {
				// The finally block closes the query list after getModel has returned, so the
				// models are read before the close.
				return modelQueryList.getModel();
			} finally {
				if (modelQueryList != null)
					modelQueryList.close();
			}
		}

		if (modelQueryList != null)
			modelQueryList.close();
		// Reached only when findList returned null.
		return null;
	}

	/**
	 * 获取部门的下一级部门ID
	 * */
	public static int[] getDeptChildIds(DepartInfo deptInfo) {

		// getDeptChild returns null when deptInfo is null, which gives no child ids.
		List<Model> list_cs = CommonInterface.getDeptChild(deptInfo);
		// The length is zero when the list is null, so the loop body never runs and an empty array
		// is returned.
		ChilddeptIds = new int[list_cs != null ? list_cs.size() : 0];
		for (int i = 0; i < ChilddeptIds.length; i++) {
			ChilddeptIds[i] = ((DepartInfo) list_cs.get(i)).getDeptId();
		}
		return ChilddeptIds;
	}
	
	/**
	 * 
	 * @param staffInfo  用户信息
	 * @param cpnyId	 所在公司ID
	 */
	public static boolean isLeader(StaffInfo staffInfo,int cpnyId){
		DepartInfo deptInfo=NetDataUtils.getDeptInfo(staffInfo.getDeptId(), cpnyId);
		// True only when the staff id equals the leaderId of the staff member's own department,
		// looked up for cpnyId.
		return staffInfo.getStaffId()==deptInfo.getLeaderId();
		
	}
	
	/**
	 * 获取当前用户所在公司的所有部门
	 */
	public static List<Model> getAllDeptInfo(){
		// Unlike getDeptChild, this query has no deleted filter, so deleted departments of the
		// company are included.
		String sql = "select * from departinfo where companyId= "+MyUserInfo.getUserInfo().getCompanyId();
		ModeQueryList list = ModelQuery.findList(sql, DepartInfo.class);
		if(list!=null){
			try {
				return list.getModel();
			} finally{
				if(list!=null){
					list.close();
				}
			}
		}
		if(list!=null){
			list.close();
		}
		return null;
	}
	/**
	 * 
	 * @param deptInfo
	 *            :查看的部门
	 * @return true:查看部门为A类 false：查看部门为B类 C类
	 * */
	public static boolean isA_classDept(DepartInfo deptInfo) {
		boolean isA_class = false;
		// A-class means the root itself (parentId 0) or a direct child of the company root; with
		// root 1 and departments 5 and 7 under it, 5 and 7 match, while department 9 under 5 does
		// not.
		ChilddeptIds = getDeptChildIds(NetDataUtils.getRootDepat(deptInfo
				.getCompanyId()));
		// The root check comes after the lookup above, so ChilddeptIds is overwritten even when
		// the method returns true here.
		if (deptInfo.getParentId() == 0) {
			return true;
		}
		for (int i = 0; ChilddeptIds != null && i < ChilddeptIds.length; i++) {
			if (deptInfo.getDeptId() == ChilddeptIds[i]) {
				isA_class = true;
				break;
			} else {
				isA_class = false;
			}
		}
		return isA_class;
	}

	/**
	 * @param deptInfo
	 *            查询的部门
	 */
	public static List<Model> getDeptStaffList(DepartInfo deptInfo) {
		// Built once and used twice, as an extra selected column and as the sort key. With
		// leaderId 42 the query ends "order by staffId = 42 desc", which puts the leader's row
		// (value 1) before all others (value 0).
		String leaderId="staffId = "+ deptInfo.getLeaderId();
		// Filters out deleted rows, status 2, other companies and rows whose name equals the fixed
		// escaped string.
		String sql = "select * ,"+leaderId+" from staffinfo where deptId = "
				+ deptInfo.getDeptId() + " and deleted = 0 and status != 2"
				+ " and companyId = " + deptInfo.getCompanyId()+" and name != '\u65b0\u5458\u5de5' order by "+leaderId+" desc";
		ModeQueryList modeQueryList = ModelQuery.findList(sql, StaffInfo.class);
		if (modeQueryList != null) {
			try{
				return modeQueryList.getModel();
			}finally{
				if(modeQueryList != null){
					modeQueryList.close();
				}
			}
		} else if (modeQueryList != null) {
			modeQueryList.close();
		}
		return null;
	}

	/**
	 * Returns the open query list, so the caller must close it, as getCurrDeptAllChildList does.
	 * Staff with userId 0 are left out.
	 */
	public static ModeQueryList getDeptStaffList(DepartInfo deptInfo, boolean isSubDept) {

		String sql = "select * from staffinfo where deptId = "
				+ deptInfo.getDeptId() + " and deleted = 0 and status != 2"
				+ " and companyId = " + deptInfo.getCompanyId() + " and userId != 0";
		return ModelQuery.findList(sql,
				StaffInfo.class);
	}

	/**
	 * 获取当前部门所有下属部门人员ID
	 * */

	public static String getCurrDeptAllChildList(int deptId) {
		// Each staff id is added as " id,"; for staff 3 and 15 the string is " 3, 15,". The
		// leading space and trailing comma let isDeptMumber look for " 15," without matching 115.
		String staffList = "";
		DepartInfo deptInfo = NetDataUtils.getDeptInfo(deptId);
		if (deptInfo != null) {
			ModeQueryList mqList = getDeptStaffList(deptInfo, false);
			if (mqList != null && mqList.getCount() > 0) {
				for (int n = 0; n < mqList.getCount(); n++) {
					StaffInfo staffInfo = (StaffInfo) mqList.getModel(n);
					staffList = staffList + " " + staffInfo.getStaffId() + ",";
				}
			}
			if (mqList != null)
				mqList.close();
		}

		// deptInfo can still be null here, and getDeptChild then returns null, so the result is an
		// empty string.
		List<Model> list = getDeptChild(deptInfo);
		if (list == null || list.size() == 0) {
			return staffList;
		} else {
			// Recurses depth-first, appending each child's whole subtree after this department's
			// own staff.
			for (Model model : list) {
				staffList = staffList
						+ getCurrDeptAllChildList(((DepartInfo) model)
								.getDeptId());
			}
			return staffList;
		}
	}

	public static void clearDeptList() {
		if(depatStaffList!=null){
			depatStaffList.clear();
		}
	}
	
	/**
	 * 判断某个人是否是某个部门的成员（包括下级部门成员）
	 */
	public static boolean isDeptMumber(int dept_id,int staff_id){
		
		boolean isMember=true;
		String mumberList=depatStaffList.get(dept_id);
		// On a cache miss, or when the cached string lacks the staff member, the string is rebuilt
		// from the database, since the cache may predate newer staff.
		if(mumberList==null || !mumberList.contains(" "+staff_id+",")){
			mumberList=getCurrDeptAllChildList(dept_id);
			if(mumberList==null || !mumberList.contains(" "+staff_id+",")){
				isMember=false;
			}else{
				// Only a successful lookup is cached; a miss stores nothing.
				depatStaffList.put(dept_id, mumberList);
			}
		}
		return isMember;
	}

}
