package com.eldavo.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.eldavo.app.activity.RegisterActivity;
import com.eldavo.app.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the app launched on a fresh install against the server stand-in (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		Host.startServer();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void firstUseShowsTheRegisterScreen() {
		Activity shown = Host.launch();
		System.out.println("Screen shown: " + Host.screen(shown));
		assertEquals(RegisterActivity.class, shown.getClass());
	}
}
