// Stands in for the backend's settings routes: my details, family members, children, watches, notification switches, feedback.
package backend;

import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Row;
import backend.Store.Table;

public class SettingRoutes {

	public static void add(BackendServer s) {
		s.on("parent/updateMyInfo", SettingRoutes::updateMyInfo);
		s.on("parent/findFamily", SettingRoutes::findFamily);
		s.on("parent/sendCode", SettingRoutes::sendCode);
		s.on("parent/addFamily", SettingRoutes::addFamily);
		s.on("parent/deleteFamily", SettingRoutes::deleteFamily);
		s.on("parent/child/findChild", SettingRoutes::findChild);
		s.on("parent/child/updateChildFalse", SettingRoutes::switchChild);
		s.on("parent/child/updateChildInfo", SettingRoutes::updateChildInfo);
		s.on("parent/watch/findWatch", SettingRoutes::findWatch);
		s.on("parent/watch/saveWatch", SettingRoutes::saveWatch);
		s.on("parent/watch/updateWatchName", SettingRoutes::updateWatchName);
		s.on("parent/watch/delWatch", SettingRoutes::delWatch);
		s.on("parent/notice/findNotice", r -> {
			Row u = r.user();
			Map<String, Object> m = ok("");
			m.put("albumFlag", flag(u, "albumFlag"));
			m.put("noticeFlag", flag(u, "noticeFlag"));
			return m;
		});
		// type "0" album, "1" notice; status "1" on / "0" off
		s.on("parent/notice/saveIsShowNotice", r -> {
			r.user().set("0".equals(r.need("type")) ? "albumFlag" : "noticeFlag", "0".equals(r.need("status")) ? "0" : "1");
			return ok("");
		});
		// the about-us page the settings tab opens in the in-app browser
		s.on("android_html/about-us.html", r -> "<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body><h1>关于我们</h1>"
				+ "<p>Actioners</p></body></html>");
		s.on("parent/sugges/saveSugges", r -> {
			Row u = r.user();
			r.store.table("sugges").add(new Row().set("guardianId", u.id()).set("content", r.need("content")).set("userType", r.p("userType")));
			return ok("");
		});
	}

	private static String flag(Row u, String key) {
		return u.s(key).isEmpty() ? "1" : u.s(key);
	}

	/**
	 * Guardian-child links {guardianId, childId, relation, order}; order "0" is the family's first guardian, who may add
	 * and delete members. A registered parent's own child gets its link on first use.
	 */
	static Table links(Store store, Row u) {
		Table t = store.table("guardians");
		if (!u.s("childId").isEmpty() && link(t, u.id(), u.s("childId")) == null)
			t.add(new Row().set("guardianId", u.id()).set("childId", u.s("childId")).set("relation", u.s("relation")).set("order",
					t.where("childId", u.s("childId")).isEmpty() ? "0" : ""));
		return t;
	}

	static Row link(Table t, String guardianId, String childId) {
		for (Row l : t.where("guardianId", guardianId)) {
			if (l.s("childId").equals(childId))
				return l;
		}
		return null;
	}

	// token, nickName, relation, imagedata => top-level guardianImg
	static Object updateMyInfo(Req r) {
		Row u = r.user();
		Row l = link(links(r.store, u), u.id(), u.s("childId"));
		u.set("nickName", r.need("nickName")).set("relation", r.need("relation"));
		if (l != null)
			l.set("relation", r.p("relation"));
		String img = r.picture("imagedata");
		if (!img.isEmpty())
			u.set("img", img);
		Map<String, Object> m = ok("");
		m.put("guardianImg", u.s("img"));
		return m;
	}

	// token => results {isAdd, familys [{img, relation, order, guardianId}], childImg} of the current child
	static Object findFamily(Req r) {
		Row u = r.user();
		Table t = links(r.store, u);
		Row mine = link(t, u.id(), u.s("childId"));
		List<Row> familys = new ArrayList<Row>();
		for (Row l : t.where("childId", u.s("childId"))) {
			Row g = r.store.users.get(l.s("guardianId"));
			familys.add(new Row().set("img", g.s("img")).set("relation", l.s("relation")).set("order", l.s("order"))
					.set("guardianId", g.id()));
		}
		Row c = r.store.children.get(u.s("childId"));
		return ok(new Row().set("isAdd", mine != null && "0".equals(mine.s("order")) ? "true" : "false").set("familys", familys)
				.set("childImg", c == null ? "" : c.s("img")));
	}

	// phone => results {code}: the SMS gateway sends the code to the new member's phone
	static Object sendCode(Req r) {
		String phone = r.need("phone");
		Row u = r.store.users.find("phone", phone);
		if (u != null && !u.s("password").isEmpty())
			throw new Fail("该手机号已注册");
		return ok(new Row().set("code", r.store.sendCode(phone)));
	}

	/** The caller's link to its current child, when it may change the family (order "0"). */
	private static Row admin(Req r, Row u) {
		Row mine = link(links(r.store, u), u.id(), u.s("childId"));
		if (mine == null || !"0".equals(mine.s("order")))
			throw new Fail("您没有添加权限");
		return mine;
	}

	// phone, token, relation, password, order => a new parent in the caller's current child's family
	static Object addFamily(Req r) {
		Row me = r.user();
		Row mine = admin(r, me);
		String phone = r.need("phone");
		String order = r.need("order");
		Table t = r.store.table("guardians");
		for (Row l : t.where("childId", mine.s("childId"))) {
			if (order.equals(l.s("order")))
				throw new Fail("此角色已添加");
		}
		Row u = r.store.users.find("phone", phone);
		if (u != null && !u.s("password").isEmpty())
			throw new Fail("该手机号已注册");
		if (u == null)
			u = r.store.users.add(new Row().set("phone", phone));
		u.set("password", r.need("password")).set("nickName", r.need("relation")).set("relation", r.p("relation"))
				.set("childId", mine.s("childId"));
		t.add(new Row().set("guardianId", u.id()).set("childId", mine.s("childId")).set("relation", r.p("relation")).set("order", order));
		return ok("");
	}

	// token, guardianId => that member leaves the caller's current child's family
	static Object deleteFamily(Req r) {
		Row me = r.user();
		Row mine = admin(r, me);
		Table t = r.store.table("guardians");
		Row l = link(t, r.need("guardianId"), mine.s("childId"));
		if (l == null || l == mine)
			throw new Fail("该家人不存在");
		t.remove(l.id());
		Row g = r.store.users.get(l.s("guardianId"));
		if (g.s("childId").equals(mine.s("childId"))) {
			List<Row> rest = t.where("guardianId", g.id());
			g.set("childId", rest.isEmpty() ? "" : rest.get(0).s("childId")).set("relation", rest.isEmpty() ? "" : rest.get(0).s("relation"));
		}
		return ok("");
	}

	/** A child as the children screens read it (c* names), marked isfalse "true" when it is the user's current child. */
	static Row childBean(Store store, Row u, Row l) {
		Row c = store.children.get(l.s("childId"));
		return new Row().set("cid", c.id()).set("cname", c.s("name")).set("cday", c.s("birthday")).set("csex", c.s("sex"))
				.set("cimg", c.s("img")).set("relation", l.s("relation")).set("className", c.s("className"))
				.set("classId", c.s("classId")).set("tenantName", c.s("tenantName")).set("watchCode", c.s("watchCode"))
				.set("isfalse", c.id().equals(u.s("childId")) ? "true" : "false");
	}

	// token => results [child]
	static Object findChild(Req r) {
		Row u = r.user();
		List<Row> list = new ArrayList<Row>();
		for (Row l : links(r.store, u).where("guardianId", u.id()))
			list.add(childBean(r.store, u, l));
		return ok(list);
	}

	// id, token => the child becomes the user's current one; results = that child
	static Object switchChild(Req r) {
		Row u = r.user();
		Row l = link(links(r.store, u), u.id(), r.need("id"));
		if (l == null)
			throw new Fail("孩子不存在");
		u.set("childId", l.s("childId")).set("relation", l.s("relation"));
		return ok(childBean(r.store, u, l));
	}

	// childId (absent: a new child of the user), name, token, birthday, gender, imagedata => results {childImg}
	static Object updateChildInfo(Req r) {
		Row u = r.user();
		Table t = links(r.store, u);
		Row c;
		if (r.p("childId").isEmpty()) {
			c = r.store.children.add(new Row());
			t.add(new Row().set("guardianId", u.id()).set("childId", c.id()).set("relation", u.s("relation")).set("order", "0"));
			if (u.s("childId").isEmpty())
				u.set("childId", c.id());
		} else {
			if (link(t, u.id(), r.p("childId")) == null)
				throw new Fail("孩子不存在");
			c = r.store.children.get(r.p("childId"));
		}
		c.set("name", r.need("name")).set("birthday", r.p("birthday")).set("sex", r.p("gender"));
		String img = r.picture("imagedata");
		if (!img.isEmpty())
			c.set("img", img);
		return ok(new Row().set("childImg", c.s("img")));
	}

	/** A bound watch as the watch screens read it. */
	private static Row watchBean(Store store, Row w) {
		Row c = store.children.get(w.s("childId"));
		return new Row().set("id", w.id()).set("watchNum", w.s("watchCode")).set("watchName", w.s("watchName"))
				.set("watchCode", w.s("watchCode")).set("childName", c == null ? "" : c.s("name")).set("childId", w.s("childId"));
	}

	// token => results [watch] of the user's children
	static Object findWatch(Req r) {
		Row u = r.user();
		List<Row> list = new ArrayList<Row>();
		for (Row l : links(r.store, u).where("guardianId", u.id())) {
			for (Row w : r.store.table("watches").where("childId", l.s("childId")))
				list.add(watchBean(r.store, w));
		}
		return ok(list);
	}

	// token, code, childId => the watch is bound to the child; results {watchCode}
	static Object saveWatch(Req r) {
		Row u = r.user();
		String code = r.need("code");
		Row c = r.store.children.get(r.need("childId"));
		if (c == null || link(links(r.store, u), u.id(), c.id()) == null)
			throw new Fail("孩子不存在");
		if (r.store.table("watches").find("watchCode", code) != null)
			throw new Fail("该设备已被绑定");
		if (!c.s("watchCode").isEmpty())
			throw new Fail("该孩子已绑定设备");
		Row w = r.store.table("watches").add(new Row().set("watchCode", code).set("watchName", c.s("name") + "的手表").set("childId", c.id()));
		c.set("watchCode", code).set("deviceNum", code);
		return ok(watchBean(r.store, w));
	}

	// token, watchId, watchName
	static Object updateWatchName(Req r) {
		r.user();
		Row w = r.store.table("watches").get(r.need("watchId"));
		if (w == null)
			throw new Fail("设备不存在");
		w.set("watchName", r.need("watchName"));
		Map<String, Object> m = ok("");
		m.put("msg", "修改成功");
		return m;
	}

	// watchId, childId (the app sends no token here)
	static Object delWatch(Req r) {
		Row w = r.store.table("watches").get(r.need("watchId"));
		if (w == null || !w.s("childId").equals(r.p("childId")))
			throw new Fail("设备不存在");
		r.store.table("watches").remove(w.id());
		Row c = r.store.children.get(w.s("childId"));
		if (c != null)
			c.set("watchCode", "").set("deviceNum", "");
		Map<String, Object> m = ok("");
		m.put("msg", "解绑成功");
		return m;
	}
}
