/*
 * Draws a centred square frame three quarters of the view's shorter side, shades the area outside
 * it with four mask rectangles, then strokes the frame's border. Only one Paint is kept, so every
 * draw works out the layout again from the current size.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldavo.app.activity.R;

/**
 * 扫描框: 预览上方居中的方框, 框外加遮罩
 */
public class ViewfinderView extends View {
	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// On a 1080x1920 view: size 810, left 135, top 555.
		int size = Math.min(width, height) * 3 / 4;
		int left = (width - size) / 2;
		int top = (height - size) / 2;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Top band, the strips left and right of the frame, and bottom band meet without
		// overlapping, so no area of the mask is painted twice.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, top + size, paint);
		canvas.drawRect(left + size, top, width, top + size, paint);
		canvas.drawRect(0, top + size, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(left, top, left + size, top + size, paint);
	}
}
