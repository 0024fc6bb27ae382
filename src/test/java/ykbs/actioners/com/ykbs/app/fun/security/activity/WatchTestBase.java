package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.main.pay.PayActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A parent whose child wears watch W1, and the way in: pay through PayActivity, then the watch tab's entries. */
public abstract class WatchTestBase extends BackendTestBase {
	protected static final String WATCH = "W1";
	protected LoginInfo info;

	@After
	public void unpay() {
		PayTask.setPaid(false);
		WXAPIFactory.setPaid(false);
	}

	/** Registers the parent, binds the watch to the child (and the child to class C1), logs in. */
	protected LoginInfo loginWithWatch() throws Exception {
		String childId = registerParent("13900000001", "secret").getJSONObject("results").getString("childId");
		child(childId).set("watchCode", WATCH).set("classId", "C1");
		JSONObject login = post("child/app/parent/login", "phone", "13900000001", "password", "secret");
		info = LoginInfo.parseLoginInfo(login.getJSONObject("results").toString());
		LoginInfo.saveLoginInfo(RuntimeEnvironment.getApplication(), info);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
		return info;
	}

	protected Store.Row child(String id) {
		return backend.store.children.get(id);
	}

	/** Pays a plan with Alipay (its stand-in set paid) through the pay screen the tab's dialog opens. */
	protected void pay(boolean vip) throws Exception {
		PayTask.setPaid(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class);
		if (vip)
			intent.putExtra("vip", "vip");
		final PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		pay.findViewById(R.id.alipayLayout).performClick();
		pay.findViewById(R.id.payButton).performClick();
		waitFor(pay::isFinishing);
		PayTask.setPaid(false);
	}

	/** The main screen on its watch tab, once the membership label shows. */
	protected MainTabActivity watchTab(String label) throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.tabSecurityTextView).performClick();
		final TextView text = (TextView) main.findViewById(R.id.countDownTextView);
		waitFor(() -> label.equals(text.getText().toString()));
		return main;
	}

	/** Logged in with VIP paid, the safety menu as the tab's entry opens it. */
	protected SecurityPostionActivity openMenu() throws Exception {
		loginWithWatch();
		pay(true);
		return open(watchTab("您是VIP会员"), R.id.SecurityButton, SecurityPostionActivity.class);
	}

	/** Presses the top bar's right button. */
	protected void pressRight(Activity a) {
		a.findViewById(R.id.custom_topbar_new_right_layout).performClick();
	}

	/** What was sent to the watch with that command, oldest first. */
	protected java.util.List<Store.Row> sent(String cmd) {
		return backend.store.table("watchSent").where("cmd", cmd);
	}

	/** Clicks the view and starts the screen it asked for, which must be of that class. */
	protected <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}
}
