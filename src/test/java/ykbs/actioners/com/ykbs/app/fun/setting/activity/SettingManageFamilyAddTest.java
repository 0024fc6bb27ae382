/*
 * Adds a family member through a slot on the family screen, using a phone verification code. It
 * first checks that an already registered phone is refused and the progress closes. It then checks
 * that saving with no code, or with a wrong code, shows the code message. With the right code the
 * member is added, and the test reads that code from the backend's _device/sms endpoint. Last, it
 * checks that the countdown still starts when the code reply has no results object.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.widget.Button;

import org.junit.Test;

import backend.BackendServer;
import backend.Store;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SettingManageFamilyAddTest extends SettingTestBase {

	@Test
	public void memberIsAddedWithTheCodeSentToTheirPhone() throws Exception {
		loginAs("13800000001", "secret");
		SettingManageFamilyActivity family = start(SettingManageFamilyActivity.class, null);
		// Waits for the family to load before a slot is clicked.
		waitFor(() -> "Mother".equals(SettingManageFamilyTest.text(family, R.id.firstTextView)));
		family.findViewById(R.id.naiNaiLayout).performClick();
		SettingManageFamilyAddActivity a = start(SettingManageFamilyAddActivity.class, started(family, SettingManageFamilyAddActivity.class));
		// Password, confirmation and relation are filled once and stay for every save attempt
		// below.
		type(a, R.id.edt_password, "pw");
		type(a, R.id.edt_password_sure, "pw");
		type(a, R.id.relationChildTextView, "Grandma");

		// a phone that is already registered: the backend refuses, the message shows and the progress closes
		type(a, R.id.edt_phone, "13800000001");
		a.findViewById(R.id.getYanCodeButton).performClick();
		toast("该手机号已注册");
		assertFalse(progressShowing());

		// no code asked for yet: an empty code is wrong too
		type(a, R.id.edt_phone, "13800000003");
		a.findViewById(R.id.saVeButton).performClick();
		toast(a.getString(R.string.usercenter_code_msg));

		a.findViewById(R.id.getYanCodeButton).performClick();
		// The button reading "60" shows the code request was accepted and the countdown has
		// started.
		waitFor(() -> "60".equals(((Button) a.findViewById(R.id.getYanCodeButton)).getText().toString()));
		String code = post("_device/sms", "phone", "13800000003").getString("results");
		// Appending a digit makes the code wrong while keeping it non-empty.
		type(a, R.id.edtCheckCode, code + "9");
		a.findViewById(R.id.saVeButton).performClick();
		toast(a.getString(R.string.usercenter_code_msg));
		type(a, R.id.edtCheckCode, code);
		a.findViewById(R.id.saVeButton).performClick();
		waitFor(a::isFinishing);
		toast("添加成功");

		Store.Row member = backend.store.users.find("phone", "13800000003");
		// The nai nai slot clicked above is stored as order 3.
		assertEquals("3", backend.store.table("guardians").find("guardianId", member.id()).s("order"));
		// Logging in as the new member returns the same child as the parent's.
		assertEquals(login().childId, post("child/app/parent/login", "phone", "13800000003", "password", "pw").getJSONObject("results").getString("childId"));

		// a code reply without its results object starts the countdown like any other
		backend.on("parent/sendCode", r -> BackendServer.ok(""));
		SettingManageFamilyAddActivity b = start(SettingManageFamilyAddActivity.class, null);
		type(b, R.id.edt_phone, "13800000005");
		b.findViewById(R.id.getYanCodeButton).performClick();
		waitFor(() -> "60".equals(((Button) b.findViewById(R.id.getYanCodeButton)).getText().toString()));
	}
}
