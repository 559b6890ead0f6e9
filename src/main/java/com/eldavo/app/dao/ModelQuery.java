/*
 * Builds a selection from a model's annotated fields and runs it through ModeQueryList against the
 * model's table. find closes its list itself, while each findList result stays open for the caller
 * to close.
 */
package com.eldavo.app.dao;

import android.text.TextUtils;

import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.inject.WhereKey;
import com.eldavo.app.model.Model;

import java.lang.reflect.Field;

public class ModelQuery {

	public static Model find(Model m) {
		ModeQueryList list = findList(m);
		Model model = list.getFirstModel();
		list.close();
		return model;
	}

	public static ModeQueryList findList(Model m) {
		ModeQueryList list = new ModeQueryList(m.getClass());
		String where = modelToSql(m);
		list.query(null, where, null, null);
		return list;
	}

	public static ModeQueryList findList(Model m, String orderBy) {
		ModeQueryList list = new ModeQueryList(m.getClass());
		String where = modelToSql(m);
		list.query(null, where, null, orderBy);
		return list;
	}

	public static ModeQueryList findList(Model m, String where, String orderBy) {
		ModeQueryList list = new ModeQueryList(m.getClass());
		list.query(null, where, null, orderBy);
		return list;
	}

	public static ModeQueryList findList(String sql, Class<? extends Model> mc) {
		ModeQueryList list = new ModeQueryList(mc);
		list.query(sql);
		return list;
	}

	/**
	 * A non-empty String value of a WhereKey field replaces the SelectKey terms as the whole
	 * clause; if there are several, the last one declared wins. Example: a WhereKey value of "id >
	 * 3" takes precedence over SelectKey name = "x". An empty result makes the query match every
	 * row.
	 */
	public static String modelToSql(Model m) {
		String ret = "";
		Class<? extends Model> c = m.getClass();
		Field[] fields = c.getDeclaredFields();
		int flag = 0;
		String where = "";
		if (fields != null && fields.length > 0) {
			for (Field fd : fields) {
				SelectKey key = fd.getAnnotation(SelectKey.class);
				if (key != null) {
					if (flag != 0)
						ret += " and "; // 两个以上key，and
					ret += DaoDatabase.getSelect(fd, m, key.isLike());
					flag++;
				}
				WhereKey w = fd.getAnnotation(WhereKey.class);
				if (w != null) {
					where = DaoDatabase.getWhere(fd, m);
				}
			}
		}
		if (TextUtils.isEmpty(where)) {
			where = ret;
		}
		return where;
	}
}
