/*
 * Draws a text view with edge lines chosen by setLineType. The context-only constructor uses a
 * darker 2 px line, and the XML constructors use a light 1 px line.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {
	private Paint paint;
	private int mLineType = 0;

	public LineTextView(Context context) {
		super(context);
		paint = new Paint();
		paint.setColor(0xff505050);
		paint.setStrokeWidth(2);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setColor(0xffececec);
		paint.setStrokeWidth(1);
	}

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setColor(0xffececec);
		paint.setStrokeWidth(1);
	}

	public void setLineType(int type) {
		mLineType = type;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Types are cumulative: 0 or below draws all four edges, 1 draws only the top and bottom,
		// and 2 or above draws none.
		if (mLineType <= 0) {
			canvas.drawLine(0, 0, 0, this.getHeight(), paint);
			canvas.drawLine(this.getWidth(), 0, this.getWidth(), this.getHeight(), paint);			
		}
		if (mLineType <= 1) {
			canvas.drawLine(0, 0, this.getWidth(), 0, paint);
			// The bottom line sits one pixel up so it stays inside the view.
			canvas.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight()-1, paint);
		}
	}
}
