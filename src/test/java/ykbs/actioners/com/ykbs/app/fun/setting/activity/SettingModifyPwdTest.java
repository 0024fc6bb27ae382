/*
 * Goes through a password change by code. It requests a code, tries a wrong code, then an empty
 * password, and then succeeds. Afterwards login fails with the old password and works with the new
 * one. Last, it checks that the countdown still starts when the forgetPassword reply has no
 * results object.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.app.Dialog;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;

public class SettingModifyPwdTest extends SettingTestBase {

	@Test
	public void newPasswordLogsInAndTheOldNoLonger() throws Exception {
		loginAs("13800000001", "secret");
		SettingModifyPwdActivity a = start(SettingModifyPwdActivity.class, null);
		a.findViewById(R.id.getYanCodeButton).performClick();
		waitFor(() -> "60".equals(((Button) a.findViewById(R.id.getYanCodeButton)).getText().toString()));
		String code = post("_device/sms", "phone", "13800000001").getString("results");

		// Chooses a wrong code that always differs from the real one: 111111 when the real code is
		// 000000, otherwise 000000.
		type(a, R.id.edtCheckCode, "000000".equals(code) ? "111111" : "000000");
		type(a, R.id.edtNewPwd, "better");
		type(a, R.id.edtSurePwd, "better");
		a.findViewById(R.id.modifyPwdCompletetBtn).performClick();
		toast(a.getString(R.string.usercenter_code_msg));
		type(a, R.id.edtCheckCode, code);
		type(a, R.id.edtNewPwd, "");
		a.findViewById(R.id.modifyPwdCompletetBtn).performClick();
		toast("密码不能为空");
		type(a, R.id.edtNewPwd, "better");
		a.findViewById(R.id.modifyPwdCompletetBtn).performClick();
		// Waits until the success dialog with its positive button has been shown.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.libDialogPositive) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.libDialogPositive).performClick();

		// The login reply's states field reads "false" for the old password and "true" for the new
		// one.
		assertEquals("false", post("child/app/parent/login", "phone", "13800000001", "password", "secret").getString("states"));
		assertEquals("true", post("child/app/parent/login", "phone", "13800000001", "password", "better").getString("states"));

		// a code reply without its results object starts the countdown like any other
		backend.on("parent/forgetPassword", r -> BackendServer.ok(""));
		SettingModifyPwdActivity b = start(SettingModifyPwdActivity.class, null);
		b.findViewById(R.id.getYanCodeButton).performClick();
		waitFor(() -> "60".equals(((Button) b.findViewById(R.id.getYanCodeButton)).getText().toString()));
	}
}
