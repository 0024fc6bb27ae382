// Stands in for the backend's user-center routes (login, codes, register, add baby, password, share notices) and the SMS gateway's device-side route.
package backend;

import static backend.BackendServer.ok;

import java.util.UUID;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Row;

public class UserRoutes {

	/** Child fields copied into LoginInfo under the same name (name/sex/birthday/img go to childName...). */
	private static final String[] CHILD_SAME = { "classId", "className", "tenantId", "tenantName", "recorder", "recorderImg",
			"deviceNum", "watchCode", "watchPhoneNum" };

	public static void add(BackendServer s) {
		s.on("parent/login", UserRoutes::login);
		s.on("parent/isSendCode", UserRoutes::registerCode);
		s.on("parent/forgetPassword", UserRoutes::forgetCode);
		s.on("parent/updatePassword", UserRoutes::updatePassword);
		s.on("parent/addGuardian", UserRoutes::addBaby);
		s.on("parent/password", UserRoutes::register);
		// ht: the JSON {DeviceID, ApplicationID, UserID, LoginToken, ObjectType, ObjectID} of a share that went out
		s.on("share/notifyShare", r -> ok(r.store.table("shares").add(r.server.gson.fromJson(r.need("ht"), Row.class)).id()));
		// device side: the last code the SMS gateway "sent" to ?phone=
		s.on("_device/sms", r -> {
			String code = r.store.lastCode(r.need("phone"));
			if (code == null)
				throw new Fail("no code sent to " + r.p("phone"));
			return ok(code);
		});
	}

	/** The LoginInfo JSON the app parses (LoginInfo.parseLoginInfo): the parent, its child and the token. */
	public static Row loginInfo(Store store, Row u, String token) {
		Row c = store.children.get(u.s("childId"));
		if (c == null)
			c = new Row();
		// the IM side's token for the user, issued anew with each login
		u.set("ryToken", UUID.randomUUID().toString().replace("-", ""));
		Row info = new Row().set("guardianId", u.id()).set("guardianName", u.s("nickName")).set("guardianImg", u.s("img"))
				.set("guardianRelation", u.s("relation")).set("phone", u.s("phone")).set("username", u.s("phone"))
				.set("token", token).set("ryToken", u.s("ryToken")).set("childId", c.id()).set("childName", c.s("name"))
				.set("childSex", c.s("sex")).set("childBirthday", c.s("birthday")).set("childImg", c.s("img"));
		for (String k : CHILD_SAME)
			info.set(k, c.s(k));
		return info;
	}

	/** A parent who finished registration (has a password). */
	private static Row registered(Store store, String phone) {
		Row u = store.users.find("phone", phone);
		return u != null && !u.s("password").isEmpty() ? u : null;
	}

	// phone, password
	static Object login(Req r) {
		Row u = registered(r.store, r.need("phone"));
		if (u == null)
			throw new Fail("该手机号未注册");
		if (!u.s("password").equals(r.p("password")))
			throw new Fail("密码错误");
		return ok(loginInfo(r.store, u, r.store.issueToken(u.id())));
	}

	// phone => results {code, gid, isChild}: isChild "1" when the phone already has a child on file
	static Object registerCode(Req r) {
		String phone = r.need("phone");
		if (registered(r.store, phone) != null)
			throw new Fail("该手机号已注册");
		Row u = r.store.users.find("phone", phone);
		boolean child = u != null && !u.s("childId").isEmpty();
		return ok(new Row().set("code", r.store.sendCode(phone)).set("gid", u == null ? "" : u.id()).set("isChild", child ? "1" : "0"));
	}

	// phone => results {code, gid}
	static Object forgetCode(Req r) {
		Row u = registered(r.store, r.need("phone"));
		if (u == null)
			throw new Fail("该手机号未注册");
		return ok(new Row().set("code", r.store.sendCode(u.s("phone"))).set("gid", u.id()));
	}

	// phone, password, code (checked against the last code sent when given)
	static Object updatePassword(Req r) {
		Row u = registered(r.store, r.need("phone"));
		if (u == null)
			throw new Fail("该手机号未注册");
		if (r.has("code") && !r.p("code").equals(r.store.lastCode(u.s("phone"))))
			throw new Fail("验证码错误");
		u.set("password", r.need("password"));
		return ok("");
	}

	// phone, babyName, babyBorthday, sex, relation, imagedata => results = gid (the parent's id)
	static Object addBaby(Req r) {
		String phone = r.need("phone");
		if (registered(r.store, phone) != null)
			throw new Fail("该手机号已注册");
		Row c = r.store.children.add(new Row().set("name", r.need("babyName")).set("sex", r.p("sex"))
				.set("birthday", r.p("babyBorthday")).set("img", r.picture("imagedata")));
		Row u = r.store.users.find("phone", phone);
		if (u == null)
			u = r.store.users.add(new Row().set("phone", phone));
		u.set("childId", c.id()).set("relation", r.p("relation"));
		return ok(u.id());
	}

	// phone, password, gid, nickName, relation, imagedata => results = LoginInfo
	static Object register(Req r) {
		String phone = r.need("phone");
		String password = r.need("password");
		if (registered(r.store, phone) != null)
			throw new Fail("该手机号已注册");
		Row u = r.store.users.get(r.p("gid"));
		if (u != null && !u.s("phone").equals(phone))
			throw new Fail("手机号与注册信息不符");
		if (u == null)
			u = r.store.users.find("phone", phone);
		if (u == null)
			u = r.store.users.add(new Row().set("phone", phone));
		u.set("password", password).set("nickName", r.p("nickName"));
		if (!r.p("relation").isEmpty())
			u.set("relation", r.p("relation"));
		String img = r.picture("imagedata");
		if (!img.isEmpty())
			u.set("img", img);
		return ok(loginInfo(r.store, u, r.store.issueToken(u.id())));
	}
}
