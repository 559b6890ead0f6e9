/*
 * Checks how Model subclasses map annotated fields to and from JSON, SharedPreferences and the
 * database. Element fields are filled from a reply by setJson and written by toObject, while
 * HttpKey fields go only into toHttpObject. XmlInfo saves, loads and removes the same Element keys
 * in a named preferences file, and a class's SelectKey field is used by ModelQuery to find a row
 * stored by ModelUpdate.
 */
package com.eldavo.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.dao.DaoDatabase;
import com.eldavo.app.dao.ModelQuery;
import com.eldavo.app.dao.ModelUpdate;
import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.model.info.WorkSetInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Model's JSON mapping and XmlInfo's SharedPreferences mapping of the same fields. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Test
	public void jsonFillsElementFieldsAndHttpObjectSendsHttpKeys() throws Exception {
		WorkSetInfo info = new WorkSetInfo();
		// version is set before the reply so the test can see the reply's version 9 ignored.
		info.setVersion(7);
		info.setJson("{\"gpsRange\":300,\"createTime\":1700000000000,\"version\":9}");
		assertEquals(300, info.getGpsRange());
		assertEquals(1700000000000L, info.getCreateTime());
		// version is an HttpKey, not an Element: the reply never overwrites it
		assertEquals(7, info.getVersion());

		JSONObject out = info.toObject();
		assertEquals(300, out.getInt("gpsRange"));
		// toObject writes Element fields only, so the HttpKey version is absent.
		assertFalse(out.has("version"));
		JSONObject http = info.toHttpObject();
		// toHttpObject carries version alone.
		assertEquals(1, http.length());
		assertEquals(7, http.getInt("version"));

		// Text that is not JSON leaves the earlier values in place.
		info.setJson("not json");
		assertEquals(300, info.getGpsRange());
	}

	@Test
	public void xmlInfoSavesLoadsAndRemovesElementKeys() {
		Context context = RuntimeEnvironment.getApplication();
		WorkSetInfo info = new WorkSetInfo();
		// createTime 5000000000 is above the int range, so it must be kept as a long through the
		// save and load.
		info.setJson("{\"gpsRange\":250,\"createTime\":5000000000,\"companyId\":3}");
		XmlInfo.saveInfoToXml(info, context, "work_set");

		WorkSetInfo loaded = (WorkSetInfo) XmlInfo.getInfoFromXml(WorkSetInfo.class, context, "work_set");
		assertEquals(250, loaded.getGpsRange());
		assertEquals(5000000000L, loaded.getCreateTime());
		assertEquals(3, loaded.getCompanyId());

		// A key the model does not declare is added to the same preferences file.
		context.getSharedPreferences("work_set", Context.MODE_PRIVATE).edit().putString("other", "kept").commit();
		XmlInfo.removeShareInfo(WorkSetInfo.class, context, "work_set");
		// After removal the field reads back as its default 0, while the undeclared key is left in
		// the file.
		assertEquals(0, ((WorkSetInfo) XmlInfo.getInfoFromXml(WorkSetInfo.class, context, "work_set")).getGpsRange());
		assertTrue(context.getSharedPreferences("work_set", Context.MODE_PRIVATE).contains("other"));
	}

	/** A model with wrapper and boolean fields and a key under its own column name. */
	public static class Mark extends ShareInfo {
		@SelectKey
		@Element(name = "markId")
		private Integer id;
		@Element
		private Boolean done;
		@Element
		private boolean seen;
	}

	@Test
	public void wrapperAndBooleanFieldsAndARenamedKeyRoundTrip() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Mark m = new Mark();
		m.id = 4;
		m.done = true;
		m.seen = true;
		assertEquals(4, m.toObject().getInt("markId"));
		assertTrue(m.toObject().getBoolean("done"));

		XmlInfo.saveInfoToXml(m, context, "mark");
		Mark loaded = (Mark) XmlInfo.getInfoFromXml(Mark.class, context, "mark");
		assertEquals(Integer.valueOf(4), loaded.id);
		assertEquals(Boolean.TRUE, loaded.done);

		// The database is configured and the Mark table added before refresh stores m.
		DaoDatabase.config(context, "my_database.db");
		DaoDatabase.getInstance().addModel(Mark.class);
		ModelUpdate.refresh(m);
		Mark key = new Mark();
		key.id = 4;
		// The query object carries only the key id 4; the other fields must come from the stored
		// row.
		Mark found = (Mark) ModelQuery.find(key);
		assertTrue(found.done && found.seen);
	}
}
