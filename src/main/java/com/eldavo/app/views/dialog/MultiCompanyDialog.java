/*
 * Lists companies from a JSON array and lets the user confirm joining one of them. The caller
 * shows the dialog and then calls setupView with the array, because setupView looks up views from
 * the layout set in onCreate. Tapping a row opens a MyDialog to confirm; OK calls
 * NotRelatedCompany.joinCompany with that row's staff and company ids. setRejectClickListener only
 * takes effect after setupView has bound the reject button.
 */
package com.eldavo.app.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.eldavo.app.activity.R;
import com.eldavo.app.adapter.MultiCompanyAdapter;
import com.eldavo.app.utils.NotRelatedCompany;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MultiCompanyDialog extends Dialog {
	
	private Context mContext;
	private ListView mCompanyList;	//多条企业列表
	private Button mButton;		//拒绝邀请按钮
	/**
	 * The same list that feeds the adapter, so a tapped row's position indexes directly into it.
	 */
	private List<Map<String, Object>> listItems;
	private MultiCompanyAdapter listViewAdapter;

	public MultiCompanyDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public MultiCompanyDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_multi_company);
	}
	
	public void setupView(JSONArray array) {
		mCompanyList = (ListView) findViewById(R.id.rel_company_list);
		mButton = (Button) findViewById(R.id.multi_invitation_reject);
		listItems = getListItems(array);
		listViewAdapter = new MultiCompanyAdapter(mContext, listItems);
		mCompanyList.setAdapter(listViewAdapter);
		mCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				final MyDialog dialog = new MyDialog(mContext, R.style.MyDialog);
				// show() comes before setMessage because MyDialog only creates its views in
				// onCreate, and setMessage has no null check.
				dialog.show();
				dialog.setMessage("您是否确定加入" + listItems.get(position).get("name"));
				// Only rows whose fields all parsed are listed, so both ids are there.
				final int companyId = (Integer)listItems.get(position).get("companyId");
				final int staffId = (Integer)listItems.get(position).get("staffId");
				dialog.setOkClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						NotRelatedCompany.joinCompany(staffId, companyId, mContext);
						dialog.dismiss();
					}
				});
				dialog.setNoClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	public void setRejectClickListener(View.OnClickListener l) {
		// Before setupView runs, mButton is null and the listener is dropped, not stored.
		if (mButton != null) {
			mButton.setOnClickListener(l);
		}
	}
	
	/**
	 * One map per array element with companyId, staffId, name (from companyName) and time; an
	 * element with a JSON error is left out.
	 */
	public List<Map<String, Object>> getListItems(JSONArray array) {	
		List<Map<String, Object>> listItems = new  ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for(int i = 0; i < array.length(); i ++) {
			// A fresh map is made for each element. If, say, "time" is missing, the fields already
			// put are thrown away with the map. An empty array gives an empty list.
			map = new HashMap<String, Object>();
			try {
				map.put("companyId", array.getJSONObject(i).getInt("companyId"));
				map.put("staffId", array.getJSONObject(i).getInt("staffId"));
				map.put("name", array.getJSONObject(i).getString("companyName"));
				map.put("time", array.getJSONObject(i).getString("time"));
				listItems.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listItems;
	}
}
