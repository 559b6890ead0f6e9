/*
 * Lists the companies a user can switch to. addComapnyModel keeps one entry per company id and
 * puts the newest one first. On each bind, getView marks a row selected when its id equals
 * InitUtils.sBrotherCompany, or marks the first row selected when that value is 0.
 */
package com.eldavo.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldavo.app.model.net.ChangeUserCompany;
import com.eldavo.app.utils.InitUtils;
import com.eldavo.app.views.ChangeCompanyItemView;

import java.util.ArrayList;
import java.util.List;

public class UserCompanyAdapter extends BaseAdapter {

	private List<ChangeUserCompany> mCompanyList = new ArrayList<ChangeUserCompany>();

	private Context mContext;

	public UserCompanyAdapter(Context context) {
		this.mContext = context;
	}

	public void addComapnyModel(ChangeUserCompany mCompany) {

 		// -1 means the company id is not in the list yet.
 		int index = -1;

		for (int i = 0; i < mCompanyList.size(); i++) {
			if (mCompanyList.get(i).getCompanyId() == mCompany.getCompanyId()) {
				index = i;
				break;
			}
		}

		if (index >= 0)
			mCompanyList.remove(index);

		// For example, adding B(2) to [A(1), B(2)] gives [B(2), A(1)].
		this.mCompanyList.add(0, mCompany);
	}

	public void setUserCompany(List<ChangeUserCompany> list) {
		// Keeps the caller's list, so later adds and clears change that list too.
		this.mCompanyList = list;
	}

	public void clearCompany() {
		this.mCompanyList.clear();
	}

	@Override
	public int getCount() {
		return mCompanyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {

		ChangeCompanyItemView ccv = null;
		if (view != null) {
			ccv = (ChangeCompanyItemView) view.getTag();
		} else {
			ccv = new ChangeCompanyItemView(mContext);
		}

		ChangeUserCompany cUserCompany = mCompanyList.get(pos);

		// Selection is recomputed on every bind and written into the model itself.
		if (InitUtils.sBrotherCompany == cUserCompany.getCompanyId()) {
			cUserCompany.setSelected(true);
		} else {
			// With sBrotherCompany 0, only row 0 is selected; for example, rows [X, Y] select X.
			if (InitUtils.sBrotherCompany == 0 && pos == 0) {
				cUserCompany.setSelected(true);
			} else {
				cUserCompany.setSelected(false);
			}

		}
		ccv.setPos(pos);
		ccv.setCompany(mCompanyList.get(pos));
		ccv.getView().setTag(ccv);
		return ccv.getView();
	}

}
