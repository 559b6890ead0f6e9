/*
 * Draws the view's image as a circle cropped from its centre, with an optional stroked ring whose
 * width and colour come from the border_width and border_color XML attributes. Each of the three
 * image setters hands off to resetBitmap. It turns the current drawable into a Bitmap and
 * invalidates, so onDraw works from mBitmap. onDraw falls back to normal ImageView drawing when
 * circle mode is off, no bitmap is held, or the view has no size yet.
 */
package com.eldavo.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldavo.app.activity.R;

/**
 * ImageView that shows its image cropped to a circle with an optional ring
 * (border_width, border_color); setCircleType(false) shows it as a plain image.
 */
public class CircleImageView extends ImageView {
	/**
	 * Its shader is replaced on every draw, so it always maps the current bitmap and view size.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused by onDraw for the shader's scale and translation; setScale resets it each time, so no
	 * earlier transform carries over.
	 */
	private final Matrix mMatrix = new Matrix();
	private int mBorderWidth = 0;
	private int mBorderColor = Color.BLACK;
	private boolean mCircle = true;
	private Bitmap mBitmap;

	/**
	 * This constructor reads no attributes, so the border stays at width 0 (no ring) and black.
	 */
	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		a.recycle();
	}

	/**
	 * true draws the round avatar, false the drawable as it is (system icons).
	 */
	public void setCircleType(boolean circle) {
		mCircle = circle;
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetBitmap();
	}

	// Every new image is read again, since loaders and recycled rows swap it at any time
	private void resetBitmap() {
		mBitmap = getBitmap(getDrawable());
		invalidate();
	}

	private static Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size (a ColorDrawable reports -1) is rendered into a 1x1
		// bitmap, because createBitmap rejects sizes of 0 or less.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero width or height means the view is not laid out yet; the radius and scale below
		// would be 0.
		if (!mCircle || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius fits the smaller side: a 200x120 view gives cx 100, cy 60 and radius 60, and
		// a 4 px border leaves an image circle of radius 56.
		float radius = Math.min(cx, cy);
		float inner = radius - mBorderWidth;

		// Centre-crop the bitmap onto the inner circle
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// The larger ratio makes the shorter bitmap side fill the diameter: a 300x200 bitmap with
		// inner 56 gives max(112/300, 112/200) = 0.56, so it becomes 168x112. The translation then
		// moves it to (cx - 84, cy - 56), and the sides beyond the circle are cut off.
		float scale = Math.max(2 * inner / mBitmap.getWidth(), 2 * inner / mBitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centred on its path, so a radius of radius - width/2 puts the ring
			// between the image circle and the view edge: radius 60 and width 4 give a stroke from
			// 58 ± 2, that is 56 to 60.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
