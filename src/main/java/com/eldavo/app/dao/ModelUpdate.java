/*
 * Writes a model's toContentValues into its table, matching rows for update by the clause that
 * ModelQuery.modelToSql builds. Each method returns 0 when the database was never configured.
 */
package com.eldavo.app.dao;

import android.content.ContentValues;

import com.eldavo.app.exception.DaoDatabaseException;
import com.eldavo.app.model.Model;

public class ModelUpdate {

	public static long insert(Model m) {
		long ret = 0;
		String table = DaoDatabase.getTableName(m.getClass());
		try {
			ret = DaoDatabase.getInstance().getWritableDatabase()
					.insert(table, null, m.toContentValues());
		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns the number of rows changed. An empty clause from modelToSql updates every row of the
	 * table.
	 */
	public static long update(Model m) {
		long ret = 0;
		String table = DaoDatabase.getTableName(m.getClass());
		String where = ModelQuery.modelToSql(m);
		ContentValues values = m.toContentValues();
		try {
			ret = DaoDatabase.getInstance().getWritableDatabase()
					.update(table, values, where, null);
		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static long update(Model m, String where) {
		long ret = 0;
		String table = DaoDatabase.getTableName(m.getClass());
		ContentValues values = m.toContentValues();
		try {
			ret = DaoDatabase.getInstance().getWritableDatabase()
					.update(table, values, where, null);
		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Updates first and inserts only when no row matched, so a matching row is changed rather than
	 * added again. In that case the result is the row id from insert, or -1 on failure.
	 */
	public static long refresh(Model m) {
		long ret = 0;
		ret = update(m);
		if (ret <= 0)
			ret = insert(m);
		return ret;
	}

	public static long refresh(Model m, String where) {
		long ret = 0;
		ret = update(m, where);
		if (ret <= 0)
			ret = insert(m);
		return ret;
	}
}
