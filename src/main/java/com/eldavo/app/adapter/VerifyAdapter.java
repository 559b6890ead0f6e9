/*
 * Binds a list of models into VerifyItemView rows and tracks which rows the user has checked. Two
 * structures hold the selection: a 0/1 flag list with one entry per item index, and a map from
 * request id text to a holder of id and type. addModel and clearModel keep the flag list the same
 * length as the item list. The check listener set in getView updates both structures. The map is
 * emptied separately through clearRequestId and removeId.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldavo.app.model.Model;
import com.eldavo.app.model.info.AppealItem;
import com.eldavo.app.model.info.VerfiyItem;
import com.eldavo.app.views.VerifyItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 验证列表适配器,支持多选
public class VerifyAdapter extends BaseAdapter {

	private Context mContext;
	private List<Model> mItems = new ArrayList<Model>();
	private VerifyItemView.OnItemClickListener mListener;
	private Map<String, CheckItemHolder> mSelectedRequest = new HashMap<String, CheckItemHolder>(); // 多选时,存储选中的请求
	/**
	 * One flag per item in mItems, added as 0 by addModel; 1 marks a checked row, and getView
	 * reads it so a recycled view shows the right check state.
	 */
	private List<Integer> mPostion = new ArrayList<Integer>(); // 多选时,存储位置以及选中状态
	/**
	 * Passed to every row's setAppealItem or setVerifyItem call.
	 */
	private int mType = 0;

	public void addModel(Model m) {
		mItems.add(m);
		mPostion.add(0);
	}

	public void clearModel() {
		mItems.clear();
		mPostion.clear();
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * Returns the adapter's own map, so callers see the same selection the check listener changes.
	 */
	public Map<String, CheckItemHolder> getRequestId() {
		return mSelectedRequest;
	}

	public void clearRequestId() {
		mSelectedRequest.clear();
	}

	/**
	 * The map is keyed by the request id as text, the form VerifyItemView reports it in.
	 */
	public void removeId(int id) {
		mSelectedRequest.remove(id + "");
	}

	public VerifyAdapter(Context context) {
		mContext = context;
	}

	public void setOnVerifyItemClickListener(
			VerifyItemView.OnItemClickListener l) {
		mListener = l;
	}

	public int getCount() {
		return mItems.size();
	}

	public Model getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		VerifyItemView item = null;
		// A recycled row carries its VerifyItemView as tag, set at the end of this method.
		if (convertView != null) {
			item = (VerifyItemView) convertView.getTag();
		} else {
			item = new VerifyItemView(mContext);
		}
		Model m = mItems.get(position);
		// Only AppealItem and VerfiyItem models are bound to the row.
		if (m instanceof AppealItem) {
			item.setAppealItem((AppealItem) m, mType);
		} else if (m instanceof VerfiyItem) {
			item.setVerifyItem((VerfiyItem) m, mType);
		}
		item.setPosition(position);
		if (mPostion.get(position) == 0) {
			item.setCheck(false);
		} else {
			item.setCheck(true);
		}
		item.setOnCheckChangeListener(new VerifyItemView.OnItemCheckedListener() {
			public void onCheck(boolean isChecked, String id, int type,
					int position) {
				// remove(int) drops the flag at that index and add re-inserts at the same index,
				// so the list length is unchanged; e.g. flags [0,0,0], checking position 1 gives
				// [0,1,0].
				mSelectedRequest.remove(id);
				mPostion.remove(position);
				if (isChecked) {
					CheckItemHolder holder = new CheckItemHolder();
					holder.id = id;
					holder.type = type;
					mSelectedRequest.put(id, holder);
					mPostion.add(position, 1);
				} else {
					mPostion.add(position, 0);
				}
			}
		});
		item.setOnItemClickListener(mListener);
		item.getView().setTag(item);
		return item.getView();
	}
	
	public class CheckItemHolder {
		public String id;
		public int type;
	}
}
