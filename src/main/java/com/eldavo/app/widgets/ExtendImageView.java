/*
 * Shows a drawable through an image matrix: one-finger drags pan it, two-finger pinches scale it
 * about the fingers' midpoint, and the rotate methods turn it by 90 degrees. A thin black border
 * is drawn over the image. Each gesture copies the shown matrix into mCurrentMatrix when a finger
 * lands. Every move builds its result from that copy into mDestMatrix and passes it to
 * setImageMatrix, so each move is measured from where the gesture started. Layout re-centres the
 * drawable.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.eldavo.app.core.BNPoint;

public class ExtendImageView extends ImageView {
	/**
	 * Snapshot of the image matrix taken when a finger lands; each move in the gesture starts from
	 * it.
	 */
	private Matrix mCurrentMatrix;
	/**
	 * Matrix handed to setImageMatrix, rebuilt on each move, layout pass and rotation.
	 */
	private Matrix mDestMatrix;
	private static int NONE = 0;
	private static int MOVE = 1;
	private static int ZOOM = 2;
	private int mStatus = NONE;
	private float mMaxZoomScale = 3.0f;
	private float mMinZoomScale = 0.2f;
	private Point mStartPoint;
	private PointF mMidPoint;
	private float mStartSpace;
	private int screenHeight;
	private int screenWidth;
	private Paint mPaint;
	private Matrix m2;
	private float[] values;
	private float angle;
	
	/**
	 * Positions keyed by pointer index, filled when a second finger lands and cleared when any
	 * finger lifts.
	 */
	private SparseArray<BNPoint> mTouchPoints = new SparseArray<BNPoint>();

	
	public ExtendImageView(Context context) {
		super(context);
		initExtendImageView();
	}

	public ExtendImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initExtendImageView();
	}

	public ExtendImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initExtendImageView();
	}

	private void initExtendImageView() {
		this.mDestMatrix = new Matrix();
		this.mCurrentMatrix = new Matrix();
		this.m2 = new Matrix();
		this.angle = 0.00f;
		values = new float[9];
		setScaleType(ScaleType.MATRIX);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.BLACK);
	}

	public void setScreenHeightWidth(int height, int width) {
		this.screenHeight = height;
		this.screenWidth = width;
	}

	public void setMaxZoomScale(float maxScale) {
		this.mMaxZoomScale = maxScale;
	}

	public void setMinZoomScale(float minScale) {
		this.mMinZoomScale = minScale;
	}

	/**
	 * Re-running the init replaces every matrix with the identity, so the image sits at the
	 * top-left until the next layout. Screen size and zoom limits are kept.
	 */
	public void reset(){
		initExtendImageView();
		setImageMatrix(mDestMatrix);
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		canvas.drawLine(1, 1, getWidth()-1, 1, mPaint);
		canvas.drawLine(1, 1, 1, getHeight()-1, mPaint);
		canvas.drawLine(getWidth()-1, 1, getWidth()-1, getHeight()-1, mPaint);
		canvas.drawLine(1, getHeight()-1, getWidth()-1, getHeight()-1, mPaint);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index, so a second finger's down and up events reach the
		// POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mCurrentMatrix.set(this.getImageMatrix());
			mStartPoint = new Point(((int) event.getX()),
					(int) event.getY());
			mStatus = MOVE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			mCurrentMatrix.set(this.getImageMatrix());
			mStartSpace = spacing(event);
			mMidPoint = mid(event);
			int count = event.getPointerCount();
			for (int i = 0; i < count; i++) {
				mTouchPoints.put(i, new BNPoint(event.getX(i), event.getY(i)));
			}
			// Fingers 10 px or closer leave the state unchanged, so a pan started by the first
			// finger goes on.
			if ( mStartSpace > 10f)
				mStatus = ZOOM;
		}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mStatus == MOVE) {
				// 根据上次图片变换的位置，相对当前位置进行移动移动
				int moveX = ((int) event.getX() - mStartPoint.x);
				int moveY = ((int) event.getY() - mStartPoint.y);
				// Drags under 10 px on both axes are ignored, so a tap does not nudge the image.
				if (Math.abs(moveX) < 10 && Math.abs(moveY) < 10)
					break;
				mDestMatrix.set(mCurrentMatrix);
				mDestMatrix.postTranslate(moveX, moveY);
				setImageMatrix(mDestMatrix);
			} else if (mStatus == ZOOM) {
				// spacing and mid read pointers 0 and 1, so zooming needs both to be down.
				if (event.getPointerCount() < 2)
					break;
				float endSpace = spacing(event);
				if (endSpace < 10f)
					break;
				float scale = endSpace / mStartSpace;
				mCurrentMatrix.getValues(values);
				// Keeps the resulting scale between mMinZoomScale and mMaxZoomScale.
				float current = FloatMath.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
				// current is the length of the matrix's first column, which stays the true scale
				// after a rotation. Example: current 1 with fingers going from 100 to 400 px apart
				// gives a raw 4, which is capped to 3, so scale is 3 / 1 = 3.
				scale = Math.max(mMinZoomScale, Math.min(mMaxZoomScale, current * scale)) / current;
				m2.set(mCurrentMatrix);
				m2.postScale(scale, scale, mMidPoint.x, mMidPoint.y);
				for(int i=0;i<mTouchPoints.size();i++){
					mTouchPoints.get(i).setLocation(event.getX(i), event.getY(i));
				}
				Matrix m3= new Matrix();
				m3.set(mCurrentMatrix);
				m3.setRotate(0, screenWidth/2, screenHeight/2);

				mDestMatrix.setConcat(m3, m2);
				setImageMatrix(mDestMatrix);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a remaining finger does nothing until a new
			// first touch.
			mTouchPoints.clear();
			mStatus = NONE;
			break;
		}

		return true;
	}

	/** 两点的距离 */
	private float spacing(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return FloatMath.sqrt(x * x + y * y);
	}

	private PointF mid(MotionEvent event) {
		// Pinch pivot, taken only when a finger lands, so it stays fixed while the fingers move.
		float midX = (event.getX(1) + event.getX(0)) / 2;
		float midY = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(midX, midY);
	}

	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = this.getDrawable();
		if (null != d) {

			// Centres by half the size difference, rounded: a 400 px view and a 300 px image give
			// 100 * 0.5 + 0.5 = 50.5, cast to 50. Each layout pass replaces the matrix with this
			// translation, dropping pan, zoom and rotation.
			mDestMatrix.setTranslate(
					(int) ((this.getWidth() - getDrawable()
							.getIntrinsicWidth())
							* 0.5f + 0.5f),
					(int) ((this.getHeight() - getDrawable()
							.getIntrinsicHeight()) * 0.5f + 0.5f));
			this.setImageMatrix(mDestMatrix);
		}
	}

	/**
	 * Ignores the requested type and forces MATRIX, because setImageMatrix only shows an effect in
	 * that mode.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}
	
	public void rotateLeft(){
		angle -=90;
		Matrix m3= new Matrix();
		// Rotation pivots on the screen centre given by setScreenHeightWidth, not the view centre;
		// it stays at 0,0 until that is called. It turns the image as it is shown now.
		m3.setRotate(-90, screenWidth/2, screenHeight/2);
		mDestMatrix.setConcat(m3, getImageMatrix());
		setImageMatrix(mDestMatrix);
	}
	
	/**
	 * Mirrors rotateLeft, turning 90 degrees clockwise about the same pivot.
	 */
	public void rotateRight(){
		angle +=90;
		Matrix m3= new Matrix();
		m3.setRotate(90, screenWidth/2, screenHeight/2);
		mDestMatrix.setConcat(m3, getImageMatrix());
		setImageMatrix(mDestMatrix);
		
	}
}
