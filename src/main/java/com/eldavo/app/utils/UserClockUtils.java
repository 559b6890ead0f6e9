/*
 * Counts a user's attendance records in the local SQLite database and caches monthly totals in the
 * shared UserClockStatus object. Each keyed count method builds a count(*) query on workrecord,
 * normalclock or applyappealrecord, filtered by staff and company, and runs it through
 * getCursorCount. The ids come either from MyUserInfo for the logged-in user or from the caller's
 * arguments. Each refresh method computes a key from the current time, stores the fresh count in
 * UserClockStatus and writes that object out through XmlInfo. The no-argument getters only read
 * UserClockStatus, so they return whatever the last refresh or load left there. updateNormalClock
 * merges one day's qualifying work records into a NormalClock row, which later feeds the flag=1
 * normal-clock count.
 */
package com.eldavo.app.utils;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.dao.ModeQueryList;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.dao.ModelUpdate;
import com.eldavo.app.exception.DaoDatabaseException;
import com.eldavo.app.model.data.NormalClock;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.MyUserInfo;
import com.eldavo.app.model.info.UserClockStatus;

import java.util.Calendar;

public class UserClockUtils {
	
	/**
	 * Runs a single count(*) query and returns its value. It returns 0 when the cursor is null,
	 * has no row, or the query throws SQLException or DaoDatabaseException; those exceptions are
	 * printed and not rethrown.
	 */
	private static int getCursorCount(String sql, String... args)
	{
		int count = 0 ;
		try {
			SQLiteDatabase db = DaoDatabase.getInstance().getReadableDatabase();
			Cursor mCursor = db.rawQuery(sql, args);
			if(mCursor!=null) {
				if(mCursor.moveToFirst()) {
					// The column is looked up by the literal name "count(*)", so the select
					// expression in every caller must stay exactly that text.
					count = mCursor.getInt(mCursor.getColumnIndex("count(*)"));
				}
				mCursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public static int getNormalClockCount() {
		return UserClockStatus.getUserClock().getNormalCount();
	}
	
	public static int getLateCount()
	{
		return UserClockStatus.getUserClock().getLateCount();
	}
	
	/**
	 * Counts late records (result 2) whose strKey starts with strKey, because the bound argument
	 * is strKey + "%". Records that are deleted or have appealStatus 3 are excluded, so a late
	 * record with appealStatus 3 no longer counts.
	 */
	public static int getLateCount(String strKey) {
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and result = 2"
				+ " and staffId = " +  MyUserInfo.getUserInfo().getStaffId()
				+ " and companyId = " + MyUserInfo.getUserInfo().getCompanyId()
				+" and appealStatus != 3";
		return getCursorCount(sql, strKey + "%");
	}
	
	/**
	 * Same query as the one-argument version, but for the given staff and company instead of the
	 * logged-in user.
	 */
	public static int getLateCount(String strKey,int staffId,int companyId)
	{
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and result = 2"
				+ " and staffId = " +  staffId
				+ " and companyId = " + companyId
				+" and appealStatus != 3";
		return getCursorCount(sql, strKey + "%");
	}
	
	
	public static void refreshLateCount()
	{		
		UserClockStatus userClockStatus = UserClockStatus.getUserClock();
		
    	// The prefix comes from the device clock, so the refreshed count always covers the period
    	// containing the current time.
    	String strKey = NetDataUtils.getYearMonthString(System.currentTimeMillis());
		
		userClockStatus.setLateCount(getLateCount(strKey));
		
		// Persists the whole status object, so every refresh method also rewrites the counts it
		// did not change.
		XmlInfo.saveInfoToXml(userClockStatus, MyApplication.getContext(), Constats.XML_USER_STATUS);
	}
	
	/**
	 * Counts non-deleted records of type 5 under the key prefix. Unlike the late and unclocked
	 * counts, there is no appealStatus filter.
	 */
	public static int getLeaveCount(String strKey) {
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and type = 5"
				+ " and staffId = " +  MyUserInfo.getUserInfo().getStaffId()
				+ " and companyId = " +  MyUserInfo.getUserInfo().getCompanyId();
		return getCursorCount(sql, strKey + "%");
	}
	
	public static int getLeaveCount(String strKey,int staffId,int companyId)
	{
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and type = 5"
				+ " and staffId = " +  staffId
				+ " and companyId = " +  companyId;
		return getCursorCount(sql, strKey + "%");
	}
	
	public static  int getLeaveCount()
	{
		return UserClockStatus.getUserClock().getLeaveCount();
	}
    
	public static void refreshLeaveCount()
	{			
		UserClockStatus userClockStatus = UserClockStatus.getUserClock();
		
    	String strKey = NetDataUtils.getYearMonthString(System.currentTimeMillis());
		
		userClockStatus.setLeaveCount(getLeaveCount(strKey));
		
		XmlInfo.saveInfoToXml(userClockStatus, MyApplication.getContext(), Constats.XML_USER_STATUS);
	}
	
	public static int getTrvalCount()
	{
		return UserClockStatus.getUserClock().getTrvalCount();
	}
	
	/**
	 * Counts non-deleted records of type 7 under the key prefix, with no appealStatus filter.
	 */
	public static int getTrvalCount(String strKey) {
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and type = 7"
				+ " and staffId = " +  MyUserInfo.getUserInfo().getStaffId()
				+ " and companyId = " +  MyUserInfo.getUserInfo().getCompanyId();

		return getCursorCount(sql, strKey + "%");
	}
	
	public static int getTrvalCount(String strKey,int staffId,int companyId)
	{
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and type = 7"
				+ " and staffId = " +  staffId
				+ " and companyId = " +  companyId;
		return getCursorCount(sql, strKey + "%");
	}
	
	public static void refreshTrvalCount() {		
		UserClockStatus userClockStatus = UserClockStatus.getUserClock();
		
    	String strKey = NetDataUtils.getYearMonthString(System.currentTimeMillis());		
		
		userClockStatus.setTrvalCount(getTrvalCount(strKey));
		
		XmlInfo.saveInfoToXml(userClockStatus, MyApplication.getContext(), Constats.XML_USER_STATUS);
	}
	
	public static int getUnClockCount()
	{
		return UserClockStatus.getUserClock().getUnclockCount();
	}
	
	/**
	 * Counts result 3 records under the key prefix, excluding deleted ones and those with
	 * appealStatus 3, mirroring the late count.
	 */
	public static int getUnClockCount(String strKey) {
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and result = 3"
				+ " and staffId = " +  MyUserInfo.getUserInfo().getStaffId()
				+ " and companyId = " +  MyUserInfo.getUserInfo().getCompanyId()
				+" and appealStatus != 3 ";
		return getCursorCount(sql, strKey + "%");
	}
	
	public static int getUnClockCount(String strKey,int staffId,int companyId)
	{
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and result = 3"
				+ " and staffId = " +  staffId
				+ " and companyId = " +  companyId
				+" and appealStatus != 3 ";
		return getCursorCount(sql, strKey + "%");
	}

	public static void refreshUnClockCount() {	
		UserClockStatus userClockStatus = UserClockStatus.getUserClock();
		
    	String strKey = NetDataUtils.getYearMonthString(System.currentTimeMillis());
		
		userClockStatus.setUnclockCount( getUnClockCount(strKey));
		
		XmlInfo.saveInfoToXml(userClockStatus, MyApplication.getContext(), Constats.XML_USER_STATUS);
	}
	
	public static int getOvertimeCount()
	{
		return UserClockStatus.getUserClock().getOvertimeCount();
	}
	
	/**
	 * Counts non-deleted records of type 6 under the key prefix.
	 */
	public static int getOvertimeCount(String strKey) {
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and type = 6"
				+ " and staffId = " +  MyUserInfo.getUserInfo().getStaffId()
				+ " and companyId = " +  MyUserInfo.getUserInfo().getCompanyId();
				
		return getCursorCount(sql, strKey + "%");
	}
	
	public static int getOvertimeCount(String strKey,int staffId,int companyId) {
		String sql = "select count(*) from workrecord where strKey like ?"
				+ " and deleted = 0 and type = 6"
				+ " and staffId = " +  staffId
				+ " and companyId = " +  companyId;
				
		return getCursorCount(sql, strKey + "%");
	}

	public static void refreshOvertimeCount() {		
		UserClockStatus userClockStatus = UserClockStatus.getUserClock();
		
    	String strKey = NetDataUtils.getYearMonthString(System.currentTimeMillis());
		
		userClockStatus.setOvertimeCount(getOvertimeCount(strKey));
		
		XmlInfo.saveInfoToXml(userClockStatus, MyApplication.getContext(), Constats.XML_USER_STATUS);
	}
	
	/**
	 * Counts rows in normalclock rather than workrecord. Only rows with flag=1 count, which is the
	 * flag updateNormalClock sets when it writes a merged day.
	 */
	public static int getNormalClockCount(String strKey)	{
		String sql = "select count(*) from normalclock where flag=1"+
					" and strKey like ? and staffId = "+
					MyUserInfo.getUserInfo().getStaffId() + " and companyId = "+
					MyUserInfo.getUserInfo().getCompanyId();
				
		return getCursorCount(sql, strKey + "%");
	}
	
	public static int getNormalClockCount(String strKey,int staffId,int companyId)	{
		String sql = "select count(*) from normalclock where flag=1"+
					" and strKey like ? and staffId = "+ staffId + " and companyId = "+ companyId;
				
		return getCursorCount(sql, strKey + "%");
	}
	
	public static void refreshNormalCount(){
		UserClockStatus userClockStatus = UserClockStatus.getUserClock();
		
    	String strKey = NetDataUtils.getYearMonthString(System.currentTimeMillis());
		
		userClockStatus.setNormalCount(getNormalClockCount(strKey));
		
		XmlInfo.saveInfoToXml(userClockStatus, MyApplication.getContext(), Constats.XML_USER_STATUS);
	}
	
	/**
	 * Counts appeal records with status 1 (status 2 and 3 in the sibling methods). strKey is
	 * compared as text against getStartStrKey(), so the bound works only while both use the same
	 * fixed-width date format.
	 */
	public static int getAppealWaitCount(int staffId,int comapnyId) {
		String sql = "select count(*) from applyappealrecord where status =1 and deleted = 0 "
				+ "and staffId = " + staffId+ " and companyId = " + comapnyId+
				" and strKey <= '"+getStartStrKey()+"'";
		return getCursorCount(sql);
	}
	
	public static int getAppealPassCount(int staffId,int comapnyId) {
		String sql = "select count(*) from applyappealrecord where status =2 and deleted = 0 "
				+ "and staffId = " + staffId+ " and companyId = " + comapnyId+
				" and strKey <= '"+getStartStrKey()+"'";
		return getCursorCount(sql);
	}
	/**
	 * Returns the day key for 70 days after now. Calendar.add carries over month and year
	 * boundaries, so the bound lets through records dated up to that future day.
	 */
	public static String getStartStrKey()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.DAY_OF_YEAR, 70);
		
		return NetDataUtils.getYearMonthDayString(calendar.getTimeInMillis());
	}
	
	public static int getAppealRejectCount(int staffId,int comapnyId) {
		String sql = "select count(*) from applyappealrecord where status =3 and deleted = 0 "
				+ "and staffId = " + staffId+ " and companyId = " + comapnyId+
				" and strKey <= '"+getStartStrKey()+"'";
		return getCursorCount(sql);
	}
	
	
	/**
	 * Rebuilds the NormalClock row for one exact day key. It reads non-deleted records of types 1,
	 * 2 and 3 that have result 1, or result 2 or 3 with appealStatus 3. The row is written only
	 * when at least two records come back and both a type-1 and a type-2 record are among them.
	 * Otherwise nothing is written.
	 */
	public static void updateNormalClock(String strKey,int staffId,int companyId){	
		NormalClock normalClock = new NormalClock();
		String where = "companyId = "+companyId+" and staffId = "+staffId+
					" and strKey = '"+strKey+"' and deleted = 0 and type in "
					+ "(1,2,3) and (result="
					+ "1 or (result in (2,3) and appealStatus = "
					+ "3))";
		ModeQueryList mList = ModelQuery.findList(new WorkRecord(), where, null);
		boolean WorkStartFlag = false;
		boolean WorkEndFlag = false;
		if(mList!=null && mList.getCount() > 1){
			// Records overwrite fields in query order, so if two records share a type, the later
			// one's values are kept.
			for (int i = 0; i < mList.getCount(); i++) {
				WorkRecord workRecord = (WorkRecord)mList.getModel(i);
				int type = workRecord.getType();
				int result = workRecord.getResult();
				int appealStatus = workRecord.getAppealStatus();
				
				if(type == 1){
					normalClock.setStartStatus(appealStatus);
					normalClock.setWorkStartTime(workRecord.getWorkTime());
					normalClock.setStartClockTime(workRecord.getClockTime());
					normalClock.setStartLotId(workRecord.getLotRecordId());
					WorkStartFlag = true;
				}else if(type == 2){
					normalClock.setWorkEndTime(workRecord.getWorkTime());
					normalClock.setEndClockTime(workRecord.getClockTime());
					normalClock.setEndStatus(appealStatus);
					normalClock.setEndLotId(workRecord.getLotRecordId());
					WorkEndFlag = true;
				}else if(type == 3){
					// A type-3 record sets promptType 1 only when its result is 1.
					if(result == 1){
						normalClock.setPromptType(1);
					}
				}
				
				// Such a record passed the where clause only with appealStatus 3, so lateStatus is
				// always set to 3 here. It also replaces any start clock time taken from a type-1
				// record.
				if(result == 2){
					normalClock.setStartClockTime(workRecord.getClockTime());
					normalClock.setLateStatus(appealStatus);
				}
			}
			
			if(WorkEndFlag && WorkStartFlag){
				normalClock.setStrKey(strKey);
				normalClock.setStaffId(staffId);
				normalClock.setCompanyId(companyId);
				normalClock.setFlag(1);
				ModelUpdate.refresh(normalClock);
			}
		}
		// The list is closed on every path, including when no row is written.
		if(mList!=null){
			mList.close();
		}
	}
}
