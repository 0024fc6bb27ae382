// Stands in for the backend's database: all data in memory (users, children, per-area tables, tokens, SMS codes, pictures).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

	/** The image host of Setting.URL_API_HOST_HTTP_IMG: answers carry picture URLs under it. */
	public static final String IMG_HOST = "http://img.r.svc.example/";

	/** One record: a JSON object as gson writes it. */
	public static class Row extends LinkedHashMap<String, Object> {
		public Row set(String key, Object value) {
			put(key, value);
			return this;
		}

		/** The value as text, "" when absent. */
		public String s(String key) {
			Object v = get(key);
			return v == null ? "" : String.valueOf(v);
		}

		public String id() {
			return s("id");
		}
	}

	/** A list of rows with store-wide unique ids. */
	public class Table {
		public final List<Row> rows = new ArrayList<Row>();

		public Row add(Row row) {
			synchronized (Store.this) {
				row.put("id", String.valueOf(++lastId));
				rows.add(row);
				return row;
			}
		}

		public Row get(String id) {
			return find("id", id);
		}

		/** The first row whose field equals value (compared as text), or null. */
		public Row find(String key, Object value) {
			List<Row> l = where(key, value);
			return l.isEmpty() ? null : l.get(0);
		}

		public List<Row> where(String key, Object value) {
			synchronized (Store.this) {
				List<Row> l = new ArrayList<Row>();
				for (Row r : rows) {
					if (value != null && r.s(key).equals(String.valueOf(value)))
						l.add(r);
				}
				return l;
			}
		}

		public boolean remove(String id) {
			synchronized (Store.this) {
				return rows.remove(get(id));
			}
		}
	}

	private long lastId;
	private final Random random = new Random();
	private final Map<String, Table> tables = new HashMap<String, Table>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	/** Parents: phone, password, nickName, img, relation, childId. */
	public final Table users = table("users");
	/** Children: name, sex, birthday, img, classId, className, tenantId, tenantName, recorder, recorderImg, deviceNum, watchCode, watchPhoneNum. */
	public final Table children = table("children");

	/** The table of that name, made on first use; route files keep their area's data here. */
	public synchronized Table table(String name) {
		Table t = tables.get(name);
		if (t == null) {
			t = new Table();
			tables.put(name, t);
		}
		return t;
	}

	public synchronized String issueToken(String userId) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, userId);
		return token;
	}

	/** The user the token was issued to, or null. */
	public synchronized Row userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	/** "Sends" a new 6-digit code to the phone through the SMS gateway: it is recorded as that phone's last code. */
	public synchronized String sendCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(phone, code);
		return code;
	}

	public synchronized String lastCode(String phone) {
		return smsCodes.get(phone);
	}

	/** Keeps the picture and gives back its URL on the image host. */
	public synchronized String savePicture(byte[] data, String ext) {
		String path = "upload/" + (++lastId) + "." + ext;
		pictures.put(path, data);
		return IMG_HOST + path;
	}

	/** The picture stored at that path (no leading slash), or null. */
	public synchronized byte[] picture(String path) {
		return pictures.get(path);
	}
}
