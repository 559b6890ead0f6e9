/*
 * Holiday row in the time flow that only reacts to scrolling: refresView scales, fades and shifts
 * it by its window position, and setTimeFlow ignores the item.
 */
package com.eldavo.app.views.timeflow;

import android.content.Context;
import android.view.View;

import com.eldavo.app.activity.R;
import com.eldavo.app.core.ImageTimePosition;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.model.data.TimeFlowItem;

@LayoutId(id = R.layout.time_item_holiday)
public class TimeFlowHolidayView extends TimeFlowView {

	public TimeFlowHolidayView(Context context) {
		super(context);
	}

	// Scale the item by its vertical position and shift it onto the time curve
	@Override
	public void refresView() {
		int[] location = new int[2];
		View mView = getView();
		mView.getLocationInWindow(location);
		// Example: y 300 against a height of 1000 gives 0.3 + 0.2 = 0.5; from y 800 down the scale
		// is capped at 1.
		float scale = (float) location[1] / getHeight();
		scale += 0.2f;
		if (scale > 1.0f) {
			scale = 1.0f;
		}
		mView.setScaleX(scale);
		mView.setScaleY(scale);

		int mw = mView.getWidth();
		// px is where the view's centre lands after scaling about its centre: the shrink margin
		// plus half the scaled width.
		mw = (mw - (int) (mw * scale)) / 2;
		int sw = (int) ((mView.getWidth() / 2) * scale);
		int px = mw + sw;
		int canterY = mView.getHeight() / 2;
		int dy = location[1] - canterY + getTitleHeight() - getFlowTop();
		int x = ImageTimePosition.getXPosition(dy);
		if (x > 0) {
			mView.setTranslationX(x - px);
		}

		// Below half size the view also fades, with alpha equal to scale.
		if (scale < 0.5f) {
			mView.setAlpha(scale);
		} else {
			mView.setAlpha(1.0f);
		}
		
	}

	@Override
	public void setTimeFlow(TimeFlowItem timeFlow){
		
	}

}
