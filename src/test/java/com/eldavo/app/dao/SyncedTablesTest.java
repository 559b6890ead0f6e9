/*
 * Checks that ModelUpdate keeps one row per record key, using a Robolectric database with the
 * three model tables registered. A staff member refreshed again with the same staffId and
 * companyId, even after an extra insert, stays one row with the newer fields. A work record found
 * by recordId and companyId is updated in place. An apply and an appeal record sharing recordId
 * 501 stay two rows whose status the second refresh overwrites.
 */
package com.eldavo.app.dao;

import static org.junit.Assert.assertEquals;

import com.eldavo.app.model.data.ApplyAppealRecord;
import com.eldavo.app.model.data.StaffInfo;
import com.eldavo.app.model.data.WorkRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Synced rows are kept one per record by their select keys, as SyncDataService stores them. */
@RunWith(RobolectricTestRunner.class)
public class SyncedTablesTest {

	@Before
	public void setUp() throws Exception {
		DaoDatabase.config(RuntimeEnvironment.getApplication(), "my_database.db");
		DaoDatabase.getInstance().addModel(StaffInfo.class);
		DaoDatabase.getInstance().addModel(WorkRecord.class);
		DaoDatabase.getInstance().addModel(ApplyAppealRecord.class);
	}

	/**
	 * Counts rows matching a raw where clause and closes the query list before returning, so no
	 * cursor is left open.
	 */
	private static int count(Class<? extends com.eldavo.app.model.Model> c, String where) {
		ModeQueryList list = new ModeQueryList(c);
		list.query(null, where, null, null);
		int n = list.getCount();
		list.close();
		return n;
	}

	@Test
	public void secondSyncUpdatesTheStaffRowAndOneRunningAtOnceAddsNone() {
		StaffInfo staff = new StaffInfo();
		staff.setJson("{\"staffId\":7001,\"companyId\":3,\"name\":\"张三\",\"deptId\":2}");
		ModelUpdate.refresh(staff);
		// a sync at the same time found no row before this one inserted, so it inserts too
		ModelUpdate.insert(staff);
		StaffInfo again = new StaffInfo();
		again.setJson("{\"staffId\":7001,\"companyId\":3,\"name\":\"张三丰\",\"deptId\":5}");
		ModelUpdate.refresh(again);

		assertEquals(1, count(StaffInfo.class, "staffId = 7001"));
		StaffInfo key = new StaffInfo();
		key.setStaffId(7001);
		key.setCompanyId(3);
		StaffInfo found = (StaffInfo) ModelQuery.find(key);
		assertEquals("张三丰", found.getName());
		assertEquals(5, found.getDeptId());
	}

	@Test
	public void workRecordIsFoundAndUpdatedByRecordAndCompany() {
		WorkRecord record = new WorkRecord();
		record.setJson("{\"recordId\":9001,\"companyId\":3,\"staffId\":7001,\"type\":1,\"result\":2,\"appealStatus\":1}");
		// strKey is set before the first write, but the lookup below uses only recordId and
		// companyId.
		record.setStrKey("2024-05-06");
		ModelUpdate.refresh(record);
		ModelUpdate.insert(record);

		// the appeal screen looks a record up by recordId and companyId only
		WorkRecord key = new WorkRecord();
		key.setRecordId(9001);
		key.setCompanyId(3);
		WorkRecord found = (WorkRecord) ModelQuery.find(key);
		assertEquals(7001, found.getStaffId());
		found.setAppealStatus(2);
		ModelUpdate.update(found);

		assertEquals(1, count(WorkRecord.class, "recordId = 9001"));
		assertEquals(2, ((WorkRecord) ModelQuery.find(key)).getAppealStatus());
	}

	@Test
	public void applyAndAppealWithTheSameIdAreKeptApart() {
		// Types 1 and 2 share recordId and companyId; each record is refreshed twice, with status
		// 1 and then status 2.
		for (int type = 1; type <= 2; type++) {
			ApplyAppealRecord r = new ApplyAppealRecord();
			r.setAppleAppealType(type);
			r.setRecordId(501);
			r.setCompanyId(3);
			r.setStatus(1);
			ModelUpdate.refresh(r);
			r.setStatus(2);
			ModelUpdate.refresh(r);
		}
		// Both rows must exist with the second status and not be deleted, and no row may keep
		// status 1, so refresh updated each record instead of inserting a new one.
		assertEquals(2, count(ApplyAppealRecord.class, "recordId = 501 and status = 2 and deleted = 0"));
		assertEquals(0, count(ApplyAppealRecord.class, "recordId = 501 and status = 1"));
	}
}
