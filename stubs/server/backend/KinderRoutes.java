// Stands in for the backend's kindergarten routes (class, sign-in, notices, forum, schedule, recipes, album, leave) and the staff-side entry of what the kindergarten enters.
package backend;

import static backend.BackendServer.ok;
import static backend.BackendServer.page;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Row;
import backend.Store.Table;

/**
 * Registers the kindergarten routes: the parent-side ones and the "_staff/" ones through which
 * class, notice, album, schedule and recipe data is entered. Each handler reads form fields
 * through Req and works on Store tables. It answers with ok or page, or throws Fail, which
 * BackendServer turns into a failure envelope. Schedules and recipes are keyed by "classId/date".
 * Newest lists come from reversing what where() returns. A parent's first notice listing creates
 * that parent's receipt rows, which markAsRead and noticeGuDelete then change by gid. The monthly
 * sign-in view is built from the signs and leaves tables.
 */
public class KinderRoutes {

	private static final int PAGE_SIZE = 10;

	public static void add(BackendServer s) {
		s.on("parent/class/findClassName", KinderRoutes::className);
		s.on("parent/child/sign", KinderRoutes::signMonth);
		s.on("parent/child/saveSign", KinderRoutes::saveSign);
		s.on("parent/notice/findNoticeList", KinderRoutes::notices);
		s.on("parent/notice/markAsRead", r -> {
			receipt(r).set("confirm", "1");
			return ok("");
		});
		s.on("parent/notice/noticeGuDelete", r -> {
			receipt(r).set("deleted", "1");
			return ok("");
		});
		s.on("parent/topic/findTopicList", r -> topics(r, 0));
		s.on("parent/topic/findMyTopicList", r -> topics(r, 1));
		s.on("parent/topic/findMyRepTopicList", r -> topics(r, 2));
		s.on("parent/topic/sendTopic", KinderRoutes::sendTopic);
		s.on("parent/topic/sendRepTopic", KinderRoutes::sendReply);
		s.on("parent/topic/deleteRepTopic", KinderRoutes::deleteReply);
		s.on("parent/topic/topicThumbup", KinderRoutes::thumbup);
		s.on("parent/topic/cancelTopicThumbup", KinderRoutes::cancelThumbup);
		s.on("parent/topic/deleteTopic", r -> {
			if (!r.store.table("topics").remove(r.need("topicId")))
				throw new Fail("话题不存在");
			return ok("");
		});
		s.on("classSchedule/findSchedule", r -> ok(r.store.table("schedules").where("key", r.need("classId") + "/" + r.need("date"))));
		s.on("parent/child/findFood", r -> {
			Row food = r.store.table("recipes").find("key", r.need("classId") + "/" + r.need("date"));
			return ok(food == null ? new Row() : food);
		});
		s.on("classAlbum/findClassAlbum", r -> page(newest(r.store.table("albums").where("classId", r.need("classId"))),
				r.num("pageNo", 1), PAGE_SIZE));
		s.on("parent/child/findChildQJ", KinderRoutes::children);
		s.on("parent/student/saveLeave", KinderRoutes::saveLeave);

		// staff side: put a child in a class (childId, tenantName, className) => results = classId
		s.on("_staff/class", KinderRoutes::staffClass);
		// classId, teacherName, teacherPic, title, message, pics (Base64, several joined with ",")
		s.on("_staff/notice", r -> ok(r.store.table("notices").add(new Row().set("classId", r.need("classId"))
				.set("className", klass(r.store, r.p("classId")).s("className")).set("teacherId", "")
				.set("teacherName", r.p("teacherName")).set("teacherPic", r.p("teacherPic")).set("title", r.p("title"))
				.set("message", r.need("message")).set("content", r.p("message")).set("createdDate", now())
				.set("pics", pics(r, "pics", "pictureUrl", "path"))).id()));
		// classId, albumName, albumContent, pics
		s.on("_staff/album", r -> {
			Row a = r.store.table("albums").add(new Row().set("classId", r.need("classId")).set("albumName", r.p("albumName"))
					.set("albumContent", r.p("albumContent")).set("albumDate", now()).set("albumImg", "").set("albumPic", pics(r, "pics", "path")));
			return ok(a.set("albumId", a.id()).id());
		});
		// classId, date (yyyy-MM-dd), img (Base64), content, startTime, endTime, apm
		s.on("_staff/schedule", r -> ok(r.store.table("schedules").add(dayItem(r)).id()));
		// classId, date, img, content: one recipe a class and day (a new one replaces it)
		s.on("_staff/recipe", r -> {
			Table t = r.store.table("recipes");
			Row old = t.find("key", r.need("classId") + "/" + r.need("date"));
			if (old != null)
				t.remove(old.id());
			return ok(t.add(dayItem(r)).id());
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static List<Row> newest(List<Row> rows) {
		Collections.reverse(rows);
		return rows;
	}

	/** The stored pictures of a field, each with the URL under the names given (those the screens read). */
	static List<Row> pics(Req r, String field, String... names) {
		List<Row> l = new ArrayList<Row>();
		for (String url : r.pictures(field)) {
			Row p = new Row();
			for (String name : names)
				p.set(name, url);
			l.add(p);
		}
		return l;
	}

	static Row dayItem(Req r) {
		String img = r.picture("img");
		return new Row().set("key", r.need("classId") + "/" + r.need("date")).set("date", r.p("date")).set("img", img)
				.set("path", img).set("url", img).set("content", r.p("content")).set("startTime", r.p("startTime"))
				.set("endTime", r.p("endTime")).set("apm", r.p("apm"));
	}

	static Row klass(Store s, String classId) {
		Row c = s.table("classes").get(classId);
		if (c == null)
			throw new Fail("班级不存在");
		return c;
	}

	static Object staffClass(Req r) {
		Row child = r.store.children.get(r.need("childId"));
		if (child == null)
			throw new Fail("孩子不存在");
		Table tenants = r.store.table("tenants"), classes = r.store.table("classes");
		Row t = tenants.find("name", r.need("tenantName"));
		if (t == null)
			t = tenants.add(new Row().set("name", r.p("tenantName")));
		Row c = null;
		for (Row k : classes.where("tenantId", t.id()))
			c = k.s("className").equals(r.need("className")) ? k : c;
		if (c == null)
			c = classes.add(new Row().set("className", r.p("className")).set("tenantId", t.id()).set("tenantName", t.s("name")));
		child.set("classId", c.id()).set("className", c.s("className")).set("tenantId", t.id()).set("tenantName", t.s("name"));
		return ok(c.id());
	}

	// classId => results {className, tenantName}; no class yet gives an empty name
	static Object className(Req r) {
		if (r.p("classId").isEmpty())
			return ok(new Row().set("className", ""));
		Row c = klass(r.store, r.p("classId"));
		return ok(new Row().set("classId", c.id()).set("className", c.s("className")).set("tenantName", c.s("tenantName")));
	}

	static Row child(Req r) {
		Row c = r.store.children.get(r.need("childId"));
		if (c == null)
			throw new Fail("孩子不存在");
		return c;
	}

	static boolean signed(Store s, String childId, LocalDate day) {
		for (Row x : s.table("signs").where("childId", childId))
			if (x.s("date").equals(day.toString()))
				return true;
		return false;
	}

	static boolean onLeave(Store s, String childId, LocalDate day) {
		String d = day.toString();
		for (Row l : s.table("leaves").where("childId", childId))
			if (l.s("startDate").substring(0, 10).compareTo(d) <= 0 && l.s("endDate").substring(0, 10).compareTo(d) >= 0)
				return true;
		return false;
	}

	// childId => results {statu (today: 0 not yet, 1 signed, 2 on leave), monthNum, weekNum, startDay, dates[{day, states}]}
	static Object signMonth(Req r) {
		String id = child(r).id();
		LocalDate today = LocalDate.now(), monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
		List<Row> dates = new ArrayList<Row>();
		int month = 0, week = 0;
		for (int d = 1; d <= today.lengthOfMonth(); d++) {
			LocalDate day = today.withDayOfMonth(d);
			boolean s = signed(r.store, id, day);
			month += s ? 1 : 0;
			week += s && !day.isBefore(monday) ? 1 : 0;
			String st = day.isAfter(today) ? "" : s ? "正常" : onLeave(r.store, id, day) ? "请" : day.equals(today) ? "" : "旷";
			dates.add(new Row().set("day", String.valueOf(d)).set("states", st));
		}
		String statu = signed(r.store, id, today) ? "1" : onLeave(r.store, id, today) ? "2" : "0";
		return ok(new Row().set("statu", statu).set("monthNum", String.valueOf(month)).set("weekNum", String.valueOf(week))
				.set("startDay", today.withDayOfMonth(1).toString()).set("dates", dates));
	}

	// childId, tenantId, lng, lat
	static Object saveSign(Req r) {
		Row c = child(r);
		if (c.s("classId").isEmpty())
			throw new Fail("您还没有加入幼儿园");
		if (r.p("lat").isEmpty() || r.p("lng").isEmpty())
			throw new Fail("定位失败，请打开GPS");
		if (signed(r.store, c.id(), LocalDate.now()))
			throw new Fail("今天已经签到过了");
		r.store.table("signs").add(new Row().set("childId", c.id()).set("classId", c.s("classId")).set("tenantId", r.p("tenantId"))
				.set("date", LocalDate.now().toString()).set("time", now()).set("lat", r.p("lat")).set("lng", r.p("lng")));
		return ok("");
	}

	// pageNo, token, classId => the class's notices, each with this parent's receipt (gid, confirm)
	static Object notices(Req r) {
		Row u = r.user();
		Table receipts = r.store.table("noticeReceipts");
		List<Row> l = new ArrayList<Row>();
		for (Row n : newest(r.store.table("notices").where("classId", r.need("classId")))) {
			Row g = null;
			for (Row x : receipts.where("noticeId", n.id()))
				g = x.s("guardianId").equals(u.id()) ? x : g;
			if (g == null)
				g = receipts.add(new Row().set("noticeId", n.id()).set("guardianId", u.id()).set("confirm", "0").set("deleted", "0"));
			if (g.s("deleted").equals("1"))
				continue;
			Row v = new Row();
			v.putAll(n);
			l.add(v.set("gid", g.id()).set("confirm", g.s("confirm")));
		}
		return page(l, r.num("pageNo", 1), PAGE_SIZE);
	}

	static Row receipt(Req r) {
		Row g = r.store.table("noticeReceipts").get(r.need("gid"));
		if (g == null || g.s("deleted").equals("1"))
			throw new Fail("通知不存在");
		return g;
	}

	/** A topic as the forum reads it (BeanTopicComment), seen by the guardian. */
	static Row topicView(Store s, Row t, String guardianId) {
		List<Row> replys = s.table("topicReplies").where("topicId", t.id());
		List<Row> thumbups = s.table("topicThumbups").where("topicId", t.id());
		boolean mine = false;
		for (Row x : thumbups)
			mine |= x.s("guardianId").equals(guardianId);
		Row u = s.users.get(t.s("guardianId"));
		Row topic = new Row().set("topicId", t.id()).set("guardianId", t.s("guardianId")).set("classId", t.s("classId"))
				.set("content", t.s("content")).set("createdDate", t.s("createdDate")).set("pics", t.get("pics"))
				.set("replyCount", String.valueOf(replys.size())).set("replys", replys).set("thumbups", thumbups);
		return new Row().set("userType", "1").set("userName", u == null ? "" : u.s("nickName")).set("userImg", u == null ? "" : u.s("img"))
				.set("isThumbup", mine ? "1" : "0").set("isDel", t.s("guardianId").equals(guardianId) ? "1" : "0").set("topic", topic);
	}

	// pageNo, token, classId; which: 0 all, 1 mine, 2 those I replied to
	static Object topics(Req r, int which) {
		String me = r.user().id();
		List<Row> l = new ArrayList<Row>();
		for (Row t : newest(r.store.table("topics").where("classId", r.need("classId")))) {
			boolean replied = false;
			for (Row x : r.store.table("topicReplies").where("topicId", t.id()))
				replied |= x.s("guardianId").equals(me);
			if (which == 0 || which == 1 && t.s("guardianId").equals(me) || which == 2 && replied)
				l.add(topicView(r.store, t, me));
		}
		return page(l, r.num("pageNo", 1), PAGE_SIZE);
	}

	// token, classId, content, imagedata (Base64, several joined with ",") => results {topicId}
	static Object sendTopic(Req r) {
		Row u = r.user();
		String content = r.p("content").trim();
		if (content.isEmpty())
			throw new Fail("请输入内容");
		Row t = r.store.table("topics").add(new Row().set("classId", r.need("classId")).set("guardianId", u.id())
				.set("content", content).set("createdDate", now()).set("pics", pics(r, "imagedata", "pictureUrl", "path")));
		return ok(new Row().set("topicId", t.id()));
	}

	static Row topic(Req r) {
		Row t = r.store.table("topics").get(r.need("topicId"));
		if (t == null)
			throw new Fail("话题不存在");
		return t;
	}

	// content, token, topicId => results {topicRepId}
	static Object sendReply(Req r) {
		Row u = r.user();
		Row t = topic(r);
		Row x = r.store.table("topicReplies").add(new Row().set("topicId", t.id()).set("content", r.need("content"))
				.set("guardianId", u.id()).set("guardianName", u.s("nickName")).set("createdDate", now()));
		return ok(new Row().set("topicRepId", x.id()));
	}

	// topicRepId, topicId, token: only one's own reply
	static Object deleteReply(Req r) {
		Row u = r.user();
		Row x = r.store.table("topicReplies").get(r.need("topicRepId"));
		if (x == null || !x.s("guardianId").equals(u.id()))
			throw new Fail("评论不存在");
		r.store.table("topicReplies").remove(x.id());
		return ok("");
	}

	static Row guardianThumbup(Req r) {
		for (Row x : r.store.table("topicThumbups").where("topicId", topic(r).id()))
			if (x.s("guardianId").equals(r.need("guardianId")))
				return x;
		return null;
	}

	// topicId, guardianId
	static Object thumbup(Req r) {
		Row u = r.store.users.get(r.need("guardianId"));
		if (u == null)
			throw new Fail("用户不存在");
		if (guardianThumbup(r) != null)
			throw new Fail("已经点过赞了");
		r.store.table("topicThumbups").add(new Row().set("topicId", r.p("topicId")).set("guardianId", u.id())
				.set("guardianName", u.s("nickName")));
		return ok("");
	}

	static Object cancelThumbup(Req r) {
		Row x = guardianThumbup(r);
		if (x == null)
			throw new Fail("还没有点赞");
		r.store.table("topicThumbups").remove(x.id());
		return ok("");
	}

	// token => every child of the parent {id, name, img, classId, className, familyId, checked ("1": the current one)}
	static Object children(Req r) {
		Row u = r.user();
		List<Row> l = new ArrayList<Row>();
		for (Row link : SettingRoutes.links(r.store, u).where("guardianId", u.id())) {
			Row c = r.store.children.get(link.s("childId"));
			l.add(new Row().set("id", c.id()).set("name", c.s("name")).set("img", c.s("img")).set("classId", c.s("classId"))
					.set("className", c.s("className")).set("familyId", u.id()).set("checked", c.id().equals(u.s("childId")) ? "1" : "0"));
		}
		return ok(l);
	}

	// classId, childId, startDate, endDate, reason, token
	static Object saveLeave(Req r) {
		Row u = r.user();
		if (SettingRoutes.link(SettingRoutes.links(r.store, u), u.id(), r.need("childId")) == null)
			throw new Fail("孩子不存在");
		r.store.table("leaves").add(new Row().set("childId", r.p("childId")).set("classId", r.p("classId"))
				.set("startDate", r.need("startDate")).set("endDate", r.need("endDate")).set("reason", r.need("reason"))
				.set("guardianId", u.id()).set("createdDate", now()));
		return ok("");
	}
}
