/*
 * Offers the previous, current and next calendar years in a list, and reports the tapped row's
 * position to an optional listener before closing.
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

import java.util.Calendar;

public class ChoseYearDialog extends Dialog
{

	private ListView mListView ;
	private Context mContext;
	private OnChoseYearItemSelecetedListener mListener;
	
	public ChoseYearDialog(Context context)
	{
		super(context);
		mContext = context;
	}

	public ChoseYearDialog(Context context, int theme)
	{
		super(context, theme);
		mContext = context;
	}
	
	public void setOnItemSelectedListener(OnChoseYearItemSelecetedListener l){
		mListener = l;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_chose_year);
		initView();
	}
	
	private void initView(){
		mListView = (ListView) findViewById(R.id.dialog_list_chose_year_cnt);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.dialog_leave_list_item);
		Calendar c = Calendar.getInstance();
		// The years are computed when the dialog is created, so for a current year Y the rows read
		// Y-1, Y and Y+1 at positions 0, 1 and 2.
		adapter.add(String.valueOf(c.get(Calendar.YEAR)-1));
		adapter.add(String.valueOf(c.get(Calendar.YEAR)));
		adapter.add(String.valueOf(c.get(Calendar.YEAR)+1));
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(mListener!=null){
					// Only the row index is passed, not the year, so the receiver must map it
					// back: position 2 means the current year plus one.
					mListener.onSelected(position);
				}
				hideDialog();
				
			}
		});
	}
	
	private void hideDialog(){
		this.dismiss();
	}
	
	public interface OnChoseYearItemSelecetedListener{
		public void onSelected(int position);
	}
}
