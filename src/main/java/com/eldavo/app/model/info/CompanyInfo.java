package com.eldavo.app.model.info;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

/**
 * 获取公司信息. The reply's companyInfo is kept in the XML store "staff_info" (own company) or
 * "brother_cmp_info". companyId 0 asks for the user's own company.
 */
@HttpUrl(url=Constats.GET_COMPANY_INFO)
public class CompanyInfo extends ShareInfo {
	private static final long serialVersionUID = 1L;
	@HttpKey
	@Element
	private int companyId;
	@Element
	private String companyName;
	@Element
	private String shortName;
	@Element
	private String intro;
	@Element
	private String logo;
	@Element
	private String tel;
	@Element
	private String fax;
	@Element
	private String address;
	@Element
	private String website;
	/**
	 * Kept as text; callers parse them and treat an empty value as no position.
	 */
	@Element
	private String lat;
	@Element
	private String lng;
	/**
	 * Clock-in radius in metres.
	 */
	@Element
	private int gpsRange;
	/**
	 * In seconds.
	 */
	@Element
	private long createTime;

	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getShortName() {
		return shortName;
	}
	public String getIntro() {
		return intro;
	}
	public String getLogo() {
		return logo;
	}
	public String getTel() {
		return tel;
	}
	public String getFax() {
		return fax;
	}
	public String getAddress() {
		return address;
	}
	public String getWebsite() {
		return website;
	}
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public int getGpsRange() {
		return gpsRange;
	}
	/**
	 * Seconds, while WorkRecord times are milliseconds. Multiply by 1000L before mixing them, for
	 * example 1,400,000,000 s becomes 1,400,000,000,000 ms.
	 */
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * Reads "staff_info" on every call, as other code writes that store directly.
	 */
	public static CompanyInfo getCompanyInfo() {
		// Always reads the own-company store; entries kept under "brother_cmp_info" are not
		// reached here.
		return (CompanyInfo) XmlInfo.getInfoFromXml(CompanyInfo.class, 
				MyApplication.getContext(), Constats.XML_COMPANY_INFO_NAME);
	}
}
