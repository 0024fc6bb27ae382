package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.core.lib.utils.secure.EncodeMD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.usercenter.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start as a user runs it: splash, guide, login, the four tabs, and the next start. */
public class AppStartTest extends BackendTestBase {

	/** Starts the splash and lets its fade end; gives the screen it opens. */
	public static Intent splash(Intent intent) {
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppStartActivity.DELAY_TIME + 500));
		assertTrue(start.isFinishing());
		return shadowOf(start).getNextStartedActivity();
	}

	static void login(LoginActivity login, String phone, String password) {
		((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
		((EditText) login.findViewById(R.id.edt_pwd)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
	}

	@Test
	public void firstUseGoesThroughGuideAndLoginToTheTabsThenStraightToTheTabs() throws Exception {
		registerParent("13800000001", "secret");

		// first use: the guide's three pages, Go on the last one
		Intent intent = splash(new Intent());
		assertEquals(AppStartGuideActivity.class.getName(), intent.getComponent().getClassName());
		AppStartGuideActivity guide = Robolectric.buildActivity(AppStartGuideActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.helpViewPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, guide.findViewById(R.id.goButton).getVisibility());
		pager.setCurrentItem(2);
		guide.findViewById(R.id.goButton).performClick();
		intent = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		// a wrong password shows the backend's message and stays
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login(login, "13800000001", "wrong");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		// the right one stores the login and opens the tabs
		login(login, "13800000001", "secret");
		waitFor(() -> login.isFinishing());
		assertTrue(LoginUtil.checkIsLogin());
		// the password kept on the phone is a salted hash, not its plain MD5
		String kept = login.getSharedPreferences("app_config", 0).getString("appUserPwd", "");
		assertFalse(kept.isEmpty() || kept.equals(EncodeMD5.getMd5("secret")));
		// the IM token the login brought, with which the IM connect ran
		String ryToken = MyApplication.getInstance().getLoginInfo().ryToken;
		assertFalse(ryToken.isEmpty());
		assertEquals(backend.store.users.find("phone", "13800000001").s("ryToken"), ryToken);
		intent = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
		int[] tabIds = { R.id.tabAccompanyTextView, R.id.tabKinderTextView, R.id.tabSecurityTextView, R.id.tabSettingTextView };
		int[] screenIds = { R.id.dataListView, R.id.qianDaoLayout, R.id.monitorStateButton, R.id.loginStateButton };
		for (int i = 0; i < 4; i++) {
			tabs.get().findViewById(tabIds[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(i, ((ViewPager) tabs.get().findViewById(R.id.mainViewPager)).getCurrentItem());
			assertTrue(tabs.get().findViewById(tabIds[i]).isSelected());
			assertTrue(tabs.get().findViewById(screenIds[i]).isShown());
		}
		tabs.destroy();
		assertNull(MainTabActivity.getInstance());

		// the next start of the logged-in user goes straight to the tabs, forwarding a notification's bundle
		intent = splash(new Intent().putExtra("launchBundle", "{\"id\":1}"));
		assertEquals(MainTabActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("{\"id\":1}", intent.getStringExtra("notify"));
	}
}
