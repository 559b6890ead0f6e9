package com.eldavo.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.eldavo.app.core.XmlInfo;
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
		info.setVersion(7);
		info.setJson("{\"gpsRange\":300,\"createTime\":1700000000000,\"version\":9}");
		assertEquals(300, info.getGpsRange());
		assertEquals(1700000000000L, info.getCreateTime());
		// version is an HttpKey, not an Element: the reply never overwrites it
		assertEquals(7, info.getVersion());

		JSONObject out = info.toObject();
		assertEquals(300, out.getInt("gpsRange"));
		assertFalse(out.has("version"));
		JSONObject http = info.toHttpObject();
		assertEquals(1, http.length());
		assertEquals(7, http.getInt("version"));

		info.setJson("not json");
		assertEquals(300, info.getGpsRange());
	}

	@Test
	public void xmlInfoSavesLoadsAndRemovesElementKeys() {
		Context context = RuntimeEnvironment.getApplication();
		WorkSetInfo info = new WorkSetInfo();
		info.setJson("{\"gpsRange\":250,\"createTime\":5000000000,\"companyId\":3}");
		XmlInfo.saveInfoToXml(info, context, "work_set");

		WorkSetInfo loaded = (WorkSetInfo) XmlInfo.getInfoFromXml(WorkSetInfo.class, context, "work_set");
		assertEquals(250, loaded.getGpsRange());
		assertEquals(5000000000L, loaded.getCreateTime());
		assertEquals(3, loaded.getCompanyId());

		context.getSharedPreferences("work_set", Context.MODE_PRIVATE).edit().putString("other", "kept").commit();
		XmlInfo.removeShareInfo(WorkSetInfo.class, context, "work_set");
		assertEquals(0, ((WorkSetInfo) XmlInfo.getInfoFromXml(WorkSetInfo.class, context, "work_set")).getGpsRange());
		assertTrue(context.getSharedPreferences("work_set", Context.MODE_PRIVATE).contains("other"));
	}
}
