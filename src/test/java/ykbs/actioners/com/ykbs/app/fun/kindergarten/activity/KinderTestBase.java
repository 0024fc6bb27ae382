package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

/** Kindergarten tests: a parent whose child the staff has put in a class, logged in after that. */
public abstract class KinderTestBase extends BackendTestBase {

	/** A picture as the staff's side uploads it (Base64). */
	protected static final String PIC = "/9j/4AAQSkZJRgABAQ==";

	/** The row view the list's adapter makes for that position. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Lets the backend answer that route with this body, as a server sending a short reply would. */
	protected void answer(String route, final String body) {
		backend.on(route, r -> body);
	}

	protected LoginInfo joinClass(String phone, String nickName) throws Exception {
		registerParent(phone, "secret");
		JSONObject login = post("child/app/parent/login", "phone", phone, "password", "secret");
		String childId = login.getJSONObject("results").getString("childId");
		backend.store.users.find("phone", phone).set("nickName", nickName);
		post("_staff/class", "childId", childId, "tenantName", "阳光幼儿园", "className", "大一班");
		login = post("child/app/parent/login", "phone", phone, "password", "secret");
		LoginInfo info = LoginInfo.parseLoginInfo(login.getJSONObject("results").toString());
		LoginInfo.saveLoginInfo(RuntimeEnvironment.getApplication(), info);
		return info;
	}
}
