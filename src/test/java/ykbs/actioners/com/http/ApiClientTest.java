/*
 * Tests ApiClient against the local backend that BackendTestBase starts. Each test sets up data on
 * the backend, sends a request, then uses `waitFor`, which runs the main looper until `Answer.tag`
 * is set. The tests check three things: a good login reaches `RequestComplete` on the main thread
 * with its tag, a refused login reaches `RequestError` with the backend's JSON body, and a
 * multipart upload arrives with both its field and its file.
 */
package ykbs.actioners.com.http;

import android.os.Looper;

import com.core.lib.core.AsyncRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import ykbs.actioners.BackendTestBase;
import ykbs.actioners.com.app.utils.Setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ApiClientTest extends BackendTestBase {

	/** Records what reaches the callback, and on which thread. */
	static class Answer implements AsyncRequest {
		/**
		 * The field `waitFor` polls: a non-null value means one callback has run.
		 */
		Object tag;
		String data;
		String error;
		boolean onMainThread;

		@Override
		public void RequestComplete(Object tag, Object data) {
			this.tag = tag;
			this.data = (String) data;
			// True only when the callback ran on the main looper, meaning ApiClient posted the
			// answer back from its worker thread.
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void RequestError(Object tag, int code, String msg) {
			this.tag = tag;
			this.error = msg;
			onMainThread = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	private Map<String, Object> login(String phone, String password) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("password", password);
		return params;
	}

	@Test
	public void goodAnswerReachesRequestCompleteOnTheMainThread() throws Exception {
		registerParent("13800000001", "secret");
		final Answer answer = new Answer();
		// Logs in with the password `registerParent` stored, so the backend accepts it; the
		// reply's "results" echo the phone.
		ApiClient.http_post(Setting.getLoginUrl(), login("13800000001", "secret"), null, answer, "request_login", false, false, true);
		waitFor(() -> answer.tag != null);
		assertEquals("request_login", answer.tag);
		assertTrue(answer.onMainThread);
		assertNull(answer.error);
		assertEquals("13800000001", new JSONObject(answer.data).getJSONObject("results").getString("phone"));
	}

	@Test
	public void refusedAnswerReachesRequestErrorWithItsMsg() throws Exception {
		registerParent("13800000002", "secret");
		final Answer answer = new Answer();
		// A wrong password. The error body must be JSON with "states" "false" and a non-empty
		// "msg", and data stays null, showing that `RequestComplete` never ran.
		ApiClient.http_post_main(Setting.getLoginUrl(), login("13800000002", "wrong"), null, answer, "request_login", true);
		waitFor(() -> answer.tag != null);
		assertNull(answer.data);
		assertTrue(answer.onMainThread);
		JSONObject body = new JSONObject(answer.error);
		assertEquals("false", body.getString("states"));
		assertTrue(body.getString("msg").length() > 0);
	}

	@Test
	public void fileArrivesAtTheBackendAsMultipart() throws Exception {
		// The handler joins recordId and the file's contents with a colon, so "42:picture bytes"
		// shows both parts arrived under their names.
		backend.on("test/upload", r -> BackendServer.ok(r.p("recordId") + ":" + new String(r.file("Image"), "UTF-8")));
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write("picture bytes".getBytes("UTF-8"));
		out.close();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("recordId", "42");
		Map<String, File> files = new HashMap<String, File>();
		files.put("Image", file);
		final Answer answer = new Answer();
		// The URL is not a loopback address; the JVM proxy properties set in BackendTestBase send
		// it to the local backend.
		ApiClient.http_post("http://app.kidscare.example/child/app/test/upload", params, files, answer, "request_send_image", false);
		waitFor(() -> answer.tag != null);
		assertEquals("42:picture bytes", new JSONObject(answer.data).getString("results"));
	}
}
