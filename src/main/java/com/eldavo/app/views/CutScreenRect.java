/*
 * A movable, resizable selection frame inside a FrameLayout. It paints a nine-patch over its whole
 * bounds. On touch it either moves itself or drags one corner, and it does both by replacing its
 * own FrameLayout.LayoutParams size and margins. setSelectedRect must be called before any drag:
 * it supplies both the drawable and the outer rectangle that every move is clamped to. A gesture
 * picks a mode on DOWN, applies it on each MOVE and clears it on UP. getCutScreenRect then reports
 * the frame in the parent's coordinates.
 */
package com.eldavo.app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.eldavo.app.activity.R;

public class CutScreenRect extends View {
	private NinePatch mBackgroundPatch = null;// 绘制背景
	/**
	 * Outer limit for the frame, in the parent's coordinates (the same space as getLeft/getTop).
	 */
	private Rect mSelectedRect = null;// 选区范围
	/**
	 * Reference touch point in the view's own coordinates, set on DOWN and advanced only where an
	 * edge moves away from the view's origin.
	 */
	private Point mSrcPoint = null;// 移动起点
	private static final int NONE = 0, MOVE = 1, LEFTTOP = 2, RIGHTTOP = 3,
			LEFTBOTTOM = 4, RIGHTBOTTOM = 5;
	/**
	 * TOUCH_WIDTH is the side of each square corner hit zone in pixels. MOVE_WIDTH is the smallest
	 * width or height a resize may leave.
	 */
	private static final int TOUCH_WIDTH = 100, MOVE_WIDTH = 80;
	private int mCurrentStatus = NONE;

	public CutScreenRect(Context context) {
		super(context);
	}

	public CutScreenRect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CutScreenRect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSelectedRect(Rect rect) {
		mSelectedRect = rect;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.printscreen_select);
		// The chunk lets the frame's border stretch to any size instead of scaling the whole
		// bitmap.
		mBackgroundPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(),
				null);
	}

	public Rect getCutScreenRect() {
		// getLeft/getTop are offsets within the parent, so the result lies in the same space as
		// mSelectedRect.
		return new Rect(getLeft(), getTop(), getLeft() + getWidth(), getTop()
				+ getHeight());
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (null != mBackgroundPatch) {
			// Nothing is painted until setSelectedRect has supplied the patch.
			mBackgroundPatch.draw(canvas, new Rect(0, 0, getWidth(),
					getHeight()));
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 判断移动或者放大缩小
			if (new Rect(0, 0, TOUCH_WIDTH, TOUCH_WIDTH).contains(
					(int) event.getX(), (int) event.getY())) {
				mCurrentStatus = LEFTTOP;
			} else if (new Rect(getWidth() - TOUCH_WIDTH, 0, getWidth(),
					TOUCH_WIDTH).contains((int) event.getX(), (int) event
					.getY())) {
				mCurrentStatus = RIGHTTOP;
			} else if (new Rect(0, getHeight() - TOUCH_WIDTH, TOUCH_WIDTH,
					getHeight()).contains((int) event.getX(), (int) event
					.getY())) {
				mCurrentStatus = LEFTBOTTOM;
			} else if (new Rect(getWidth() - TOUCH_WIDTH, getHeight()
					- TOUCH_WIDTH, getWidth(), getHeight()).contains(
					(int) event.getX(), (int) event.getY())) {
				mCurrentStatus = RIGHTBOTTOM;
			} else {
				mCurrentStatus = MOVE;
			}
			mSrcPoint = new Point((int) event.getX(), (int) event.getY());
			break;

		case MotionEvent.ACTION_MOVE:// 限定选区范围
			if (mCurrentStatus == MOVE) {// 移动
				// The whole view follows the finger, so the touch point stays fixed relative to
				// the view. That is why mSrcPoint is not advanced here. Example: left 100, down at
				// x=40, finger at 55 gives left 115.
				int left = getLeft() + ((int) event.getX() - mSrcPoint.x);
				if (left < mSelectedRect.left) {
					left = mSelectedRect.left;
				}
				if (left + getWidth() > mSelectedRect.right) {
					left = mSelectedRect.right - getWidth();
				}
				int top = getTop() + ((int) event.getY() - mSrcPoint.y);
				if (top < mSelectedRect.top) {
					top = mSelectedRect.top;
				}
				if (top + getHeight() > mSelectedRect.bottom) {
					top = mSelectedRect.bottom - getHeight();
				}
				int right = left + getWidth();
				int bottom = top + getHeight();
				// The new params keep the current width and height and only shift the margins.
				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
						right - left, bottom - top);
				lParams.leftMargin = left;
				lParams.topMargin = top;
				setLayoutParams(lParams);
				requestLayout();
			} else if (mCurrentStatus == LEFTTOP) {//左上角放大缩小
				// Right and bottom stay put, and left and top follow the finger. Each is clamped
				// to the outer rectangle and to at least MOVE_WIDTH from the opposite edge. Since
				// the view's origin moves with these edges, the local touch point does not drift
				// and mSrcPoint is kept.
				int left = getLeft() + ((int) event.getX() - mSrcPoint.x);
				if (left < mSelectedRect.left) {
					left = mSelectedRect.left;
				}
				if (left > getRight() - MOVE_WIDTH) {
					left = getRight() - MOVE_WIDTH;
				}
				int top = getTop() + ((int) event.getY() - mSrcPoint.y);
				if (top < mSelectedRect.top) {
					top = mSelectedRect.top;
				}
				if (top > getBottom() - MOVE_WIDTH) {
					top = getBottom() - MOVE_WIDTH;
				}
				int right = getRight();

				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
						right - left, getBottom() - top);
				lParams.leftMargin = left;
				lParams.topMargin = top;
				setLayoutParams(lParams);
				requestLayout();
			} else if (mCurrentStatus == RIGHTTOP) {// 右上角放大缩小
				// Left stays put and top follows the finger, as in LEFTTOP. Right grows by the
				// finger's x delta, clamped between left + MOVE_WIDTH and the outer right.
				int left = getLeft();
				int top = getTop() + ((int) event.getY() - mSrcPoint.y);
				if (top < mSelectedRect.top) {
					top = mSelectedRect.top;
				}
				if (top > getBottom() - MOVE_WIDTH) {
					top = getBottom() - MOVE_WIDTH;
				}
				int right = getRight() + ((int) event.getX() - mSrcPoint.x);
				if (right < left + MOVE_WIDTH) {
					right = left + MOVE_WIDTH;
				}
				if (right > mSelectedRect.right) {
					right = mSelectedRect.right;
				}

				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
						right - left, getBottom() - top);
				lParams.leftMargin = left;
				lParams.topMargin = top;
				setLayoutParams(lParams);
				requestLayout();

				// The right edge moves away from the view's origin, so only x is re-based to keep
				// the next delta incremental. Example: right 300, ref x 280, finger at 290 gives
				// right 310 and ref x 290. A later finger at 295 then adds 5, not 15.
				mSrcPoint = new Point((int) event.getX(), mSrcPoint.y);
			} else if (mCurrentStatus == LEFTBOTTOM) {// 左下角放大缩小
				// Mirrors RIGHTTOP: left follows the finger without re-basing, and bottom grows
				// incrementally, so only mSrcPoint.y is re-based.
				int left = getLeft() + ((int) event.getX() - mSrcPoint.x);
				if (left < mSelectedRect.left) {
					left = mSelectedRect.left;
				}
				if (left > getRight() - MOVE_WIDTH) {
					left = getRight() - MOVE_WIDTH;
				}
				int top = getTop();
				int right = getRight();
				int bottom = getBottom()
						+ ((int) event.getY() - mSrcPoint.y);
				if (bottom < top + MOVE_WIDTH) {
					bottom = top + MOVE_WIDTH;
				}
				if (bottom > mSelectedRect.bottom) {
					bottom = mSelectedRect.bottom;
				}

				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
						right - left, bottom - top);
				lParams.leftMargin = left;
				lParams.topMargin = top;
				setLayoutParams(lParams);
				requestLayout();

				mSrcPoint = new Point(mSrcPoint.x, (int) event.getY());
			} else if (mCurrentStatus == RIGHTBOTTOM) {// 右下角放大缩小
				// Both moving edges lie away from the view's origin, so both coordinates of
				// mSrcPoint are re-based after each step.
				int left = getLeft();
				int top = getTop();
				int right = getRight() + ((int) event.getX() - mSrcPoint.x);
				if (right < left + MOVE_WIDTH) {
					right = left + MOVE_WIDTH;
				}
				if (right > mSelectedRect.right) {
					right = mSelectedRect.right;
				}
				int bottom = getBottom()
						+ ((int) event.getY() - mSrcPoint.y);
				if (bottom < top + MOVE_WIDTH) {
					bottom = top + MOVE_WIDTH;
				}
				if (bottom > mSelectedRect.bottom) {
					bottom = mSelectedRect.bottom;
				}

				FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
						right - left, bottom - top);
				lParams.leftMargin = left;
				lParams.topMargin = top;
				setLayoutParams(lParams);
				requestLayout();
				
				mSrcPoint = new Point((int) event.getX(), (int) event.getY());
			}
			break;
		case MotionEvent.ACTION_UP:
			// Clearing the mode means a MOVE without a fresh DOWN changes nothing.
			mCurrentStatus = NONE;
			mSrcPoint = null;
			break;
		}
		// Returning true for every event keeps this view receiving the MOVE and UP events of the
		// gesture.
		return true;
	}
}
