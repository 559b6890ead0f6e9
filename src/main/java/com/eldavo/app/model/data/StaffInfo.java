/*
 * Staff record: staffId is Unique, staffId with companyId is the SelectKey, and version with
 * companyId are the HttpKey fields, so companyId serves both as key and as request value. Every
 * Element field is a column; flag has no annotation. postion, employeeId, entryTime and status
 * have getters but no setters.
 */
package com.eldavo.app.model.data;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.inject.SelectKey;
import com.eldavo.app.inject.Unique;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * A company's staff member, synced into the table staffinfo, one row per staffId and companyId.
 * version and companyId are sent; companyId 0 asks for the own company.
 */
@HttpUrl(url=Constats.SYNC_STAFF_INFO)
public class StaffInfo extends Model {
	private static final long serialVersionUID = 1L;
	/**
	 * version has no Element mark and no getter, so nothing in this class reads it back.
	 */
	@HttpKey
	private int version;
	@Unique
	@SelectKey
	@Element
	private int staffId;
	@HttpKey
	@SelectKey
	@Element
	private int companyId;
	/**
	 * 0 when the staff member has no account.
	 */
	@Element
	private int userId;
	/**
	 * deptId refers to DepartInfo.deptId; MyUserInfo maps its depatId onto this same name.
	 */
	@Element
	private int deptId;
	@Element
	private String name;
	@Element
	private String avatar;
	/**
	 * sex is an int; MyUserInfo gives 0 as unset and 1 as male for its own sex field.
	 */
	@Element
	private int sex;
	/**
	 * birthday is text; MyUserInfo keeps its own birthday as yyyy-MM-dd.
	 */
	@Element
	private String birthday;
	@Element
	private String hometown;
	@Element
	private String phone;
	/**
	 * The company e-mail; user_email is the personal one.
	 */
	@Element
	private String email;
	/**
	 * user_email keeps the underscore in its accessors, getUser_email and setUser_email.
	 */
	@Element
	private String user_email;
	@Element
	private String postion;
	@Element
	private String employeeId;
	/**
	 * In milliseconds.
	 */
	@Element
	private long entryTime;
	/**
	 * status has no setter, while deleted can be changed through setDeleted; neither value is
	 * checked here.
	 */
	@Element
	private int status;
	@Element
	private int deleted;
	@Element
	private String motto;
	/**
	 * createTime is a long like entryTime; no unit is stated for it here.
	 */
	@Element
	private long createTime;
	/**
	 * A rank used only by the screens, not stored.
	 */
	private int flag;

	public void setVersion(int version) {
		this.version = version;
	}
	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	public int getCompanyId() {
		return companyId;
	}
	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getDeptId() {
		return deptId;
	}
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getUser_email() {
		return user_email;
	}
	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}
	public String getPostion() {
		return postion;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public long getEntryTime() {
		return entryTime;
	}
	public int getStatus() {
		return status;
	}
	public int getDeleted() {
		return deleted;
	}
	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
	public String getMotto() {
		return motto;
	}
	public void setMotto(String motto) {
		this.motto = motto;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/**
	 * getFlag and setFlag are the only access to the screen rank; nothing else in the class
	 * changes it.
	 */
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
