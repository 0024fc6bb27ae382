/*
 * Registers a new parent through the three screens reached from LoginActivity. RegisterActivity
 * verifies the phone, and RegisterNextActivity takes the baby's name, birthday and relation.
 * RegisterCompletetActivity takes the parent's photo, name, relation and password, and the
 * backend's login reply is then checked for what was entered. A second test makes the backend
 * refuse at each step and checks that the refusal is shown, that dialogs close and that no screen
 * moves on. The static helpers are also called from ForgetPwdTest and LoginTest.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.BackendServer;
import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen: verify the phone, the baby's profile, the parent's profile. */
public class RegisterTest extends BackendTestBase {

	/**
	 * Sets an EditText's text directly; an id that is not an EditText fails with
	 * ClassCastException, and one not found fails with NullPointerException.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Depth-first search that returns the first TextView (buttons included, as subclasses) whose
	 * text equals the given string exactly, or null when no view in the tree matches.
	 */
	public static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// The instanceof test in the loop condition makes leaf views run no iterations, so only
		// groups are searched further.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * A 40 by 30 bitmap compressed to PNG gives real image bytes for avatar uploads and picked
	 * photos; PNG is lossless, so the quality argument of 100 has no effect.
	 */
	public static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Step 1 (RegisterActivity): sends the code to the phone, types what the SMS gateway got, goes on. */
	Intent verifyPhone(Intent intent, String phone) throws Exception {
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(reg, R.id.edt_phone, phone);
		reg.findViewById(R.id.getYanCodeButton).performClick();
		// The button is disabled once the code has been sent, so waiting for that makes sure the
		// backend has a code to return below.
		waitFor(() -> !reg.findViewById(R.id.getYanCodeButton).isEnabled());
		type(reg, R.id.edtCheckCode, post("_device/sms", "phone", phone).getString("results"));
		reg.findViewById(R.id.gotoNextButton).performClick();
		// The intent is the next screen; it is null if clicking next started nothing.
		return shadowOf(reg).getNextStartedActivity();
	}

	@Test
	public void newPhoneRegistersInThreeStepsThenLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.registerTextView).performClick();
		// The intent that the register link started is passed on, so the register screen is built
		// with the extras that login gives it.
		Intent intent = verifyPhone(shadowOf(login).getNextStartedActivity(), "13800000002");

		// no child on file yet: the baby's profile, without a photo
		assertEquals(RegisterNextActivity.class.getName(), intent.getComponent().getClassName());
		final RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class, intent).setup().get();
		type(next, R.id.edt_name, "Baby");
		next.findViewById(R.id.birthdayLayout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero, so (2020, 0, 2) is 2 January 2020, which the login reply below
		// returns as "2020-01-02".
		date.updateDate(2020, 0, 2);
		// Calling onClick with BUTTON_POSITIVE fires the dialog's date listener as pressing OK
		// would.
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		next.findViewById(R.id.realationLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.motherButton).performClick();
		next.findViewById(R.id.goNextButton).performClick();
		// The next screen is read only after this one finishes, since the backend reply comes
		// first.
		waitFor(() -> next.isFinishing());
		intent = shadowOf(next).getNextStartedActivity();

		// the parent's profile, with a photo picked from the album while nobody is logged in
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final RegisterCompletetActivity done = Robolectric.buildActivity(RegisterCompletetActivity.class, intent).setup().get();
		done.findViewById(R.id.accountIconImageView).performClick();
		withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择").performClick();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Registering the stream makes a read of the picked Uri through the ContentResolver return
		// the PNG bytes.
		shadowOf(done.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
		// The album result is delivered to the intent the screen started, with the Uri as data,
		// just as a gallery app would return it.
		shadowOf(done).receiveResult(shadowOf(done).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		type(done, R.id.edt_name, "Parent");
		type(done, R.id.edt_realation, "妈妈");
		type(done, R.id.edt_pwd, "secret");
		type(done, R.id.edt_pwd_confim, "secret");
		done.findViewById(R.id.saveButton).performClick();
		waitFor(() -> done.isFinishing());
		assertEquals(MainTabActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		assertTrue(LoginUtil.checkIsLogin());

		JSONObject info = post("child/app/parent/login", "phone", "13800000002", "password", "secret").getJSONObject("results");
		assertEquals("Baby", info.getString("childName"));
		assertEquals("2020-01-02", info.getString("childBirthday"));
		assertEquals("妈妈", info.getString("guardianRelation"));
		// A non-empty guardianImg shows that the photo picked from the album was uploaded with the
		// profile.
		assertFalse(info.getString("guardianImg").isEmpty());
	}

	@Test
	public void backendRefusalsAreShown() throws Exception {
		registerParent("13800000003", "secret");
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.edt_phone, "13800000003");
		reg.findViewById(R.id.getYanCodeButton).performClick();
		// The refusal comes back later, so the test waits for a toast; the button stays enabled
		// because no code was sent.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.findViewById(R.id.getYanCodeButton).isEnabled());

		// the baby's step: the refusal is shown and the progress dialog goes
		ShadowToast.reset();
		final RegisterNextActivity next = Robolectric.buildActivity(RegisterNextActivity.class,
				new Intent().putExtra("userContent", "13800000003")).setup().get();
		type(next, R.id.edt_name, "Baby");
		next.findViewById(R.id.birthdayLayout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// No updateDate call here, so the picker's default date is accepted.
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		next.findViewById(R.id.realationLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fatherButton).performClick();
		next.findViewById(R.id.goNextButton).performClick();
		// The progress dialog is captured right after the click, before the backend replies, so
		// its state can be checked once the refusal arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		assertFalse(next.isFinishing());
		assertNull(shadowOf(next).getNextStartedActivity());

		// the parent's step: a reply without the login in it hides the progress dialog and stays
		backend.on("parent/password", r -> BackendServer.ok(""));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		RegisterCompletetActivity done = Robolectric.buildActivity(RegisterCompletetActivity.class,
				new Intent().putExtra("userContent", "13800000004").putExtra("gid", "1")).setup().get();
		type(done, R.id.edt_name, "Parent");
		type(done, R.id.edt_realation, "妈妈");
		type(done, R.id.edt_pwd, "secret");
		type(done, R.id.edt_pwd_confim, "secret");
		done.findViewById(R.id.saveButton).performClick();
		Dialog saving = ShadowDialog.getLatestDialog();
		// The saving dialog must be up before the reply; the test then waits for it to close.
		assertTrue(saving.isShowing());
		waitFor(() -> !saving.isShowing());
		assertFalse(done.isFinishing());
		// With no login in the reply, the user stays logged out.
		assertFalse(LoginUtil.checkIsLogin());
	}
}
