/*
 * Opens one SQLite database through SQLiteOpenHelper and derives table schemas and WHERE clauses
 * from model classes by reflection. config must run before getInstance, which the query and update
 * classes call for every statement. Tables are not created in onCreate but on demand by addModel.
 * A field becomes a column when it carries Element and has a supported type. SelectKey fields
 * become equality or LIKE terms joined with and.
 */
package com.eldavo.app.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.eldavo.app.exception.DaoDatabaseException;
import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.inject.Unique;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.NetDataUtils;

import java.io.File;
import java.lang.reflect.Field;

public class DaoDatabase extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade with the stored
	 * version as oldVersion.
	 */
	public static final int DAO_DATABASE_VER = 25;

	private static DaoDatabase db;

	public DaoDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		// The wrapping context creates the parent directory of the resolved database path before
		// the database is opened.
		super(new CustomPathDatabaseContext(context), name, factory, version);
	}

	/**
	 * Runs create table if not exists, so calling it again for an existing table changes nothing,
	 * even when the class has gained fields.
	 */
	public void addModel(Class<?> c) {
		String sql = getCreateTableSql(c);
		getWritableDatabase().execSQL(sql);
	}

	private String getCreateTableSql(Class<?> c) {
		StringBuilder sb = new StringBuilder();
		String table = getTableName(c);
		Field[] fields = c.getDeclaredFields();
		// Example: class a.b.User with @Element String name and @Element @Unique int code gives
		// "create table if not exists user(_id integer primary key autoincrement not null, name
		// text, code integer UNIQUE)".
		sb.append("create table if not exists ").append(table).append("(");
		sb.append("_id integer primary key autoincrement not null"); // default
																		// key
		if (fields != null && fields.length > 0) {
			for (Field fd : fields) {
				Element e = fd.getAnnotation(Element.class);
				Unique k = fd.getAnnotation(Unique.class);
				if (e != null) {
					// Class.toString gives "class java.lang.String" for classes but a bare "int"
					// for primitives, which is why getColumeType checks both forms.
					String type = fd.getType().toString();
					String colume = getColumeType(type);
					String name = fd.getName();
					if (!TextUtils.isEmpty(colume)) {
						if (!TextUtils.isEmpty(e.name()))
							name = e.name();
						sb.append(", " + name);
						sb.append(colume);
						if (k != null)
							sb.append(" UNIQUE");
					}
				}
			}
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Maps a field type string to a declared column type with a leading space, or returns null,
	 * which drops the field from the table. Under SQLite's affinity rules, "boolean" and "long"
	 * get NUMERIC affinity and "double" gets REAL.
	 */
	private String getColumeType(String type) {
		String ret = null;
		if (type.equals(String.class.toString())) {
			ret = " text";
		} else if (type.equals(Integer.class.toString()) || type.equals("int")) {
			ret = " integer";
		} else if (type.equals(Boolean.class.toString())
				|| type.equals("boolean")) {
			ret = " boolean";
		} else if (type.equals(Long.class.toString()) || type.equals("long")) {
			ret = " long";
		} else if (type.equals(Double.class.toString())
				|| type.equals("double")) {
			ret = " double";
		}
		return ret;
	}

	/**
	 * Lowercases the fully qualified name, then keeps the text after the last dot:
	 * com.eldavo.app.model.StaffInfo becomes staffinfo, and a nested class Outer$Inner becomes
	 * outer$inner.
	 */
	@SuppressLint("DefaultLocale") 
	public static String getTableName(Class<?> c) {
		String table = c.getName().toLowerCase();
		int index = table.lastIndexOf(".");
		if (index > 0) {
			table = table.substring(index + 1, table.length());
		}
		return table;
	}

	/**
	 * Left empty because tables are created per model through addModel after the database is open.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * When newVersion is 2, this only clears the rows of normalinfo. Every other upgrade drops a
	 * fixed list of tables, chosen by whether oldVersion is at most 21, and then calls
	 * NetDataUtils.resetXmlInfo(true). The dropped tables come back empty when addModel runs
	 * again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {

			if (newVersion == 2) {
				db.execSQL("delete from normalinfo");
			} else {
				if (oldVersion <= 21) {
					db.execSQL("drop table if exists lateinfo");
					db.execSQL("drop table if exists appealdata");
					db.execSQL("drop table if exists applydata");
					db.execSQL("drop table if exists deptlist");
					db.execSQL("drop table if exists leaveinfo");
					db.execSQL("drop table if exists normalinfo");
					db.execSQL("drop table if exists overtimeinfo");
					db.execSQL("drop table if exists timeflow");
					db.execSQL("drop table if exists travelinfo");
					db.execSQL("drop table if exists unclockinfo");
					db.execSQL("drop table if exists userinfo");
					db.execSQL("drop table if exists workrecord");
					NetDataUtils.resetXmlInfo(true);
				} else {
					db.execSQL("drop table if exists appealrecord");
					db.execSQL("drop table if exists applyappealrecord");
					db.execSQL("drop table if exists applyrecord");
					db.execSQL("drop table if exists departinfo");
					db.execSQL("drop table if exists deptvertify");
					db.execSQL("drop table if exists normalclock");
					db.execSQL("drop table if exists staffinfo");
					db.execSQL("drop table if exists timeflowitem");
					db.execSQL("drop table if exists workrecord");
					db.execSQL("drop table if exists versioninfo");

					NetDataUtils.resetXmlInfo(true);
				}
			}

		}
	}

	/**
	 * Only the first call builds the helper; later calls return the same helper and ignore their
	 * context and name.
	 */
	public static DaoDatabase config(Context context, String name) {
		if (db == null) {
			db = new DaoDatabase(context, name, null, DAO_DATABASE_VER);
		}
		return db;
	}

	public static DaoDatabase getInstance() throws DaoDatabaseException {
		if (db == null) {
			throw new DaoDatabaseException("database not call config");
		}
		return db;
	}

	/**
	 * Joins the terms of the SelectKey fields with and, in declared order, and returns an empty
	 * string when there are none. Example: int id = 5 and String name = "x" give "id= 5 and name=
	 * 'x'".
	 */
	public static String getWhere(Model m) {
		Class<? extends Model> c = m.getClass();
		Field[] fields = c.getDeclaredFields();
		String ret = "";
		int flag = 0;
		if (fields != null && fields.length > 0) {
			for (Field f : fields) {
				SelectKey key = f.getAnnotation(SelectKey.class);
				if (key != null) {
					if (flag != 0)
						ret += " and "; // 两个以上key，and
					ret += getSelect(f, m, key.isLike());
					flag++;
				}
			}
		}
		return ret;
	}

	/**
	 * Builds one term for field f of o, using the column name. With like set, the String value is
	 * used as the pattern unchanged, so any wildcards must be in the value: "ab%" gives name like
	 * 'ab%'. Unsupported types and reflection failures yield an empty string.
	 */
	public static String getSelect(Field f, Object o, boolean like) {
		String ret = "";
		String name = f.getName();
		// the column takes the Element name, as in getCreateTableSql
		Element element = f.getAnnotation(Element.class);
		if (element != null && !TextUtils.isEmpty(element.name()))
			name = element.name();
		String type = f.getType().toString();
		f.setAccessible(true);
		try {
			Object value = f.get(o);
			if (type.equals(String.class.toString())) {
				// quotes are doubled so the value stays one SQL literal
				String text = value == null ? null : ((String) value).replace("'", "''");
				if (like) {
					ret = name + " like '" + text + "'";
				} else {
					ret = name + "= '" + text + "'";
				}
			} else if (type.equals(Integer.class.toString())
					|| type.equals("int")) {
				ret = name + "= " + value;
			} else if (type.equals(Boolean.class.toString())
					|| type.equals("boolean")) {
				ret = name + "= " + value;
			} else if (type.equals(Long.class.toString())
					|| type.equals("long")) {
				ret = name + "= " + value;
			} else if (type.equals(Double.class.toString())
					|| type.equals("double")) {
				ret = name + "= " + value;
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		f.setAccessible(false);
		return ret;
	}

	/**
	 * Returns the field's String value so that it can serve as a whole WHERE clause, or an empty
	 * string for non-String fields.
	 */
	public static String getWhere(Field f, Object o) {
		String ret = "";
		String type = f.getType().toString();
		f.setAccessible(true);
		try {
			Object value = f.get(o);
			if (type.equals(String.class.toString())) {
				ret = (String) value;
			} else {
				ret = "";
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		f.setAccessible(false);
		return ret;
	}

	/**
	 * Routes both openOrCreateDatabase overloads through getDatabasePath so that the parent
	 * directory exists before opening; the mode argument is not used.
	 */
	public static class CustomPathDatabaseContext extends ContextWrapper {
		public CustomPathDatabaseContext(Context base) {
			super(base);
		}

		@Override
		public File getDatabasePath(String name) {

			File result = super.getDatabasePath(name);

			if (!result.getParentFile().exists()) {
				result.getParentFile().mkdirs();
			}

			return result;
		}

		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory) {
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),
					factory);
		}

		@Override
		public SQLiteDatabase openOrCreateDatabase(String name, int mode,
				SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
			return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name)
					.getAbsolutePath(), factory, errorHandler);
		}
	}
}
