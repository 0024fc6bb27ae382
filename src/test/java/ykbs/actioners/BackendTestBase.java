package ykbs.actioners;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import backend.BackendServer;
import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import ykbs.actioners.com.app.utils.UploadMenuImage;
import ykbs.actioners.com.ykbs.app.fun.security.business.AudioManagerCustom;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.main.pay.PayActivity;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend stand-in on a free loopback port; the JVM's HTTP proxy points the
 * app's URLs (as Setting writes them) at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	/** The app's singletons outlive a test in Robolectric's sandbox: each test starts the app anew. */
	@After
	public void stopBackend() {
		backend.stop();
		for (Class<?> c : new Class<?>[] { MainTabActivity.class, PayActivity.class,
				AudioManagerCustom.class, PermissionUtil.class, UploadMenuImage.class }) {
			ReflectionHelpers.setStaticField(c, "mInstance", null);
		}
		AppPhotoGridActivity.mSelectList.clear();
		ImageLoader.getInstance().destroy();
	}

	/** Posts form fields straight to the backend, as a set-up step, the watch or the staff would. */
	protected JSONObject post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			body.append(body.length() == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		String url = "http://127.0.0.1:" + backend.port() + "/" + path;
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new JSONObject(bytes.toString("UTF-8"));
	}

	/** Runs the main looper until the condition holds: requests answer on a worker thread, then post back. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a parent with a child on the backend, as the app's three register steps post it. */
	protected JSONObject registerParent(String phone, String password) throws Exception {
		post("child/app/parent/isSendCode", "phone", phone);
		String gid = post("child/app/parent/addGuardian", "phone", phone, "babyName", "Baby", "babyBorthday",
				"2020-01-02", "sex", "1", "relation", "Mother").getString("results");
		return post("child/app/parent/password", "phone", phone, "password", password, "gid", gid,
				"nickName", "Parent", "relation", "Mother");
	}

	/** A registered parent, logged in the way the app keeps a login. */
	protected LoginInfo loginAs(String phone, String password) throws Exception {
		registerParent(phone, password);
		JSONObject login = post("child/app/parent/login", "phone", phone, "password", password);
		LoginInfo info = LoginInfo.parseLoginInfo(login.getJSONObject("results").toString());
		LoginInfo.saveLoginInfo(RuntimeEnvironment.getApplication(), info);
		return info;
	}
}
