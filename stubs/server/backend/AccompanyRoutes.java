// Stands in for the backend's growth-record routes (record feed, diary, photos, video, height/weight, thumb-ups, replies, share page).
package backend;

import static backend.BackendServer.ok;

import backend.BackendServer.Fail;
import backend.BackendServer.Req;
import backend.Store.Row;
import backend.Store.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccompanyRoutes {

	/** The share page's address; served by "parent/recordPage". */
	private static final String PAGE_URL = "http://app.kidscare.example/child/app/parent/recordPage?id=";

	public static void add(BackendServer s) {
		s.on("parent/accompany", AccompanyRoutes::feed);
		s.on("parent/saveRecord", r -> ok(new Row().set("recordId", newRecord(r, r.user()).id())));
		s.on("parent/saveRecordOne", AccompanyRoutes::savePhoto);
		s.on("parent/saveVideoRecord", AccompanyRoutes::saveVideo);
		s.on("parent/deleteRecord", r -> {
			Row rec = record(r, "recordId");
			records(r).remove(rec.id());
			return ok("");
		});
		s.on("parent/saveRecordThumbup", r -> {
			Row rec = record(r, "recordId");
			Row u = guardian(r, "guardianId");
			if (thumbup(r, rec, u) == null)
				r.store.table("recordThumbups").add(new Row().set("recordId", rec.id()).set("guardianId", u.id())
						.set("guardianName", u.s("nickName")).set("guardianRecordId", rec.id()));
			return ok("");
		});
		s.on("parent/cancelRecordThumbup", r -> {
			Row t = thumbup(r, record(r, "recordId"), guardian(r, "guardianId"));
			if (t != null)
				r.store.table("recordThumbups").remove(t.id());
			return ok("");
		});
		s.on("parent/saveRecordReply", AccompanyRoutes::saveReply);
		s.on("parent/deleteRecordReply", r -> {
			Row reply = r.store.table("recordReplies").get(r.need("recordReplyId"));
			if (reply == null)
				throw new Fail("评论不存在");
			if (!reply.s("guardianId").equals(r.p("replyerId")))
				throw new Fail("只能删除自己的评论");
			r.store.table("recordReplies").remove(reply.id());
			return ok("");
		});
		s.on("parent/saveHtml", r -> ok(new Row().set("url", PAGE_URL + record(r, "recordId").id())));
		s.on("parent/recordPage", AccompanyRoutes::page);
		s.on("parent/queryHeightWeight", AccompanyRoutes::bodyData);
		s.on("parent/saveHeightWeight", r -> {
			Row u = r.user();
			String childId = r.p("childId").isEmpty() ? u.s("childId") : r.p("childId");
			r.store.table("heightWeights").add(new Row().set("childId", childId).set("height", r.need("height"))
					.set("weight", r.need("weight")).set("time", now()));
			return ok("");
		});
	}

	private static Table records(Req r) {
		return r.store.table("records");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Row record(Req r, String field) {
		Row rec = records(r).get(r.need(field));
		if (rec == null)
			throw new Fail("记录不存在");
		return rec;
	}

	private static Row guardian(Req r, String field) {
		Row u = r.store.users.get(r.need(field));
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	private static Row thumbup(Req r, Row rec, Row u) {
		for (Row t : r.store.table("recordThumbups").where("recordId", rec.id())) {
			if (t.s("guardianId").equals(u.id()))
				return t;
		}
		return null;
	}

	/** A record of the user's current child, written by the user. */
	private static Row newRecord(Req r, Row u) {
		if (u.s("childId").isEmpty())
			throw new Fail("请先添加孩子");
		return records(r).add(new Row().set("childId", u.s("childId")).set("recorderId", u.id()).set("recorder", u.s("nickName"))
				.set("recorderImg", u.s("img")).set("createdDate", now()).set("title", "").set("typeId", r.p("typeId"))
				.set("content", r.p("content")).set("videoUrl", "").set("videoImage", "").set("pics", new ArrayList<Row>()));
	}

	// token, content, recordId ("0": a new record), imagedata (one Base64 picture) => results {recordId}
	@SuppressWarnings("unchecked")
	static Object savePhoto(Req r) {
		Row u = r.user();
		Row rec = "0".equals(r.p("recordId")) || r.p("recordId").isEmpty() ? null : records(r).get(r.p("recordId"));
		if (rec == null)
			rec = newRecord(r, u);
		else if (!rec.s("recorderId").equals(u.id()))
			throw new Fail("记录不存在");
		String url = r.picture("imagedata");
		if (!url.isEmpty())
			((List<Row>) rec.get("pics")).add(new Row().set("id", rec.id() + "_" + ((List<Row>) rec.get("pics")).size())
					.set("recordId", rec.id()).set("pictureUrl", url).set("path", url));
		return ok(new Row().set("recordId", rec.id()));
	}

	// multipart: content, token; files "file" (the clip) and "image" (its screenshot)
	static Object saveVideo(Req r) {
		Row u = r.user();
		if (r.file("file") == null)
			throw new Fail("缺少视频");
		Row rec = newRecord(r, u);
		rec.set("videoUrl", r.store.savePicture(r.file("file"), "mp4")).set("videoImage", r.picture("image"));
		return ok(new Row().set("recordId", rec.id()));
	}

	// content, guardianId, recordId => the new reply's id at the top level (where the feed reads it) and in results
	static Object saveReply(Req r) {
		Row rec = record(r, "recordId");
		Row u = guardian(r, "guardianId");
		Row reply = r.store.table("recordReplies").add(new Row().set("guardianRecordId", rec.id()).set("guardianId", u.id())
				.set("guardianName", u.s("nickName")).set("content", r.need("content")));
		reply.set("replyId", reply.id());
		Map<String, Object> m = ok(reply);
		m.put("replyId", reply.id());
		return m;
	}

	// pageNo, token => the current child's records, newest first, 10 a page
	static Object feed(Req r) {
		Row u = r.user();
		List<Row> mine = records(r).where("childId", u.s("childId"));
		Collections.reverse(mine);
		List<Row> rows = new ArrayList<Row>();
		for (Row rec : mine) {
			List<Row> thumbups = r.store.table("recordThumbups").where("recordId", rec.id());
			boolean liked = false;
			for (Row t : thumbups)
				liked |= t.s("guardianId").equals(u.id());
			Row record = new Row();
			record.putAll(rec);
			record.set("url", PAGE_URL + rec.id());
			rows.add(new Row().set("record", record).set("isDelete", rec.s("recorderId").equals(u.id()) ? "1" : "0")
					.set("isThumbup", liked ? "1" : "0").set("thumbups", thumbups)
					.set("reply", r.store.table("recordReplies").where("guardianRecordId", rec.id())));
		}
		return BackendServer.page(rows, Math.max(1, r.num("pageNo", 1)), 10);
	}

	/** The share page of a record (?id=). */
	@SuppressWarnings("unchecked")
	static Object page(Req r) {
		Row rec = record(r, "id");
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(rec.s("recorder"))
				+ "</title></head><body><p>" + esc(rec.s("createdDate")) + "</p><p>" + esc(rec.s("content")) + "</p>");
		for (Row p : (List<Row>) rec.get("pics"))
			html.append("<img src=\"").append(esc(p.s("pictureUrl"))).append("\"/>");
		if (!rec.s("videoUrl").isEmpty())
			html.append("<video controls src=\"").append(esc(rec.s("videoUrl"))).append("\"></video>");
		return html.append("</body></html>").toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// childId => results {name, heights, weights}: the saved values in order, each {id, age, height, weight, time}
	static Object bodyData(Req r) {
		Row c = r.store.children.get(r.need("childId"));
		if (c == null)
			throw new Fail("孩子不存在");
		List<Row> rows = new ArrayList<Row>();
		for (Row h : r.store.table("heightWeights").where("childId", c.id()))
			rows.add(new Row().set("id", h.id()).set("age", age(c.s("birthday"), h.s("time"))).set("height", h.s("height"))
					.set("weight", h.s("weight")).set("time", h.s("time")));
		return ok(new Row().set("name", c.s("name")).set("heights", rows).set("weights", rows));
	}

	/** The child's age at that time, as "N岁M月" (the chart's x labels); "" without a birthday. */
	private static String age(String birthday, String time) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Calendar b = Calendar.getInstance(), t = Calendar.getInstance();
			b.setTime(f.parse(birthday));
			t.setTime(f.parse(time));
			int months = (t.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + t.get(Calendar.MONTH) - b.get(Calendar.MONTH);
			if (t.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))
				months--;
			return Math.max(0, months) / 12 + "岁" + Math.max(0, months) % 12 + "月";
		} catch (Exception e) {
			return "";
		}
	}
}
