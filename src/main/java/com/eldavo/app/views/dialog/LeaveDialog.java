/*
 * Lists seven fixed leave types and reports the row the user taps to an optional listener, then
 * closes itself. The rows are added in a fixed order in initView, so the position the listener
 * receives (0 to 6) stands for the type at that place in the list. The listener may be set at any
 * time before a row is tapped; if none is set, a tap only dismisses the dialog.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldavo.app.activity.R;

public class LeaveDialog extends Dialog{
	
	private OnItemSelecetedListener mListener;
	private Context mContext;
	private ListView mListView;
	
	public LeaveDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public LeaveDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public interface OnItemSelecetedListener {
		public void onSelected(int position);
	}
	
	public void setOnItemSelectedListener(OnItemSelecetedListener l) {
		mListener = l;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_leave_list);
		initView();
	}
	
	private void initView() {
		mListView = (ListView)findViewById(R.id.dialog_list_leave_cnt);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dialog_leave_list_item);
		// The order of these adds sets the position mapping: annual leave is 0 and maternity leave
		// is 6, so reordering them changes what callers receive.
		adapter.add(mContext.getString(R.string.annual_leave));
		adapter.add(mContext.getString(R.string.marriage_leave));
		adapter.add(mContext.getString(R.string.affairs_leave));
		adapter.add(mContext.getString(R.string.adjust_rest));
		adapter.add(mContext.getString(R.string.funeral_leave));
		adapter.add(mContext.getString(R.string.sick_leave));
		adapter.add(mContext.getString(R.string.maternity_leave));
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is dismissed whether or not a listener was set.
				if (mListener != null) {
					mListener.onSelected(position);
				}
				hideDialog();
			}
			
		});
	}
	
	private void hideDialog() {
		this.dismiss();
	}
}
