/*
 * Checks that a login survives an app restart. `restart` builds a new MyApplication on the test
 * application's base context and runs its `onCreate`, so the login state is reloaded from the
 * stored settings. An empty stored login then counts as logged out with the default user id.
 */
package ykbs.actioners.com.app.utils;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.config.UserConfig;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginStateTest extends BackendTestBase {

	/** A new start of the app: a fresh MyApplication over the same stored settings. */
	private MyApplication restart() {
		MyApplication app = new MyApplication();
		// attachBaseContext is protected, so it is called by reflection; the new application then
		// reads the same stored settings.
		ReflectionHelpers.callInstanceMethod(app, "attachBaseContext",
				ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
		app.onCreate();
		return app;
	}

	@Test
	public void aSavedLoginOutlivesARestartAndAnEmptyOneIsNoLogin() throws Exception {
		// Before `loginAs` nothing is stored, so there is no login.
		assertFalse(LoginUtil.checkIsLogin());
		LoginInfo info = loginAs("13800000009", "secret");
		assertTrue(LoginUtil.checkIsLogin());
		assertEquals(info.token, LoginUtil.getLoginToken());

		restart();
		assertTrue(LoginUtil.checkIsLogin());
		assertEquals(info.guardianId, LoginUtil.getUserId());

		// The stored login is replaced with an empty string rather than removed; after a restart
		// that must count as no login.
		UserConfig.setConfig(RuntimeEnvironment.getApplication(), "appLoginInfo", "");
		restart();
		assertFalse(LoginUtil.checkIsLogin());
		assertEquals(LoginUtil.DEFAULT_USER_ID, LoginUtil.getUserId());
	}
}
