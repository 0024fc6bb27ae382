// Stands in for the app's HTTP backend (the URLs of Setting.java), keeping its data in memory.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One context "/" dispatching on the request path only (the app's absolute URLs arrive through the HTTP proxy).
 * The route key is the path after "/child/app/" (or after "/" for other paths such as "_device/sms"), double slashes collapsed.
 * Route files are classes of this package with {@code static void add(BackendServer s)}, listed in ROUTE_FILES.
 */
public class BackendServer {

	/** Route files, one per area; a missing one is skipped. */
	private static final String[] ROUTE_FILES = { "UserRoutes", "AccompanyRoutes", "KinderRoutes", "SecurityRoutes", "SettingRoutes", "PayRoutes" };
	private static final String PREFIX = "child/app/";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset ISO = Charset.forName("ISO-8859-1");

	public interface Route {
		/** Answers an envelope (see ok/fail) or any object gson can write; throwing Fail answers fail(msg). */
		Object handle(Req r) throws Exception;
	}

	/** Thrown by route code to answer {"states":"false","msg":msg}. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	public final Store store = new Store();
	public final Gson gson = new Gson();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer server;

	public BackendServer() {
		for (String name : ROUTE_FILES) {
			try {
				Class.forName("backend." + name).getMethod("add", BackendServer.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// no routes for that area
			} catch (Exception e) {
				throw new RuntimeException(name, e);
			}
		}
	}

	/** Registers a route under its key, e.g. "parent/login" or "_staff/notice". */
	public void on(String key, Route route) {
		routes.put(key, route);
	}

	public static BackendServer start(int port) throws IOException {
		final BackendServer s = new BackendServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", ex -> s.serve(ex));
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend stand-in on http://127.0.0.1:" + s.port() + "/");
	}

	// ---- envelope ----

	public static Map<String, Object> ok(Object results) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("states", "true");
		m.put("msg", "成功");
		m.put("results", results == null ? "" : results);
		return m;
	}

	public static Map<String, Object> ok(Object results, int total, int totalPage) {
		Map<String, Object> m = ok(results);
		m.put("total", total);
		m.put("totalPage", totalPage);
		return m;
	}

	/** One page (pageNo from 1) of the rows, with total and totalPage. */
	public static Map<String, Object> page(List<?> rows, int pageNo, int pageSize) {
		int from = Math.min(rows.size(), Math.max(0, (pageNo - 1) * pageSize));
		return ok(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + pageSize))), rows.size(),
				(rows.size() + pageSize - 1) / pageSize);
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("states", "false");
		m.put("msg", msg);
		m.put("results", "");
		return m;
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String key = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
			if (key.startsWith(PREFIX))
				key = key.substring(PREFIX.length());
			byte[] pic = store.picture(key);
			Route route = routes.get(key);
			if (pic != null && "GET".equals(ex.getRequestMethod())) {
				out = pic;
				type = key.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (route == null) {
				status = 404;
				out = gson.toJson(fail("no such path: " + key)).getBytes(UTF8);
			} else {
				Req r = new Req(this, ex, readAll(ex.getRequestBody()));
				Object answer;
				synchronized (store) {
					try {
						answer = route.handle(r);
					} catch (Fail f) {
						answer = fail(f.getMessage());
					}
					out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(UTF8);
					if (answer instanceof String && ((String) answer).startsWith("<html"))
						type = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = gson.toJson(fail(String.valueOf(e))).getBytes(UTF8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	/** One request: its form fields (query, urlencoded or multipart) and file parts. */
	public static class Req {
		public final BackendServer server;
		public final Store store;
		public final String method;
		private final Map<String, String> fields = new HashMap<String, String>();
		private final Map<String, byte[]> files = new HashMap<String, byte[]>();
		private final Map<String, String> fileNames = new HashMap<String, String>();

		Req(BackendServer server, HttpExchange ex, byte[] body) throws UnsupportedEncodingException {
			this.server = server;
			this.store = server.store;
			this.method = ex.getRequestMethod();
			parseForm(ex.getRequestURI().getRawQuery());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
			if (ct != null && ct.startsWith("multipart/") && b.find())
				parseMultipart(body, b.group(1));
			else
				parseForm(new String(body, UTF8));
		}

		private void parseForm(String s) throws UnsupportedEncodingException {
			if (s == null || s.isEmpty())
				return;
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				fields.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}

		/**
		 * Text parts are read as UTF-8: the app's ApiClient writes them as ISO-8859-1, and callers with non-ASCII text
		 * pre-convert it (PushVideoActivity: UTF-8 bytes re-read as ISO-8859-1), so the bytes on the wire are UTF-8.
		 */
		private void parseMultipart(byte[] body, String boundary) {
			byte[] sep = ("\r\n--" + boundary).getBytes(ISO);
			byte[] crlf2 = "\r\n\r\n".getBytes(ISO);
			int pos = indexOf(body, Arrays.copyOfRange(sep, 2, sep.length), 0) - 2;
			while (pos >= -2) {
				int start = pos + sep.length + 2;
				int next = indexOf(body, sep, start);
				int head = indexOf(body, crlf2, start);
				if (next < 0 || head < 0 || head > next)
					break;
				String headers = new String(body, start, head - start, ISO);
				byte[] content = Arrays.copyOfRange(body, head + 4, next);
				String name = attr(headers, "name");
				String fileName = attr(headers, "filename");
				if (fileName != null) {
					files.put(name, content);
					fileNames.put(name, fileName);
				} else if (name != null) {
					fields.put(name, new String(content, UTF8));
				}
				pos = next;
			}
		}

		private static String attr(String headers, String name) {
			Matcher m = Pattern.compile("(?i)(^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(2) : null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j])
						continue outer;
				}
				return i;
			}
			return -1;
		}

		/** The field's text, "" when absent. */
		public String p(String name) {
			String v = fields.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return fields.containsKey(name);
		}

		/** The field's text; Fail when it is absent or empty. */
		public String need(String name) {
			String v = p(name);
			if (v.isEmpty())
				throw new Fail("缺少参数 " + name);
			return v;
		}

		public int num(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** A file part's bytes, or null. */
		public byte[] file(String name) {
			return files.get(name);
		}

		public String fileName(String name) {
			return fileNames.get(name);
		}

		/** The user of the "token" field (or the given field name); Fail when it was not issued by a login. */
		public Store.Row user(String tokenField) {
			Store.Row u = store.userByToken(p(tokenField));
			if (u == null)
				throw new Fail("登录已失效，请重新登录");
			return u;
		}

		public Store.Row user() {
			return user("token");
		}

		/**
		 * Stores the pictures of a field and gives their URLs: a Base64 text field (several joined with ",")
		 * or a file part of that name. Empty when neither was sent.
		 */
		public List<String> pictures(String name) {
			List<String> urls = new ArrayList<String>();
			if (files.containsKey(name)) {
				String fn = String.valueOf(fileName(name)).toLowerCase();
				urls.add(store.savePicture(files.get(name), fn.endsWith(".png") ? "png" : "jpg"));
			} else {
				for (String b64 : p(name).split(",")) {
					if (!b64.trim().isEmpty())
						urls.add(store.savePicture(Base64.getMimeDecoder().decode(b64), "jpg"));
				}
			}
			return urls;
		}

		/** The first picture's URL, or "" when none was sent. */
		public String picture(String name) {
			List<String> l = pictures(name);
			return l.isEmpty() ? "" : l.get(0);
		}
	}
}
