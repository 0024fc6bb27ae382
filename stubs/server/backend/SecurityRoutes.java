// Stands in for the backend's watch and safety routes, the class-camera lookup, and the watch's device-side routes.
package backend;

import static backend.BackendServer.ok;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The watch is the child row's watchCode. Tables: watchSettings (one row per watch, the fields of the settings screen),
 * watchSent (what was sent to the watch: watchCode, cmd, params, time), watchPositions (watchCode, lat, lon, time),
 * watchAlerts (watchCode, alertType, alertTime), watchVoice (clips from the watch not yet fetched: watchCode, base64),
 * classCameras (classId and the camera's details). A child's safe area is its row's "area" (list of {lat, lon}).
 */
public class SecurityRoutes {
	static final String[] SETTINGS = { "scene", "work", "sost", "phone", "down", "lowpower", "sos1", "sos2", "sos3", "disturb1",
			"disturb2", "disturb3", "phoneBook1", "phoneBookName1", "phoneBook2", "phoneBookName2", "phoneBook3", "phoneBookName3",
			"phoneBook4", "phoneBookName4", "phoneBook5", "phoneBookName5" };
	static final String OUT_OF_AREA = "出围栏报警";

	public static void add(BackendServer s) {
		s.on("parent/watch/sendJiangli", r -> {
			Row c = watch(r, "deviceId");
			int n = r.num("number", 0);
			if (n < 1 || n > 10)
				throw new Fail("爱心奖励为1到10个");
			return sent(r, c, "jiangli", "number", String.valueOf(n));
		});
		s.on("parent/watch/sendFindWatch", r -> {
			r.user();
			return sent(r, watch(r, "watchId"), "find");
		});
		s.on("parent/watch/findReportInfo", r -> {
			List<Row> alerts = new ArrayList<Row>();
			for (Row a : r.store.table("watchAlerts").where("watchCode", watch(r, "watchId").s("watchCode")))
				alerts.add(0, new Row().set("alertType", a.s("alertType")).set("alertTime", a.s("alertTime")));
			return ok(new Row().set("deviceInfo", alerts));
		});
		s.on("parent/safe/findChildSafe", SecurityRoutes::childSafe);
		s.on("parent/watch/sendWatchLocation", r -> {
			r.user();
			Row c = watch(r, "watchId");
			sent(r, c, "location");
			Row last = lastPosition(r.store, c.s("watchCode"));
			return ok(last == null ? new Row() : new Row().set("childLat", last.s("lat")).set("childLon", last.s("lon")));
		});
		s.on("parent/safe/saveSafe", SecurityRoutes::saveSafe);
		s.on("parent/watch/pushChildSafe", r -> {
			r.user();
			String code = watch(r, "deviceId").s("watchCode");
			List<Row> alerts = r.store.table("watchAlerts").where("watchCode", code);
			// one alert per stay outside: repeated pushes add none until the watch reports something else
			if (alerts.isEmpty() || !alerts.get(alerts.size() - 1).s("alertType").equals(OUT_OF_AREA))
				alert(r.store, code, OUT_OF_AREA);
			return ok("");
		});
		s.on("parent/watch/sendWeiliao", r -> sent(r, watch(r, "deviceId"), "weiliao", "audiodata", r.need("audiodata")));
		s.on("parent/watch/postWeiliao", r -> {
			List<Row> clips = new ArrayList<Row>();
			Store.Table voice = r.store.table("watchVoice");
			for (Row v : voice.where("watchCode", watch(r, "deviceId").s("watchCode"))) {
				clips.add(new Row().set("base64", v.s("base64")).set("isShow", "1"));
				voice.remove(v.id());
			}
			return ok(clips);
		});
		s.on("parent/watch/findWatchSet", r -> {
			Row c = watch(r, "watchCode");
			Row set = new Row();
			set.putAll(settings(r.store, c));
			return ok(new Row().set("watchSet", set.set("watchPhoneNum", c.s("watchPhoneNum"))));
		});
		s.on("parent/watch/sendSos", r -> {
			Row c = watch(r, "watchId");
			List<String> phones = parts(r.need("phone"));
			if (phones.size() > 3)
				throw new Fail("最多三个SOS号码");
			Row set = settings(r.store, c);
			for (int i = 0; i < 3; i++)
				set.set("sos" + (i + 1), i < phones.size() ? phones.get(i) : "");
			return sent(r, c, "sos", "phone", r.p("phone"));
		});
		s.on("parent/watch/sendYuyin", r -> {
			Row c = watch(r, "watchId");
			settings(r.store, c).set("phone", r.need("phone"));
			return sent(r, c, "yuyin", "phone", r.p("phone"));
		});
		s.on("parent/watch/sendDarao", r -> {
			Row c = watch(r, "watchId");
			List<String> times = parts(r.need("times")), types = parts(r.p("typeId"));
			if (times.size() != types.size())
				throw new Fail("时段与编号不符");
			Row set = settings(r.store, c);
			for (int i = 1; i <= 3; i++)
				set.set("disturb" + i, "");
			for (int i = 0; i < times.size(); i++) {
				if (!times.get(i).matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d") || !types.get(i).matches("[123]"))
					throw new Fail("免打扰时段格式不正确");
				set.set("disturb" + types.get(i), times.get(i));
			}
			return sent(r, c, "darao", "times", r.p("times"));
		});
		s.on("parent/watch/sendDuanxin", r -> {
			Row c = watch(r, "watchId");
			List<String> flags = parts(r.need("openClose"));
			if (flags.size() != 3)
				throw new Fail("短信提醒设置不正确");
			Row set = settings(r.store, c);
			String[] keys = { "lowpower", "sost", "down" };
			for (int i = 0; i < 3; i++)
				set.set(keys[i], String.valueOf(flags.get(i).equals("1")));
			return sent(r, c, "duanxin", "openClose", r.p("openClose"), "phone", r.p("phone"));
		});
		s.on("parent/watch/sendGuanji", r -> sent(r, watch(r, "deviceId"), "shutdown"));
		s.on("parent/watch/uploadInterval", r -> {
			Row c = watch(r, "watchId");
			int time = r.num("time", 0);
			if (time < 1)
				throw new Fail("请选择工作模式");
			settings(r.store, c).set("work", String.valueOf(time));
			return sent(r, c, "interval", "time", String.valueOf(time));
		});
		s.on("parent/watch/setWatchPhone", r -> {
			Row c = watch(r, "watchId");
			c.set("watchPhoneNum", r.need("phone"));
			return sent(r, c, "watchPhone", "phone", r.p("phone"));
		});
		s.on("parent/watch/sendDianhua", r -> {
			Row c = watch(r, "deviceId");
			List<String> names = parts(r.p("name")), phones = parts(r.p("phone")), types = parts(r.p("typeId"));
			if (names.size() != phones.size() || names.size() != types.size())
				throw new Fail("电话本不完整");
			Row set = settings(r.store, c);
			for (int i = 1; i <= 5; i++)
				set.set("phoneBook" + i, "").set("phoneBookName" + i, "");
			for (int i = 0; i < types.size(); i++) {
				if (!types.get(i).matches("[1-5]"))
					throw new Fail("电话本编号不正确");
				set.set("phoneBook" + types.get(i), phones.get(i)).set("phoneBookName" + types.get(i), names.get(i));
			}
			return sent(r, c, "dianhua", "name", r.p("name"), "phone", r.p("phone"));
		});
		s.on("parent/watch/findVideoUrl", r -> {
			Row cam = r.store.table("classCameras").find("classId", r.need("classId"));
			if (cam == null)
				throw new Fail("该班级暂无监控");
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			boolean open = within(cam.s("morningWatchTime"), now) || within(cam.s("afternoonWatchTime"), now);
			return ok(new Row().set("isWatch", String.valueOf(open)).set("chClasss", cam));
		});
		s.on("parent/watch/findWatchLocation", r -> {
			r.user();
			String code = watch(r, "watchId").s("watchCode");
			List<Row> points = new ArrayList<Row>();
			for (Row p : r.store.table("watchPositions").where("watchCode", code))
				points.add(footprint(p));
			return ok(new Row().set("deviceData", points));
		});

		// device side: what the watch reports, and what was sent to it
		s.on("_device/position", r -> {
			Row c = watch(r, "watchCode");
			long time = r.has("time") ? Long.parseLong(r.p("time")) : System.currentTimeMillis();
			return ok(r.store.table("watchPositions").add(new Row().set("watchCode", c.s("watchCode")).set("lat", r.need("lat"))
					.set("lon", r.need("lon")).set("time", String.valueOf(time))));
		});
		s.on("_device/voice", r -> ok(r.store.table("watchVoice").add(new Row().set("watchCode", watch(r, "watchCode").s("watchCode"))
				.set("base64", r.need("base64")))));
		s.on("_device/alert", r -> ok(alert(r.store, watch(r, "watchCode").s("watchCode"), r.need("alertType"))));
		s.on("_device/sent", r -> ok(r.store.table("watchSent").where("watchCode", watch(r, "watchCode").s("watchCode"))));
		// staff side: the class camera (classId, name, deviceName, videoNum, portNum, routeAddress, routePass, tenantId,
		// morningWatchTime and afternoonWatchTime as "HH:mm-HH:mm")
		s.on("_staff/classCamera", r -> {
			Store.Table cams = r.store.table("classCameras");
			Row cam = cams.find("classId", r.need("classId"));
			if (cam == null)
				cam = cams.add(new Row().set("classId", r.p("classId")));
			for (String k : new String[] { "name", "deviceName", "videoNum", "portNum", "routeAddress", "routePass", "tenantId",
					"morningWatchTime", "afternoonWatchTime" })
				cam.set(k, r.p(k));
			return ok(cam);
		});
	}

	/** The child wearing the watch named by that field; Fail when no child has it. */
	static Row watch(Req r, String field) {
		Row c = r.store.children.find("watchCode", r.need(field));
		if (c == null)
			throw new Fail("该手表未绑定");
		return c;
	}

	/** Records a command sent to the child's watch with its parameters (name, value pairs). */
	static Object sent(Req r, Row child, String cmd, String... params) {
		Row row = new Row().set("watchCode", child.s("watchCode")).set("cmd", cmd).set("time", String.valueOf(System.currentTimeMillis()));
		for (int i = 0; i + 1 < params.length; i += 2)
			row.set(params[i], params[i + 1]);
		r.store.table("watchSent").add(row);
		return ok("");
	}

	static Row settings(Store store, Row child) {
		Store.Table t = store.table("watchSettings");
		Row set = t.find("watchCode", child.s("watchCode"));
		if (set == null) {
			set = new Row().set("watchCode", child.s("watchCode"));
			for (String k : SETTINGS)
				set.set(k, "");
			set = t.add(set);
		}
		return set;
	}

	static Row alert(Store store, String watchCode, String type) {
		return store.table("watchAlerts").add(new Row().set("watchCode", watchCode).set("alertType", type)
				.set("alertTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
	}

	static Row lastPosition(Store store, String watchCode) {
		List<Row> l = store.table("watchPositions").where("watchCode", watchCode);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** The non-empty parts of a comma list ("a,b," gives a, b). */
	static List<String> parts(String list) {
		List<String> l = new ArrayList<String>();
		for (String p : list.split(","))
			if (!p.trim().isEmpty())
				l.add(p.trim());
		return l;
	}

	static boolean within(String window, String now) {
		String[] se = window.split("-");
		return se.length == 2 && se[0].compareTo(now) <= 0 && now.compareTo(se[1]) <= 0;
	}

	// deviceNum, token => results {childList: [every child of the parent with its last position and safe area; the current one
	// isChecked and childDef "1"], guardianImg}
	static Object childSafe(Req r) {
		Row u = r.user();
		List<Row> list = new ArrayList<Row>();
		for (Row l : SettingRoutes.links(r.store, u).where("guardianId", u.id())) {
			Row c = r.store.children.get(l.s("childId"));
			String current = c.id().equals(u.s("childId")) ? "1" : "0";
			Row last = c.s("watchCode").isEmpty() ? null : lastPosition(r.store, c.s("watchCode"));
			Object area = c.get("area");
			list.add(new Row().set("childId", c.id()).set("childName", c.s("name")).set("childImg", c.s("img")).set("isChecked", current)
					.set("watchCode", c.s("watchCode")).set("childDef", current)
					.set("childLocation", last == null ? Collections.emptyList()
							: Collections.singletonList(new Row().set("childLat", last.s("lat")).set("childLon", last.s("lon"))))
					.set("childArea", area == null ? Collections.emptyList() : area));
		}
		return ok(new Row().set("childList", list).set("guardianImg", u.s("img")));
	}

	// token, childId, lonlat "lon,lat-lon,lat-..." => the child's safe area
	static Object saveSafe(Req r) {
		r.user();
		Row c = r.store.children.get(r.need("childId"));
		if (c == null)
			throw new Fail("没有这个孩子");
		List<Row> area = new ArrayList<Row>();
		for (String p : r.need("lonlat").split("-")) {
			String[] ll = p.split(",");
			if (ll.length != 2)
				throw new Fail("安全区域格式不正确");
			area.add(new Row().set("lat", ll[1]).set("lon", ll[0]));
		}
		if (area.size() < 3)
			throw new Fail("安全区域至少需要三个点");
		c.set("area", area);
		return ok("");
	}

	/** One reported position as the footprint screen reads it: wdata latitude, ndata longitude, the time as a Date's fields. */
	static Row footprint(Row p) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(Long.parseLong(p.s("time")));
		Date d = cal.getTime();
		// The fields follow java.util.Date's getters: year counts from 1900, month from 0, and day
		// is 0 for Sunday. Here timezoneOffset is taken from ZONE_OFFSET alone.
		// Date.getTimezoneOffset also adds DST_OFFSET, so during daylight saving the two differ.
		Row time = new Row().set("time", p.s("time")).set("year", String.valueOf(cal.get(Calendar.YEAR) - 1900))
				.set("month", String.valueOf(cal.get(Calendar.MONTH))).set("date", String.valueOf(cal.get(Calendar.DAY_OF_MONTH)))
				.set("day", String.valueOf(cal.get(Calendar.DAY_OF_WEEK) - 1)).set("hours", String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
				.set("minutes", String.valueOf(cal.get(Calendar.MINUTE))).set("seconds", String.valueOf(cal.get(Calendar.SECOND)))
				.set("timezoneOffset", String.valueOf(-cal.get(Calendar.ZONE_OFFSET) / 60000));
		return new Row().set("id", p.id()).set("deviceId", p.s("watchCode")).set("wdata", p.s("lat")).set("ndata", p.s("lon"))
				.set("upDateTime", time).set("upDate", new SimpleDateFormat("yyyy-MM-dd").format(d))
				.set("upTime", new SimpleDateFormat("HH:mm:ss").format(d)).set("gpsAvailable", "1").set("walkData", "")
				.set("tossData", "").set("powerData", "");
	}
}
