/*
 * Empty row in the time flow: it has a layout but neither moves on refresh nor shows any item
 * data.
 */
package com.eldavo.app.views.timeflow;

import android.content.Context;

import com.eldavo.app.activity.R;
import com.eldavo.app.inject.LayoutId;
import com.eldavo.app.model.data.TimeFlowItem;

@LayoutId(id = R.layout.time_item_space)
public class TimeFlowSpaceView extends TimeFlowView {

	public TimeFlowSpaceView(Context context) {
		super(context);
	}

	@Override
	public void refresView() {
	}

	@Override
	public void setTimeFlow(TimeFlowItem timeFlow){
		
	}

}
