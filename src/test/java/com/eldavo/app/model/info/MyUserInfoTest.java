/*
 * Checks that the signed-in user's staff fields (staffId, companyId, deptId) survive a user sync
 * that lacks them and a reload from the user_info preferences.
 */
package com.eldavo.app.model.info;

import static org.junit.Assert.assertEquals;

import com.eldavo.app.core.XmlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The signed-in user: filled from userInfo and staffInfo, kept in user_info. */
@RunWith(RobolectricTestRunner.class)
public class MyUserInfoTest {

	@Test
	public void staffFieldsSurviveAUserSyncAndAReload() {
		MyUserInfo.getUserInfo().setJson("{\"userId\":11,\"name\":\"李四\",\"mobile\":\"13800000000\"}");
		// A second setJson on the same instance adds the staff fields next to the user fields.
		MyUserInfo.getUserInfo().setJson("{\"staffId\":7001,\"companyId\":3,\"deptId\":2}");
		assertEquals(2, MyUserInfo.getUserInfo().getDepatId());
		XmlInfo.saveInfoToXml(MyUserInfo.getUserInfo(), RuntimeEnvironment.getApplication(), "user_info");

		// the user sync's userInfo has no staff fields
		MyUserInfo synced = new MyUserInfo();
		synced.setJson("{\"userId\":11,\"name\":\"李四四\"}");
		// Replacing the user with the synced object must keep the staff fields it lacks.
		MyUserInfo.resetUserInfo(synced);
		assertEquals(7001, MyUserInfo.getUserInfo().getStaffId());

		// Resetting to null makes getUserInfo read user_info again, so the assertions show the
		// merged sync was stored there.
		MyUserInfo.resetUserInfo(null);
		MyUserInfo reloaded = MyUserInfo.getUserInfo();
		assertEquals("李四四", reloaded.getName());
		assertEquals(7001, reloaded.getStaffId());
		assertEquals(3, reloaded.getCompanyId());
		assertEquals(2, reloaded.getDepatId());
	}
}
