/*
 * Adapter for a list of SortModel rows that is also their SectionIndexer, using the char value of
 * each row's first sort letter as its section. getView asks getPositionForSection whether a row is
 * the first one with its letter and shows the letter header only then. Rows of one letter are
 * grouped under a single header only when the list is sorted, for example with PinyinComparator.
 */
package com.eldavo.app.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.eldavo.app.activity.R;

import java.util.List;

/**
 * City rows; the first row of each index letter shows that letter above the name.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mContext = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and redraws the rows from it.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.hail_item, parent, false);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) view.findViewById(R.id.hail_item_catalog);
			holder.tvTitle = (TextView) view.findViewById(R.id.hail_item_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		SortModel model = list.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(model.getSortLetters());
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(model.getName());
		return view;
	}

	private static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
	}

	/**
	 * The index letter's char value of the row.
	 */
	@Override
	public int getSectionForPosition(int position) {
		// A row lettered "B" returns 66. Every row needs a non-empty sort letter for this to work.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row of the letter, or -1 when no row has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		// Scans from the top, so each getView call takes time in proportion to the length of the
		// list.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
