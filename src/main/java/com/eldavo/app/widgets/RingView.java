/*
 * Draws a stroked ring sized to the view's width, with optional text centred in black. Both
 * setters only store their values. onDraw reads them, sets the ring colour and width on the shared
 * paint, and restores the paint before drawing the text.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class RingView extends View {
	private int mRingWidth = 2;
	private int mRingColor = Color.BLACK;
	private final Paint paint;
	private final Context context;
	private String text;

	/**
	 * 设置圆环颜色
	 * @param mRingColor 颜色
	 */
	public void setmRingColor(int mRingColor) {
		this.mRingColor = mRingColor;
	}
	/**
	 * 设置要显示的文本
	 * @param text 内容
	 */
	public void setText(String text) {
		this.text = text;
	}
	public RingView(Context context) {
		this(context,null);
	}
	public RingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int center = getWidth()/2; // 获取圆心的x坐标
		// The centre uses the width for both axes, so the ring is placed as if the view were
		// square. Example: a width of 100 at density 2 gives w = 4 and radius 46.
		int radius = getWidth()/2 - dip2px(context,mRingWidth); // 圆环的半径
		int w = dip2px(context,mRingWidth);
		
		
		int oldClor = paint.getColor();
		float old = paint.getStrokeWidth();
		paint.setColor(mRingColor); // 设置圆环的颜色
		paint.setStrokeWidth(w); // 设置圆环的宽度
		canvas.drawCircle(center, center, radius, paint);
		paint.setColor(oldClor);
		paint.setStrokeWidth(old);
		if(!TextUtils.isEmpty(this.text)){
			Rect rect = new Rect();
			float oldSize = paint.getTextSize();
			paint.setTextSize(24);
			paint.getTextBounds(text, 0, text.length(), rect);
			int nameWidth = rect.width();
			int nameHeight = rect.height();
			paint.setColor(Color.BLACK);
			paint.setARGB(255, 0, 0, 0);
			
			// Offsetting by half the text bounds centres the text, and y is its baseline.
			float x = center-nameWidth/2f;
			float y = center+nameHeight/2f;
			canvas.drawText(text, x, y, paint);
			paint.setTextSize(oldSize);
		}
		super.onDraw(canvas);
	}
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds by adding 0.5 before truncating: 2 dp at density 1.5 is 3.0, plus 0.5 is 3.5,
		// cast to 3.
		return (int) (dpValue * scale + 0.5f);
	}
}
