/*
 * Model bound by its @HttpUrl annotation to Constats.GET_USER_COMPANY. It holds one company's id,
 * logo and name as @Element fields, and its setters return the instance so calls can be chained.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * 
 * @function 切换公司
 * 
 */
@HttpUrl(url = Constats.GET_USER_COMPANY)
public class ChangeUserCompany extends Model {

	private static final long serialVersionUID = 1L;

	@Element
	private int companyId;
	@Element
	private String logo;
	@Element
	private String name;

	/**
	 * Carries no annotation, unlike the other fields. It starts false until setSelected is called.
	 */
	private boolean isSelected = false;

	public String getName() {
		return name;
	}

	public ChangeUserCompany setName(String name) {
		this.name = name;
		return this;
	}

	public String getLogo() {
		return logo;
	}

	public ChangeUserCompany setLogo(String logo) {
		this.logo = logo;
		return this;
	}

	public int getCompanyId() {
		return companyId;
	}

	public ChangeUserCompany setCompanyId(int companyId) {
		this.companyId = companyId;
		return this;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
