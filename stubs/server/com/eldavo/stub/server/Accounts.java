package com.eldavo.stub.server;

import static com.eldavo.stub.server.EldavoServer.FAILED;
import static com.eldavo.stub.server.EldavoServer.PASSWORD_ERROR;
import static com.eldavo.stub.server.EldavoServer.SIGNC;
import static com.eldavo.stub.server.EldavoServer.SIGNT;
import static com.eldavo.stub.server.EldavoServer.TOKEN;
import static com.eldavo.stub.server.EldavoServer.route;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldavo.stub.server.EldavoServer.Fail;
import com.eldavo.stub.server.EldavoServer.Req;

/**
 * Part of the EldavoService stand-in: accounts (captcha SMS, register, login, password, mobile,
 * profile, avatar), push client ids, upgrade check, log upload, the IP list, the company and
 * brother companies, invitations and joining.
 */
final class Accounts
{
	static final String REG = "/EldavoService/app/RegLoginController/";
	static final String ACC = "/EldavoService/app/token/AccountController/";
	static final String CMP = "/EldavoService/app/token/CompanyController/";
	static final String SYNC = "/EldavoService/app/token/dataSyncController/";
	private static final SecureRandom random = new SecureRandom();

	private Accounts()
	{
	}

	static void install()
	{
		route("/getMessage/getIpList", SIGNC, r -> {
			JSONObject ret = new JSONObject();
			ret.put("eldaVoIpList", new JSONArray().put(EldavoServer.address()));
			ret.put("updateIpList", new JSONArray().put(EldavoServer.address()));
			return ret;
		});
		route("/EldavoService/common/SMSController/getCaptcha", SIGNC, Accounts::captcha);
		route("/EldavoService/common/SMSController/checkCaptcha", SIGNC, r -> {
			// checks only: the request it comes before (updateMobile) uses the code up
			if (!r.s("captcha").equals(store().captchas.get(r.s("mobile"))))
			{
				throw new Fail(FAILED, "验证码错误");
			}
			return null;
		});
		route(REG + "checkMobile", SIGNC, r -> new JSONObject().put("isExist", store().userByMobile(r.s("mobile")) != null));
		route(REG + "register", SIGNC, Accounts::register);
		route(REG + "login", SIGNC, Accounts::login);
		route(REG + "findPassword", SIGNT, r -> {
			JSONObject u = store().userByMobile(r.s("mobile"));
			if (u == null)
			{
				throw new Fail(FAILED, "该手机号还没有注册");
			}
			useCaptcha(r.s("mobile"), r.s("captcha"));
			u.put("password", password(r));
			return null;
		});
		route(ACC + "getAccountInfo", TOKEN, Accounts::accountInfo);
		route(SYNC + "getUpdatedUsers", TOKEN, Accounts::accountInfo);
		route(ACC + "updateAccount", TOKEN, Accounts::updateAccount);
		route(ACC + "uploadAvatar", TOKEN, Accounts::uploadAvatar);
		route(ACC + "uploadFile", TOKEN, r -> {
			store().files.put("log_" + r.user.getInt("userId") + "_" + store().nextId() + ".txt", file(r));
			return null;
		});
		route(ACC + "updateMobile", TOKEN, Accounts::updateMobile);
		route("/EldavoService/gt/userController/setClientId", TOKEN, r -> {
			if (r.s("clientId").length() == 0)
			{
				throw new Fail(FAILED, "clientId为空");
			}
			r.user.put("clientId", r.s("clientId"));
			return null;
		});
		route("/EldavoService/gt/userController/removeClientId", TOKEN, r -> {
			r.user.remove("clientId");
			return null;
		});
		route("/EldavoUpgradeService/app/UpgradeSoftwareController/getNewestVerInfo", SIGNC, Accounts::upgrade);
		route("/EldavoService/device/token/AdminController/getVersion", TOKEN, Accounts::upgrade);
		route(CMP + "getCompanyInfo", TOKEN, Accounts::companyInfo);
		route(SYNC + "getUpdatedCompanyInfo", TOKEN, Accounts::companyInfo);
		route(CMP + "getUserCompany", TOKEN, r -> {
			JSONArray a = new JSONArray();
			for (JSONObject c : store().brothersOf(r.staff))
			{
				a.put(new JSONObject().put("companyId", c.getInt("companyId")).put("name", c.getString("companyName"))
						.put("logo", c.optString("logo")));
			}
			return new JSONObject().put("companyBrothers", a).put("companyBrohterVer", Store.maxVer(store().brothersOf(r.staff)));
		});
		route(CMP + "getAllInvitedList", TOKEN, Accounts::invitedList);
		route(ACC + "joinCompany", TOKEN, r -> join(r, false));
		route(CMP + "newJoinCompany", TOKEN, r -> join(r, true));
		route(CMP + "refuseInvitation", TOKEN, r -> {
			if (!removeInvitations(r.user.getString("mobile"), r.i("companyId")))
			{
				throw new Fail(FAILED, "没有该公司的邀请");
			}
			r.code = 1;
			r.msg = "已拒绝";
			return null;
		});
		route(CMP + "leaveCompany", TOKEN, r -> {
			JSONObject s = r.staff();
			if (!r.user.getString("password").equalsIgnoreCase(r.s("password")))
			{
				throw new Fail(PASSWORD_ERROR, "密码错误");
			}
			s.put("status", 2).put("leftTime", store().now());
			store().touch(s);
			store().touch(r.user);
			return null;
		});
	}

	static Store store()
	{
		return EldavoServer.store();
	}

	private static JSONObject captcha(Req r) throws JSONException
	{
		String mobile = mobile(r.s("mobile"));
		boolean exists = store().userByMobile(mobile) != null;
		// type 1 registers, 2 resets the password; any other type asks for a new number
		if (r.i("type") == 2 && !exists)
		{
			throw new Fail(FAILED, "该手机号还没有注册");
		}
		if (r.i("type") != 2 && exists)
		{
			throw new Fail(FAILED, "该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store().captchas.put(mobile, code);
		store().sms.put(mobile, "【Eldavo】您的验证码是" + code + "，请勿告诉他人。");
		return null;
	}

	private static void useCaptcha(String mobile, String code)
	{
		if (code.length() == 0 || !code.equals(store().captchas.get(mobile)))
		{
			throw new Fail(FAILED, "验证码错误");
		}
		store().captchas.remove(mobile);
	}

	private static String mobile(String m)
	{
		if (!m.matches("\\d{11}"))
		{
			throw new Fail(FAILED, "手机号码格式不正确");
		}
		return m;
	}

	private static String password(Req r)
	{
		if (!r.s("password").matches("[0-9a-fA-F]{32}"))
		{
			throw new Fail(FAILED, "密码格式不正确");
		}
		return r.s("password").toLowerCase();
	}

	private static String newToken(JSONObject u) throws JSONException
	{
		int uid = u.getInt("userId");
		Iterator<Map.Entry<String, Integer>> it = store().tokens.entrySet().iterator();
		while (it.hasNext())
		{
			if (it.next().getValue() == uid)
			{
				it.remove();
			}
		}
		String token = EldavoServer.md5(uid + "_" + System.nanoTime() + "_" + random.nextLong());
		store().tokens.put(token, uid);
		return token;
	}

	private static JSONObject register(Req r) throws JSONException
	{
		String mobile = mobile(r.s("mobile"));
		if (store().userByMobile(mobile) != null)
		{
			throw new Fail(FAILED, "该手机号已注册");
		}
		String pwd = password(r);
		useCaptcha(mobile, r.s("captcha"));
		JSONObject u = new JSONObject();
		u.put("userId", store().nextId());
		u.put("mobile", mobile);
		u.put("account", mobile);
		u.put("password", pwd);
		u.put("name", "");
		u.put("sex", 0);
		u.put("createTime", store().now());
		u.put("deleted", 0);
		u.put("ver", store().ver());
		store().users.add(u);
		return new JSONObject().put("token", newToken(u)).put("userId", u.getInt("userId"));
	}

	private static JSONObject login(Req r) throws JSONException
	{
		String account = r.s("account").length() > 0 ? r.s("account") : r.s("mobile");
		JSONObject u = Store.find(store().users, "account", account);
		if (u == null)
		{
			throw new Fail(FAILED, "该账号不存在");
		}
		if (!u.getString("password").equalsIgnoreCase(r.s("password")))
		{
			throw new Fail(PASSWORD_ERROR, "密码错误");
		}
		JSONObject ret = new JSONObject().put("token", newToken(u));
		return ret.put("isJoinCompany", store().staffOfUser(u.getInt("userId")) != null);
	}

	/** userInfo (with the staff ids, since the sync keeps userInfo alone) and staffInfo. */
	private static JSONObject accountInfo(Req r) throws JSONException
	{
		JSONObject u = new JSONObject();
		for (String k : new String[] { "userId", "account", "mobile", "name", "nickName", "sex", "avatar", "birthday",
				"email", "hometown", "motto", "phone", "createTime", "deleted" })
		{
			u.put(k, r.user.opt(k));
		}
		JSONObject ret = new JSONObject().put("userInfo", u).put("version", r.user.optInt("ver"));
		JSONObject s = new JSONObject();
		s.put("staffId", r.staff == null ? 0 : r.staff.getInt("staffId"));
		s.put("companyId", r.staff == null ? 0 : r.staff.getInt("companyId"));
		s.put("deptId", r.staff == null ? 0 : r.staff.getInt("deptId"));
		s.put("depatId", s.getInt("deptId"));
		for (String k : new String[] { "staffId", "companyId", "deptId", "depatId" })
		{
			u.put(k, s.get(k));
		}
		if (r.staff != null)
		{
			s.put("postion", r.staff.opt("postion"));
			s.put("employeeId", r.staff.opt("employeeId"));
			s.put("entryTime", r.staff.opt("entryTime"));
			ret.put("staffInfo", s);
		}
		return ret;
	}

	private static JSONObject updateAccount(Req r) throws JSONException
	{
		if (r.s("userName").trim().length() == 0)
		{
			throw new Fail(FAILED, "姓名不能为空");
		}
		JSONObject u = r.user;
		u.put("name", r.s("userName").trim());
		if (r.s("sex").length() > 0)
		{
			u.put("sex", Integer.parseInt(r.s("sex")));
		}
		for (String k : new String[] { "birthday", "email", "hometown", "nickName", "motto" })
		{
			if (r.p.has(k))
			{
				u.put(k, r.s(k));
			}
		}
		changedUser(r);
		return null;
	}

	/** Moves the user's version and copies the profile onto the staff row the address book shows. */
	private static void changedUser(Req r) throws JSONException
	{
		store().touch(r.user);
		if (r.staff != null)
		{
			Store.copyUser(r.user, r.staff);
			store().touch(r.staff);
		}
	}

	private static byte[] file(Req r)
	{
		if (r.file == null || r.file.length == 0)
		{
			throw new Fail(FAILED, "没有上传文件");
		}
		return r.file;
	}

	private static JSONObject uploadAvatar(Req r) throws JSONException
	{
		String name = "avatar_" + r.user.getInt("userId") + "_" + store().nextId() + ".png";
		store().files.put(name, file(r));
		String url = EldavoServer.fileUrl("/EldavoService/files/", name);
		r.user.put("avatar", url);
		changedUser(r);
		return new JSONObject().put("avatarUrl", url);
	}

	private static JSONObject updateMobile(Req r) throws JSONException
	{
		String mobile = mobile(r.s("mobile"));
		if (store().userByMobile(mobile) != null)
		{
			throw new Fail(FAILED, "该手机号已注册");
		}
		useCaptcha(mobile, r.s("captcha"));
		r.user.put("mobile", mobile);
		r.user.put("account", mobile);
		changedUser(r);
		return new JSONObject().put("mobile", mobile);
	}

	/** A newer version only when the data offers one above the installed versionCode. */
	private static JSONObject upgrade(Req r) throws Exception
	{
		JSONObject up = store().upgrade;
		int code = up.optInt("versionCode");
		if (code <= r.i("versionCode"))
		{
			return new JSONObject().put("needUpgrade", 0);
		}
		String name = "eldavo-" + code + ".apk";
		if (!store().files.containsKey(name))
		{
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(b);
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write((code + " " + up.optString("versionName")).getBytes(StandardCharsets.UTF_8));
			zip.close();
			store().files.put(name, b.toByteArray());
		}
		byte[] pkg = store().files.get(name);
		JSONObject ret = new JSONObject(up.toString());
		ret.put("pkgUrl", EldavoServer.fileUrl("/EldavoUpgradeService/pkg/", name));
		ret.put("pkgMd5", EldavoServer.md5(pkg));
		ret.put("pkgSize", (long) pkg.length);
		ret.put("needUpgrade", 1);
		ret.put("termType", r.i("termType"));
		ret.put("channel", r.s("channel"));
		ret.put("deviceId", r.s("deviceId"));
		return ret;
	}

	private static JSONObject companyInfo(Req r) throws JSONException
	{
		JSONObject c = r.company(r.i("companyId"));
		JSONObject o = new JSONObject();
		for (String k : new String[] { "companyId", "companyName", "shortName", "intro", "logo", "tel", "fax", "address",
				"website", "lat", "lng", "gpsRange", "createTime" })
		{
			o.put(k, c.opt(k));
		}
		return new JSONObject().put("companyInfo", o).put("version", c.getInt("ver"));
	}

	private static JSONObject invitedList(Req r) throws JSONException
	{
		JSONArray a = new JSONArray();
		for (JSONObject inv : store().invitations)
		{
			if (inv.getString("mobile").equals(r.user.getString("mobile")))
			{
				JSONObject c = store().company(inv.getInt("companyId"));
				a.put(new JSONObject().put("companyId", c.getInt("companyId")).put("staffId", inv.getInt("staffId"))
						.put("logo", c.optString("logo")).put("time", inv.getString("time"))
						.put("companyName", c.getString("companyName")));
			}
		}
		return new JSONObject().put("companysList", a);
	}

	private static boolean removeInvitations(String mobile, int companyId)
	{
		boolean found = false;
		Iterator<JSONObject> it = store().invitations.iterator();
		while (it.hasNext())
		{
			JSONObject inv = it.next();
			if (inv.optString("mobile").equals(mobile) && inv.optInt("companyId") == companyId)
			{
				it.remove();
				found = true;
			}
		}
		return found;
	}

	/**
	 * Binds the user to the staff row an invitation names (success is errorCode 1, as the app
	 * reads it); asking to join without an invitation (newJoinCompany) adds a new staff row in the
	 * company's top department.
	 */
	private static JSONObject join(Req r, boolean apply) throws JSONException
	{
		if (r.staff != null)
		{
			throw new Fail(FAILED, "您已关联公司");
		}
		String mobile = r.user.getString("mobile");
		int companyId = r.i("companyId");
		JSONObject s = null;
		for (JSONObject inv : store().invitations)
		{
			if (inv.getString("mobile").equals(mobile) && inv.getInt("companyId") == companyId
					&& (r.i("staffId") == 0 || inv.getInt("staffId") == r.i("staffId")))
			{
				s = store().staff(inv.getInt("staffId"));
			}
		}
		if (s == null && apply && store().company(companyId) != null)
		{
			s = new JSONObject().put("staffId", store().nextId()).put("companyId", companyId).put("status", 1).put("deleted", 0);
			s.put("deptId", Store.where(Store.where(store().depts, "companyId", companyId), "parentId", 0).get(0).getInt("deptId"));
			s.put("entryTime", Store.midnight(store().now())).put("createTime", store().now()).put("phone", mobile);
			store().staffs.add(s);
		}
		if (s == null)
		{
			throw new Fail(FAILED, "没有该公司的邀请");
		}
		removeInvitations(mobile, companyId);
		s.put("status", 1);
		r.staff = s;
		changedUser(r);
		for (JSONObject other : store().staffsOf(companyId, 0))
		{
			if (other != s && other.optInt("userId") > 0)
			{
				store().flow(other, 66, store().now(), new JSONObject().put("staffId", s.getInt("staffId"))
						.put("nodeDesc", r.user.optString("name") + "加入了公司"), null);
			}
		}
		r.code = 1;
		r.msg = "关联公司成功";
		return null;
	}
}
