/*
 * Draws a pie chart of the ChartProp slices that createCharts makes, inside a circle whose centre
 * and radius come from setCenter and setR. onMeasure sizes the view to reach the circle's right
 * and bottom edges, and onDraw sweeps the slices clockwise from the top in list order.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Pie chart: its slices fill consecutive arcs from the top, each sweeping percent * 360 degrees.
 */
public class ChartView extends View {
	private final Paint mPaint = new Paint();
	private final ArrayList<ChartProp> mCharts = new ArrayList<ChartProp>();
	private Point mCenter = new Point();
	private int mR;

	public ChartView(Context context) {
		this(context, null);
	}

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void setAntiAlias(boolean aa) {
		mPaint.setAntiAlias(aa);
	}

	public void setCenter(Point center) {
		this.mCenter = center;
	}

	public void setR(int r) {
		this.mR = r;
	}

	/**
	 * Replaces the slices with n new ones, which the caller then colours and sizes.
	 */
	public ArrayList<ChartProp> createCharts(int n) {
		// Drops the earlier slices and returns the view's own list, so the colours and percents
		// the caller sets are the ones onDraw reads.
		mCharts.clear();
		for (int i = 0; i < n; i++) {
			mCharts.add(new ChartProp());
		}
		invalidate();
		return mCharts;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Wants enough room for the circle's right and bottom edges: a centre of (100, 100) with r
		// = 80 asks for 180 by 180.
		int w = resolveSize(mCenter.x + mR, widthMeasureSpec);
		int h = resolveSize(mCenter.y + mR, heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF oval = new RectF(mCenter.x - mR, mCenter.y - mR, mCenter.x + mR, mCenter.y + mR);
		// -90 degrees is straight up, because drawArc counts from the 3 o'clock position.
		float start = -90;
		for (ChartProp prop : mCharts) {
			// A percent of 0.25 sweeps 90 degrees. Percents that add up to less than 1 leave a
			// gap, and a sum above 1 draws over the first slices.
			float sweep = prop.getPercent() * 360;
			mPaint.setColor(prop.getColor());
			// useCenter true closes each arc through the centre, so it fills as a wedge.
			canvas.drawArc(oval, start, sweep, true, mPaint);
			start += sweep;
		}
	}
}
