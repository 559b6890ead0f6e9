/*
 * Draws up to seven rows of adapter text around a centre row, which shows mCurrentItem in the
 * value colour, and moves them by touch. A GestureDetector turns drags into doScroll calls, and
 * flings into a Scroller that mFlingRunnable polls. doScroll adds pixels to mScrollingOffset and
 * moves mCurrentItem through setCurrentItem each time a whole row is passed, which tells the
 * changing listeners. When the finger lifts or a fling ends, justify scrolls the leftover offset
 * to the nearest row.
 */
package com.eldavo.app.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.eldavo.app.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the adapter's items scroll past a centre row, which is the current item.
 * Items are adapter indices; a cyclic wheel wraps around.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_DP = 18;
	private static final int VALUE_COLOR = 0xff000000;
	private static final int ITEMS_COLOR = 0xff808080;

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private boolean mCyclic = false;
	private String mLabel;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint mItemsPaint;
	private Paint mValuePaint;
	private Drawable mCenterDrawable;
	/**
	 * Row height is twice the text size: at density 2, 18 dp text is 36 px and a row 72 px, so the
	 * five visible rows ask for 360 px.
	 */
	private int mItemHeight;
	// Pixels the rows are moved down from their rest place while dragging
	private int mScrollingOffset;
	private GestureDetector mGestureDetector;
	private Scroller mScroller;
	private int mLastScrollY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		mItemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItemsPaint.setTextSize(TEXT_SIZE_DP * density);
		mItemsPaint.setTextAlign(Paint.Align.CENTER);
		mItemsPaint.setColor(ITEMS_COLOR);
		// Copied from the items paint, so size, alignment and anti-aliasing match and only the
		// colour differs.
		mValuePaint = new Paint(mItemsPaint);
		mValuePaint.setColor(VALUE_COLOR);
		mItemHeight = (int) (TEXT_SIZE_DP * density * 2);
		mCenterDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		setBackgroundResource(R.drawable.wheel_bg);
		mScroller = new Scroller(context);
		mGestureDetector = new GestureDetector(context, mGestureListener);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// A shorter list keeps the position on its last item
		int count = getItemsCount();
		if (count > 0 && mCurrentItem >= count) {
			mCurrentItem = count - 1;
		}
		// Drops any partial drag, so the new items start at rest.
		mScrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Before an adapter is set the index is only kept; setAdapter brings it into range.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count <= 0) {
			// With no items, the index is only kept, with a negative one stored as 0; no listener
			// is told.
			mCurrentItem = Math.max(index, 0);
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// A cyclic wheel wraps both ways: with 10 items, -1 becomes 9 and 12 becomes 2. A
			// non-cyclic wheel ignores an out-of-range index.
			index = (index % count + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// Iterates over a copy, so a listener can add listeners during its callback without a
			// ConcurrentModificationException.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(mChangingListeners)) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	// Moves the rows by delta pixels, stepping the current item each time a row height is passed
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count <= 0) {
			return;
		}
		mScrollingOffset += delta;
		// Integer division keeps partial rows in the offset: with 72 px rows, an offset of 150
		// gives 2 steps, moves the current item back by two and leaves 6 px.
		int steps = mScrollingOffset / mItemHeight;
		int pos = mCurrentItem - steps;
		if (!mCyclic && (pos < 0 || pos >= count)) {
			// At either end of a non-cyclic wheel the move is cut to what reaches the first or
			// last item. The offset is set to exactly those rows, so none is left after the
			// subtraction below, and any running fling is stopped.
			pos = pos < 0 ? 0 : count - 1;
			steps = mCurrentItem - pos;
			mScrollingOffset = steps * mItemHeight;
			mScroller.forceFinished(true);
		}
		mScrollingOffset -= steps * mItemHeight;
		setCurrentItem(pos);
		invalidate();
	}

	// Snaps to the nearest row once the finger is up or a fling ends
	private void justify() {
		int offset = mScrollingOffset;
		// Rounds to the nearest row: with 72 px rows, an offset of 40 becomes -32, and
		// doScroll(32) brings it to 72, one row step with 0 left over. An offset of 20 is scrolled
		// straight back to 0.
		if (Math.abs(offset) > mItemHeight / 2) {
			offset -= offset > 0 ? mItemHeight : -mItemHeight;
		}
		doScroll(-offset);
	}

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				// Scroller positions count from 0 at the fling's start, so only the change since
				// the last poll is passed on; onFling resets mLastScrollY to 0.
				doScroll(y - mLastScrollY);
				mLastScrollY = y;
			}
			if (mScroller.isFinished()) {
				justify();
			} else {
				// Polls again on a later pass of the message loop until the Scroller finishes.
				post(this);
			}
		}
	};

	private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any fling and cancels pending polls, so the drag carries on from
			// the current offset.
			mScroller.forceFinished(true);
			removeCallbacks(mFlingRunnable);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// GestureDetector gives distance as previous minus current position, so it is negated:
			// dragging down 30 px gives distanceY -30 and moves the rows down 30.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mLastScrollY = 0;
			// Starts at 0 with practically unbounded y limits; the end checks in doScroll are what
			// stop a non-cyclic wheel.
			mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			post(mFlingRunnable);
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null) {
			return true;
		}
		// justify runs here only for an UP the detector did not consume and when no fling is
		// running; a fling justifies itself once its Scroller finishes.
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& mScroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int len = mAdapter == null ? 0 : mAdapter.getMaximumLength();
		String label = mLabel == null ? "" : mLabel;
		// Leaves room for len + 2 digit widths plus twice the label's width, so the centred value
		// has space for the label drawn beside it.
		int width = (int) (mValuePaint.measureText("0") * (len + 2) + mValuePaint.measureText(label) * 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		mCenterDrawable.setBounds(0, centerY - mItemHeight / 2, getWidth(), centerY + mItemHeight / 2);
		mCenterDrawable.draw(canvas);
		if (count <= 0) {
			return;
		}
		// Moves the baseline by half the text height, so text is centred vertically on its row.
		float textOffset = -(mValuePaint.ascent() + mValuePaint.descent()) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItem + i;
			if (mCyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i lies i row heights from the centre, shifted by the current drag offset.
			float y = centerY + i * mItemHeight + mScrollingOffset + textOffset;
			canvas.drawText(text, centerX, y, i == 0 ? mValuePaint : mItemsPaint);
		}
		if (mLabel != null && mLabel.length() > 0) {
			String value = mAdapter.getItem(mCurrentItem);
			// The label's centre is placed half its width beyond the value's right edge, plus 4
			// px, so it starts just right of the current value.
			float x = centerX + (value == null ? 0 : mValuePaint.measureText(value) / 2) + mValuePaint.measureText(mLabel) / 2 + 4;
			canvas.drawText(mLabel, x, centerY + textOffset, mValuePaint);
		}
	}
}
