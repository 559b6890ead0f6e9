/*
 * Draws a bitmap, with a text label at its corner, that follows a finger dragged across the view,
 * and on release reports which registered rectangle the finger ended in. Callers register target
 * rectangles with addSelectedRect in the view's own coordinates. A rectangle's index in
 * registration order is the position passed to the listener, and -1 with ON_ITEM_DISS_SELECTED is
 * passed when no rectangle contains the release point.
 */
package com.eldavo.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldavo.app.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmCreateView extends View {

    public interface OnItemSelectedListener {
        void onSelected(int pos, int flag);
    }

    public static final int ON_ITEM_SELECTED = 0;
    public static final int ON_ITEM_DISS_SELECTED = 1;
    private Paint mPaint;
    /**
     * Top-left corner where the bitmap is drawn; it stays at 100,100 until the first move.
     */
    private int mX = 100;
    private int mY = 100;
    private Bitmap mBitmap;

    private int mWidth;
    private int mHeight;
    private Context mContext;

    private OnItemSelectedListener mListener;

    private List<Rect> mItemRects = new ArrayList<Rect>();

    public AlarmCreateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AlarmCreateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public AlarmCreateView(Context context) {
        this(context, null, 0);

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void addSelectedRect(Rect r) {
        mItemRects.add(r);
    }

    private void initView(Context context) {
        this.mContext = context;
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.alarm_work_create);
        mHeight = mBitmap.getHeight();
        mWidth = mBitmap.getWidth();

        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setTextSize(20);
    }

    /**
     * 移动事件
     *
     * @param x
     * @param y
     */
    public void moveTouch(float x, float y) {
        // Centers the bitmap on the touch point and clamps only at the left and top edges: with an
        // 80 by 60 bitmap, a touch at 30,200 gives -10, clamped to 0, and 170. postInvalidate lets
        // this run from a non-UI thread as well.
        mX = (int) x - mWidth / 2;
        mY = (int) y - mHeight / 2;
        if (mX <= 0) {
            mX = 0;
        }
        if (mY <= 0) {
            mY = 0;
        }
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // drawText takes mY as the text baseline, so the label sits just above the bitmap's top
        // edge.
        canvas.drawText("TEST", mX, mY, mPaint);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mX, mY, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // ACTION_DOWN does not move the bitmap; it jumps under the finger on the first move.
        // CANCEL is handled like UP with its own coordinates, and returning true for every event
        // keeps the move and up events coming.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                moveTouch(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                int ret = isSelected(x, y);
                if (ret >= 0) {
                    if (mListener != null) {
                        mListener.onSelected(ret, ON_ITEM_SELECTED);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onSelected(ret, ON_ITEM_DISS_SELECTED);
                    }

                }
            }
        }
        return true;
    }

    /**
     * 是否选中某项
     *
     * @param x
     * @param y
     * @return
     */
    private int isSelected(float x, float y) {
        // Comparisons are strict, so a point exactly on an edge misses; where rectangles overlap,
        // the first one registered wins.
        int ret = -1;
        for (int i = 0; i < mItemRects.size(); i++) {
            Rect r = mItemRects.get(i);
            if (x > r.left && x < r.right) {
                if (y > r.top && y < r.bottom) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

}
