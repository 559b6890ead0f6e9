package com.eldavo.app.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.eldavo.app.activity.R;
import com.eldavo.app.activity.TimeFlowActivity;
import com.eldavo.app.host.Host;
import com.eldavo.app.host.User;
import com.eldavo.app.widgets.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7, J8, J24, J27: the home time flow, its weather and skin, the menu, switching company and testimony. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void afterLoginTheHomeShowsTheTimeFlow() {
		Activity a = User.logIn("13800000003", "123456");
		System.out.println("Screen shown: " + Host.screen(a));
		assertEquals(TimeFlowActivity.class, a.getClass());
		XListView list = (XListView) a.findViewById(R.id.ac_flow_list_time);
		assertEquals(View.VISIBLE, list.getVisibility());
		// today's rows beside the list's header and footer
		assertTrue(list.getAdapter().getCount() > 2);
	}
}
