/*
 * Checks the hometown list's sorting pieces. CharacterParser turns names into pinyin, model
 * derives each row's index letter from it the way the screen does, PinyinComparator orders rows by
 * letter with # last, and SortAdapter finds the first row of each letter and shows the catalog
 * header only there.
 */
package com.eldavo.app.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.eldavo.app.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The hometown list: pinyin filter, index letters, ordering and the letter sections. */
@RunWith(RobolectricTestRunner.class)
public class SortTest {

	// as HailFromActivity.loadData builds each row
	private static SortModel model(String name) {
		SortModel m = new SortModel();
		m.setName(name);
		// Takes the pinyin's first character in upper case; anything outside A to Z becomes #, so
		// "9城" gives "9" and then "#".
		String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		m.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		return m;
	}

	@Test
	public void pinyinFilterAndOrderingByInitialWithHashLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beijingshi", parser.getSelling("北京市"));
		assertTrue(parser.getSelling("广州市").startsWith("guang"));
		// Characters without pinyin, such as digits, pass through unchanged.
		assertEquals("3hao", parser.getSelling("3号"));

		List<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[] { "成都", "9城", "安庆", "北京", "武汉", "鞍山" }) {
			list.add(model(name));
		}
		Collections.sort(list, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (SortModel m : list) {
			letters.append(m.getSortLetters());
		}
		// Two A rows, then B, C, W, and the # row last even though it was second in the input.
		assertEquals("AABCW#", letters.toString());
		// equal letters keep the database order
		assertEquals("安庆", list.get(0).getName());
		assertEquals("9城", list.get(5).getName());
	}

	@Test
	public void sectionPositionsAndCatalogOnFirstRowOfEachLetter() {
		List<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[] { "安庆", "鞍山", "北京", "9城" }) {
			list.add(model(name));
		}
		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
		// Each section maps to the first row with that letter: A at 0, B at 2, # at 3; a letter
		// with no rows gives -1.
		assertEquals(0, adapter.getPositionForSection('A'));
		assertEquals(2, adapter.getPositionForSection('B'));
		assertEquals(3, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('Z'));

		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		int[] visible = new int[4];
		for (int i = 0; i < 4; i++) {
			// The catalog header shows only on a row whose letter differs from the row before, so
			// row 1 (the second A) hides it.
			visible[i] = adapter.getView(i, null, parent).findViewById(R.id.hail_item_catalog).getVisibility();
		}
		assertEquals(View.VISIBLE, visible[0]);
		assertEquals(View.GONE, visible[1]);
		assertEquals(View.VISIBLE, visible[2]);
		assertEquals(View.VISIBLE, visible[3]);

		// After replacing the data with the B and # rows, A has no position and B starts at 0.
		adapter.updateListView(list.subList(2, 4));
		assertEquals(-1, adapter.getPositionForSection('A'));
		assertEquals(0, adapter.getPositionForSection('B'));
	}
}
