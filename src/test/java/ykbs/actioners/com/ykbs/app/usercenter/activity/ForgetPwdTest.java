/*
 * Walks the forgotten-password path. The link on LoginActivity opens RegisterActivity with
 * login=true, and the phone is verified with the code that the backend's SMS endpoint returns for
 * it. The next screen must then be ForgetPwdCompletetActivity. Saving a new password there must
 * finish both screens with a success toast. Afterwards the backend's login accepts the new
 * password and refuses the old one.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgotten password from the login screen: verify the phone, set the new password. */
public class ForgetPwdTest extends BackendTestBase {

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		registerParent("13800000004", "old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgetPwdTextView).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		// The extra login=true marks the register screen as opened from login; with it, the step
		// after verification is the password screen rather than the baby's profile.
		assertTrue(intent.getBooleanExtra("login", false));
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		RegisterTest.type(reg, R.id.edt_phone, "13800000004");
		reg.findViewById(R.id.getYanCodeButton).performClick();
		// The code button turns disabled once sending has gone ahead (in RegisterTest a refused
		// phone leaves it enabled), so waiting for that comes before reading the code back.
		waitFor(() -> !reg.findViewById(R.id.getYanCodeButton).isEnabled());
		RegisterTest.type(reg, R.id.edtCheckCode, post("_device/sms", "phone", "13800000004").getString("results"));
		reg.findViewById(R.id.gotoNextButton).performClick();
		intent = shadowOf(reg).getNextStartedActivity();

		assertEquals(ForgetPwdCompletetActivity.class.getName(), intent.getComponent().getClassName());
		final ForgetPwdCompletetActivity set = Robolectric.buildActivity(ForgetPwdCompletetActivity.class, intent).setup().get();
		RegisterTest.type(set, R.id.edt_pwd, "new");
		RegisterTest.type(set, R.id.edt_pwd_confim, "new");
		set.findViewById(R.id.saveButton).performClick();
		waitFor(() -> set.isFinishing());
		assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
		// Saving the new password also closes the verification screen, so both screens are
		// finished.
		assertTrue(reg.isFinishing());

		// The backend's login reply marks success in "states" as the strings "true" and "false".
		assertEquals("true", post("child/app/parent/login", "phone", "13800000004", "password", "new").getString("states"));
		assertEquals("false", post("child/app/parent/login", "phone", "13800000004", "password", "old").getString("states"));
	}
}
