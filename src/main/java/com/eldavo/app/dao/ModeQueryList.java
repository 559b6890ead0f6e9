/*
 * Holds at most one open cursor over a model's table and turns its rows into Model instances. Each
 * query call closes the previous cursor first. getModel creates each object with the no-argument
 * constructor and fills its Element fields through Model.setValue, reading the column named by the
 * Element name or the field name. The caller must call close to release the cursor.
 */
package com.eldavo.app.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.eldavo.app.exception.DaoDatabaseException;
import com.eldavo.app.inject.Element;
import com.eldavo.app.model.Model;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ModeQueryList {

	private Cursor mCursor = null;
	private Class<? extends Model> mClass;

	public ModeQueryList() {

	}

	/**
	 * The class chooses the table for the column-based query and the type that getModel builds.
	 * The no-argument constructor leaves it null, and getTableName or instantiation then throws
	 * NullPointerException.
	 */
	public ModeQueryList(Class<? extends Model> mClass) {
		this.mClass = mClass;
	}

	public Cursor getCursor() {
		return mCursor;
	}

	public void query(String[] columns, String selection,
			String[] selectionArgs, String orderBy) {
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		// If config was never called, the exception is printed and mCursor stays null, so getCount
		// returns 0 and getModel returns no models.
		try {
			String table = DaoDatabase.getTableName(mClass);
			mCursor = DaoDatabase.getInstance().getReadableDatabase()
					.query(table, columns, selection, selectionArgs, null, null, orderBy);
		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}
	}

	public void query(String sql) {
		query(sql, null);
	}

	public void query(String sql, String[] selection) {
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		try {
			mCursor = DaoDatabase.getInstance().getReadableDatabase()
					.rawQuery(sql, selection);
		} catch (DaoDatabaseException e) {
			e.printStackTrace();
		}
	}

	public synchronized int getCount() {
		return mCursor != null ? mCursor.getCount() : 0;
	}

	/**
	 * Walks every row from the first; a row whose instance cannot be created is left out of the
	 * list. The cursor is left past the last row.
	 */
	public List<Model> getModel() {
		List<Model> models = new ArrayList<Model>();
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				try {
					Model obj = mClass.newInstance();
					Field[] fields = mClass.getDeclaredFields();
					if (fields != null && fields.length > 0) {
						for (Field fd : fields) {
							Element e = fd.getAnnotation(Element.class);
							if (e == null) {
								continue;
							}
							String name = e.name();
							if (TextUtils.isEmpty(name)) {
								name = fd.getName();
							}
							obj.setValue(fd, obj, mCursor, name);
						}
					}
					models.add(obj);
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			} while (mCursor.moveToNext());
		}
		return models;
	}

	/**
	 * pos is zero-based, as getFirstModel shows by passing 0. Returns null when there are no rows
	 * or when instantiation fails.
	 */
	public Model getModel(int pos) {
		Model model = null;
		if (mCursor != null && getCount() > 0) {
			mCursor.moveToPosition(pos);
			try {
				model = mClass.newInstance();
				Field[] fields = mClass.getDeclaredFields();
				if (fields == null || fields.length <= 0) {
					return model;
				}
				for (Field fd : fields) {
					Element e = fd.getAnnotation(Element.class);
					if (e == null) {
						continue;
					}
					String name = e.name();
					if (TextUtils.isEmpty(name)) {
						name = fd.getName();
					}
					model.setValue(fd, model, mCursor, name);
				}
				return model;
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			model = null;
		}
		return model;
	}

	public Model getFirstModel() {
		return getModel(0);
	}

	public void close() {
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
	}

}
