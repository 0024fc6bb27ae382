/*
 * Checks LoginActivity's own checks on an empty field. A phone with no password gives the password
 * toast, and a password with no phone gives the usercenter_user_msg string. In neither case does
 * the screen finish.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Log in with an empty field: refused on the screen (the right and wrong passwords: AppStartTest). */
public class LoginTest extends BackendTestBase {

	@Test
	public void emptyFieldIsRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterTest.type(login, R.id.edt_phone, "13800000005");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The phone is cleared and a password typed, so the second click reaches the other
		// empty-field check.
		RegisterTest.type(login, R.id.edt_phone, "");
		RegisterTest.type(login, R.id.edt_pwd, "secret");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals(login.getString(R.string.usercenter_user_msg), ShadowToast.getTextOfLatestToast());
		// Running the pending main-thread work first means a finish posted to the looper would be
		// seen by the assert below.
		ShadowLooper.idleMainLooper();
		assertFalse(login.isFinishing());
	}
}
