/*
 * Turns each cursor row into a TimeFlowItem and binds it to a TimeItemView. newView creates the
 * view and stores it in its tag, and bindView reads that tag, fills the model and records the
 * view. refreshItem then calls refreshView on each view recorded this way.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.eldavo.app.model.data.TimeFlowItem;
import com.eldavo.app.views.TimeItemView;

import java.util.ArrayList;
import java.util.List;

public class TimeListCursorAdapter extends CursorAdapter {

	/**
	 * Every TimeItemView bound so far, each at most once.
	 */
	private List<TimeItemView> mItemList = new ArrayList<TimeItemView>();

	public TimeListCursorAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}
	
	
	public void refreshItem(){
		for (TimeItemView itemView : mItemList) {
			itemView.refreshView();
		}
	}
	
	private void addItemView(TimeItemView itemView){
		// Removing before adding keeps one entry per view and moves it to the end.
		mItemList.remove(itemView);
		mItemList.add(itemView);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TimeItemView itemView = (TimeItemView) view.getTag();
		// CursorAdapter calls this with the cursor already positioned on the row to show.
		itemView.setModel(getTimeFlow(cursor));
		addItemView(itemView);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TimeItemView itemView = new TimeItemView(context);
		itemView.getView().setTag(itemView);
		return itemView.getView();
	}

	private TimeFlowItem getTimeFlow(Cursor cursor) {
		TimeFlowItem timeFlow = new TimeFlowItem();
		// Every column named here must be in the cursor, because getColumnIndex returns -1 for a
		// missing one.
		timeFlow.setPormpt(cursor.getString(cursor.getColumnIndex("pormpt")));
		timeFlow.setNodeId(cursor.getInt(cursor.getColumnIndex("nodeId")));
		timeFlow.setNodeParam(cursor.getString(cursor.getColumnIndex("nodeParam")));
		timeFlow.setStrKey(cursor.getString(cursor.getColumnIndex("strKey")));
		timeFlow.setStaffId(cursor.getInt(cursor.getColumnIndex("staffId")));
		timeFlow.setNodeTime(cursor.getLong(cursor.getColumnIndex("nodeTime")));
		timeFlow.setNodeType(cursor.getInt(cursor.getColumnIndex("nodeType")));
		timeFlow.setCompanyId(cursor.getInt(cursor.getColumnIndex("companyId")));
		return timeFlow;
	}

}
