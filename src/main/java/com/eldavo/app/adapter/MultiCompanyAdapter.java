/*
 * Lists companies from maps keyed "logo", "name" and "time". Each inflated row gets a
 * RelCompanyInfoList holder that caches its three views in the row's tag. Recycled rows reuse the
 * holder instead of looking the views up again.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldavo.app.activity.R;
import com.eldavo.app.widgets.CircleImageView;

import java.util.List;
import java.util.Map;

public class MultiCompanyAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, Object>> listItems;
	private LayoutInflater listContainer;
	
	public MultiCompanyAdapter(Context context, List<Map<String, Object>> listItems) { 
		this.context = context;          
		listContainer = LayoutInflater.from(context);
		// The list is held by reference and must not be null, since getCount reads its size
		// directly.
		this.listItems = listItems;  
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelCompanyInfoList infoList=null;  
		if (convertView == null) {  
			infoList = new RelCompanyInfoList();  
	        // Inflated without a parent, so the layout's root layout parameters are not applied.
	        convertView = listContainer.inflate(R.layout.no_related_company_item, null);  
	        infoList.Name=(TextView)convertView.findViewById(R.id.rel_company_item_name);
	        infoList.Time=(TextView)convertView.findViewById(R.id.rel_company_item_time);
	        infoList.Logo=(CircleImageView)convertView.findViewById(R.id.rel_company_item_logo);
	        // Storing the holder lets recycled rows skip findViewById.
	        convertView.setTag(infoList);  
		}else {  
			infoList = (RelCompanyInfoList)convertView.getTag();  
		}  
		// An empty or missing logo URL skips the load altogether.
		if (!TextUtils.isEmpty((String)listItems.get(position).get("logo"))){
			ImageLoader.getInstance().displayImage((String)listItems.get(position).get("logo"), infoList.Logo);
		}
		// Each map value is cast to String, so a non-String value throws ClassCastException.
		infoList.Name.setText((String)listItems.get(position).get("name"));
		infoList.Time.setText((String)listItems.get(position).get("time"));
		return convertView; 
	}

	/**
	 * Holds the three views of one row, found once at inflation.
	 */
	public final class RelCompanyInfoList{
		TextView Name;
		TextView Time;
		CircleImageView Logo;
	}
	
}
