/*
 * Checks several custom widgets with synthetic touch events: WheelView's item range, wrapping and
 * dragging, ExtendImageView's pinch zoom limit and reset, XListView's pull to refresh with its
 * footer and scroll callback, and SpecialCalendar's leap years, month lengths and first weekdays.
 * The touch helper builds a one-pointer event at x 10 and the given y and dispatches it straight
 * to the view.
 */
package com.eldavo.app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.eldavo.app.core.PullRefreshListener;
import com.eldavo.app.widgets.wheelview.NumericWheelAdapter;
import com.eldavo.app.widgets.wheelview.OnWheelChangedListener;
import com.eldavo.app.widgets.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The pickers' wheel, the crop image's zoom, the time flow's pull to refresh and the calendar grid's month facts. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// setLocation is called after obtain so the event has the given coordinates.
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		e.setLocation(10, y);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void wheelKeepsAValidItemAndDragChangesIt() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		// before any adapter, as RequestDatePickerDialog does
		wheel.setCurrentItem(40);
		wheel.setAdapter(new NumericWheelAdapter(1, 31));
		assertEquals(30, wheel.getCurrentItem());
		wheel.setAdapter(new NumericWheelAdapter(1, 28));
		assertEquals(27, wheel.getCurrentItem());

		final List<int[]> changes = new ArrayList<int[]>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
		// not cyclic: out of range is ignored; cyclic: it wraps
		wheel.setCurrentItem(28);
		assertEquals(27, wheel.getCurrentItem());
		wheel.setCyclic(true);
		// A cyclic wheel wraps 28 around 28 items to 0, reporting the change from 27 to 0.
		wheel.setCurrentItem(28);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals(27, changes.get(0)[0]);
		assertEquals(0, changes.get(0)[1]);

		// dragging up by two rows shows the item two further on
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		// row is one fifth of the measured height.
		int row = wheel.getMeasuredHeight() / 5;
		// The finger moves up in half-row steps, then lifts two rows above the start; from item 0
		// this lands on item 2.
		touch(wheel, MotionEvent.ACTION_DOWN, 400);
		for (int i = 1; i <= 4; i++) {
			touch(wheel, MotionEvent.ACTION_MOVE, 400 - i * row / 2);
		}
		touch(wheel, MotionEvent.ACTION_UP, 400 - 2 * row);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(2, changes.get(changes.size() - 1)[1]);
	}

	@Test
	public void cropImageZoomsUpToItsLimitAndResets() {
		ExtendImageView image = new ExtendImageView(RuntimeEnvironment.getApplication());
		image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// The image is laid out at 300 by 300 so the matrix has a view to scale within.
		image.layout(0, 0, 300, 300);
		// two fingers 20 px apart spread to 200 px: ten times, held at the largest zoom of 3
		MotionEvent.PointerProperties[] p = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		p[1].id = 1;
		MotionEvent.PointerCoords[] c = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		touch(image, MotionEvent.ACTION_DOWN, 10);
		c[1].x = 20;
		long t = SystemClock.uptimeMillis();
		// The second pointer goes down at index 1, 20 px from the first; moving it to 200 px
		// spreads the fingers tenfold, and the scale must stop at 3.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		c[1].x = 200;
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(3f, values[Matrix.MSCALE_X], 0.01f);

		// reset brings the matrix back to identity.
		image.reset();
		assertTrue(image.getImageMatrix().isIdentity());
	}

	@Test
	public void pullingTheHeaderScrollsTheFlowAndRefreshesPastTheThreshold() {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		final int[] calls = new int[2];
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				calls[0]++;
			}

			@Override
			public void onLoadMore() {
			}
		});
		list.setRefreshListener(new PullRefreshListener() {
			@Override
			public void onScroll() {
				calls[1]++;
			}
		});
		list.setPullLoadEnable(true);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a" });
		// Setting the adapter twice must still leave one footer.
		list.setAdapter(adapter);
		list.setAdapter(adapter);
		assertEquals(1, list.getFooterViewsCount());

		// Pull distances are given in dp and turned into pixels with the screen density.
		float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		// a short pull moves the rows but does not refresh
		touch(list, MotionEvent.ACTION_DOWN, 0);
		// A 40 dp pull calls onScroll but stays under the refresh threshold, so onRefresh is not
		// called.
		touch(list, MotionEvent.ACTION_MOVE, 40 * density);
		touch(list, MotionEvent.ACTION_UP, 40 * density);
		assertEquals(0, calls[0]);
		assertTrue(calls[1] > 0);

		touch(list, MotionEvent.ACTION_DOWN, 0);
		// Pulling to 160 dp in two steps passes the threshold, and releasing calls onRefresh once.
		touch(list, MotionEvent.ACTION_MOVE, 80 * density);
		touch(list, MotionEvent.ACTION_MOVE, 160 * density);
		touch(list, MotionEvent.ACTION_UP, 160 * density);
		assertEquals(1, calls[0]);
	}

	@Test
	public void monthFactsForTheCalendarGrid() {
		SpecialCalendar sc = new SpecialCalendar();
		// 2000 is a leap year since it divides by 400; 1900 is not, since it divides by 100 but
		// not by 400.
		assertTrue(sc.isLeapYear(2000));
		assertFalse(sc.isLeapYear(1900));
		assertEquals(29, sc.getDaysOfMonth(true, 2));
		assertEquals(28, sc.getDaysOfMonth(false, 2));
		assertEquals(30, sc.getDaysOfMonth(false, 11));
		// ClockClendar asks for month 0 as January's previous month
		assertEquals(31, sc.getDaysOfMonth(false, 0));
		// 1 September 2024 is a Sunday, 1 February 2025 a Saturday
		assertEquals(0, sc.getWeekdayOfMonth(2024, 9));
		assertEquals(6, sc.getWeekdayOfMonth(2025, 2));
	}
}
