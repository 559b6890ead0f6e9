/*
 * Drives LocationActivity through a search. With the geocoder returning nothing it expects the
 * empty-result toast. Then, with one Address given to the geocoder's shadow, it expects one list
 * row. Clicking that row must finish the activity with result code 16 and put the place's
 * latitude, longitude and feature name in the extras "lat", "Lng" and "adress".
 */
package com.eldavo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A travel destination from the geocoder. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

	@Test
	public void chosenPlaceGoesBackAsCode16() {
		LocationActivity a = Robolectric.setupActivity(LocationActivity.class);
		// the host's geocoder answers
		Geocoder geocoder = ReflectionHelpers.getField(a, "mGeocoder");
		((EditText) a.findViewById(R.id.ac_location_edit_key)).setText("海淀");
		a.findViewById(R.id.ac_location_btn_search).performClick();
		assertEquals(a.getString(R.string.nothing_info_for_searching), ShadowToast.getTextOfLatestToast());

		Address place = new Address(Locale.CHINA);
		place.setFeatureName("中关村大街1号");
		place.setAddressLine(0, "北京市海淀区中关村大街1号");
		place.setLocality("北京市");
		place.setLatitude(39.983424);
		place.setLongitude(116.307690);
		// The shadow now answers this one-place list to the next lookup, so the second search
		// fills the list.
		shadowOf(geocoder).setFromLocation(Arrays.asList(place));
		a.findViewById(R.id.ac_location_btn_search).performClick();
		ListView list = (ListView) a.findViewById(R.id.ac_location_list_search);
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);

		assertTrue(a.isFinishing());
		assertEquals(16, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertEquals(39.983424, data.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(116.307690, data.getDoubleExtra("Lng", 0), 1e-9);
		assertEquals("中关村大街1号", data.getStringExtra("adress"));
	}
}
