/*
 * Sets up and tears down the local SQLite storage behind DaoDatabase: init registers each
 * persisted model class, and resetDatabase drops the matching tables by their lowercased class
 * names. The two static flags are shared app state; hasStaff is set to true by NotRelatedCompany
 * after a successful company join.
 */
package com.eldavo.app.utils;

import android.database.sqlite.SQLiteDatabase;

import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.exception.DaoDatabaseException;
import com.eldavo.app.model.data.AppealRecord;
import com.eldavo.app.model.data.ApplyAppealRecord;
import com.eldavo.app.model.data.ApplyRecord;
import com.eldavo.app.model.data.DepartInfo;
import com.eldavo.app.model.data.DeptVertify;
import com.eldavo.app.model.data.NormalClock;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.model.data.WorkRecord;
import com.eldavo.app.model.info.VersionInfo;

public class InitUtils {

	public static boolean hasStaff = false;

	public static int sBrotherCompany = 0;

	public static void init() {
		try {
			// All registrations sit in one try block, so if any addModel throws, the classes after
			// it in this list stay unregistered and the failure is only logged.
			DaoDatabase.getInstance().addModel(WorkRecord.class);
			DaoDatabase.getInstance().addModel(DepartInfo.class);
			DaoDatabase.getInstance().addModel(ApplyRecord.class);
			DaoDatabase.getInstance().addModel(AppealRecord.class);
			DaoDatabase.getInstance().addModel(DeptVertify.class);
			DaoDatabase.getInstance().addModel(TimeFlowItem.class);
			DaoDatabase.getInstance().addModel(StaffInfo.class);
			DaoDatabase.getInstance().addModel(ApplyAppealRecord.class);
			DaoDatabase.getInstance().addModel(VersionInfo.class);
			DaoDatabase.getInstance().addModel(NormalClock.class);

		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除本地数据表
	 */
	public static void resetDatabase() {
		// Each statement uses "if exists", so calling this when some or all tables are already
		// gone does not fail; any error is printed and the remaining drops are skipped.
		try {
			SQLiteDatabase sqLiteDatabase = DaoDatabase.getInstance()
					.getWritableDatabase();
			// Table names here match the model classes registered in init, lowercased, so a newly
			// registered model needs its own drop line to be cleared.
			sqLiteDatabase.execSQL("drop table if exists appealrecord");
			sqLiteDatabase.execSQL("drop table if exists applyappealrecord");
			sqLiteDatabase.execSQL("drop table if exists applyrecord");
			sqLiteDatabase.execSQL("drop table if exists departinfo");
			sqLiteDatabase.execSQL("drop table if exists deptvertify");
			sqLiteDatabase.execSQL("drop table if exists normalclock");
			sqLiteDatabase.execSQL("drop table if exists staffinfo");
			sqLiteDatabase.execSQL("drop table if exists timeflowitem");
			sqLiteDatabase.execSQL("drop table if exists workrecord");
			sqLiteDatabase.execSQL("drop table if exists versioninfo");

		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
