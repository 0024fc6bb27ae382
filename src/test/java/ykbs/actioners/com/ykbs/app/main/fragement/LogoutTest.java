/*
 * Follows a logout from the settings tab. Confirming the dialog must clear the login state and the
 * stored login info, start the login screen and finish the tabs. The test then checks that the
 * same button opens login while logged out, and that the next splash start goes to login with
 * first_enter set.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.config.UserConfig;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppStartTest;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.usercenter.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the settings tab. */
public class LogoutTest extends BackendTestBase {

	@Test
	public void logoutClearsTheLoginAndOpensLoginAlsoOnTheNextStart() throws Exception {
		loginAs("13800000006", "secret");
		// Sets appFirstUse to false before the run, so the final splash is tested as a later start
		// rather than a first use.
		AppConfig.setConfig(RuntimeEnvironment.getApplication(), "appFirstUse", false);
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		tabs.get().findViewById(R.id.tabSettingTextView).performClick();
		tabs.get().findViewById(R.id.loginStateButton).performClick();
		// The positive button of the latest dialog confirms the logout; idling the main looper
		// then runs whatever the confirmation posted.
		ShadowDialog.getLatestDialog().findViewById(R.id.libDialogPositive).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(LoginUtil.checkIsLogin());
		// The "?" default would come back if the key were missing, so an empty result means the
		// key was written empty rather than removed.
		assertEquals("", UserConfig.getConfigString(RuntimeEnvironment.getApplication(), "appLoginInfo", "?"));
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tabs.get().isFinishing());
		// logged out, the button (去登录) opens the login screen
		tabs.get().findViewById(R.id.loginStateButton).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(tabs.get()).getNextStartedActivity().getComponent().getClassName());
		tabs.destroy();

		Intent next = AppStartTest.splash(new Intent());
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("first_enter", false));
	}
}
