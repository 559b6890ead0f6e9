/*
 * Vertical index bar that draws 27 labels in equal bands of its height and maps a touch position
 * to one of them. dispatchTouchEvent sets mChoose, tells the listener and shows the optional
 * dialog text, and onDraw then highlights mChoose. Lifting or cancelling the touch clears the
 * highlight and hides the dialog.
 */
package com.eldavo.app.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eldavo.app.activity.R;

/**
 * The A to Z and "#" strip beside the city list; touching a letter reports it and shows it
 * large in the dialog text.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener mListener;
	/**
	 * -1 means no label is touched; onDraw compares each index with it, so -1 highlights nothing.
	 */
	private int mChoose = -1;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a height of 540 px, each of the 27 labels gets a 20 px band, and the text size is
		// 80% of the band height or of the width, whichever is smaller.
		float singleHeight = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(singleHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.GRAY);
			mPaint.setFakeBoldText(i == mChoose);
			// ascent is negative, so subtracting half of ascent plus descent lowers the baseline
			// until the glyphs sit centred in their band.
			float y = singleHeight * i + singleHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Maps y onto the same bands: y = 100 in a 540 px bar gives 100 / 540 * 27 = 5.0, which is
		// index 5, "F". The int cast truncates toward zero, so a y just above the top still gives
		// 0.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			mChoose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundResource(R.drawable.sidebar_background);
			// Reports only when the touched label changes, so a drag within one band fires once;
			// indexes outside 0 to 26, from dragging off the bar, are ignored.
			if (c != mChoose && c >= 0 && c < LETTERS.length) {
				mChoose = c;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
			}
		}
		invalidate();
		// Returning true consumes every event, so the move and up events keep arriving at this
		// view.
		return true;
	}
}
