package com.eldavo.app.model.info;

import com.eldavo.app.activity.MyApplication;
import com.eldavo.app.core.XmlInfo;
import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.ShareInfo;
import com.eldavo.app.utils.Constats;

/**
 * 获取用户信息. The account filled from the reply's userInfo and then staffInfo, kept in the XML
 * store "user_info" as one cached instance.
 */
@HttpUrl(url=Constats.USER_GET_INFO)
public class MyUserInfo extends ShareInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled by getUserInfo on first load and replaced by resetUserInfo.
	 */
	private static MyUserInfo mInfo;
	/**
	 * Sent only, never stored.
	 */
	@HttpKey
	private long version;
	@Element
	private int userId;
	@Element
	private String account;
	@Element
	private String mobile;
	@Element
	private String name;
	@Element
	private String nickName;
	/**
	 * 0 unset, 1 male.
	 */
	@Element
	private int sex;
	/**
	 * yyyy-MM-dd
	 */
	@Element
	private String birthday;
	@Element
	private String hometown;
	@Element
	private String email;
	@Element
	private String motto;
	@Element
	private String avatar;
	@Element
	private String phone;
	@Element
	private long createTime;
	@Element
	private int deleted;
	/**
	 * Above 0 only when the account belongs to a company's staff.
	 */
	@Element
	private int staffId;
	/**
	 * companyId and depatId travel with staffId: resetUserInfo copies all three together.
	 */
	@Element
	private int companyId;
	/**
	 * staffInfo names the department deptId, as StaffInfo does.
	 */
	@Element(name="deptId")
	private int depatId;

	public void setVersion(long version) {
		this.version = version;
	}
	public int getUserId() {
		return userId;
	}
	public String getAccount() {
		return account;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMotto() {
		return motto;
	}
	public void setMotto(String motto) {
		this.motto = motto;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPhone() {
		return phone;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getDeleted() {
		return deleted;
	}
	public int getStaffId() {
		return staffId;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getDepatId() {
		return depatId;
	}
	/**
	 * Loads lazily from "user_info", so it is never null.
	 */
	public static MyUserInfo getUserInfo() {
		// The store is read only while the cache is empty, so a store written elsewhere is not
		// seen until resetUserInfo(null) clears the cache.
		if(mInfo == null){
			mInfo = (MyUserInfo) XmlInfo.getInfoFromXml(MyUserInfo.class, 
					MyApplication.getContext(), Constats.XML_USER_INFO_NAME);
		}
		return mInfo;
	}
	/**
	 * Null drops the cache, so the next getUserInfo reads the store again. A synced user replaces
	 * the cache and is saved; as its userInfo holds no staff fields, the current ones are kept.
	 */
	public static void resetUserInfo(MyUserInfo info) {
		// Null skips the save and only clears the cache.
		if(info != null){
			// Read before mInfo is replaced, so old is the previous user, loaded from the store if
			// the cache was empty.
			MyUserInfo old = getUserInfo();
			// Example: a synced info with staffId 0, and a cached user with staffId 12 and
			// companyId 3, ends up as staffId 12 and companyId 3 with the cached deptId. info's
			// own companyId and depatId are dropped.
			if(info.staffId <= 0){
				info.staffId = old.staffId;
				info.companyId = old.companyId;
				info.depatId = old.depatId;
			}
			// Saved after the copy, so the store keeps the staff fields too.
			XmlInfo.saveInfoToXml(info, MyApplication.getContext(), Constats.XML_USER_INFO_NAME);
		}
		// Runs for null as well. The caller's object itself becomes the cache, so later changes to
		// it show in getUserInfo.
		mInfo = info;
	}
}
