/*
 * Adds a second child from the manage child list and checks the stored name, sex, birthday and
 * uploaded picture. It also checks that the parent's avatar file is left alone. It then edits the
 * current child from a new list screen, which must update both the backend row and the saved
 * login. Finally it edits again while updateChildInfo answers without a results object; the screen
 * must still close with the progress hidden and the login updated.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;
import backend.Store;
import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.SdLocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingManageChildAddTest extends SettingTestBase {

	@Test
	public void childIsAddedWithBirthdaySexAndPictureThenRenamed() throws Exception {
		loginAs("13800000001", "secret");
		// The parent's avatar file is removed first, so the exists() check below can only fail if
		// this flow writes a file at that path.
		File parentAvatar = new File(SdLocal.getUserPath(RuntimeEnvironment.getApplication(), login().guardianId));
		parentAvatar.delete();
		SettingManageChildActivity list = start(SettingManageChildActivity.class, null);
		// This view is the list's add entry; it starts the add screen.
		list.findViewById(R.id.startTimeTextView).performClick();
		SettingManageChildAddActivity a = start(SettingManageChildAddActivity.class, started(list, SettingManageChildAddActivity.class));
		type(a, R.id.edt_name, "Second");
		a.findViewById(R.id.radioFemale).performClick();
		a.findViewById(R.id.birthdayLayout).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2021, 4, 6) is shown and stored as 2021-05-06.
		d.updateDate(2021, 4, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2021-05-06".equals(((TextView) a.findViewById(R.id.birthdayTextView)).getText().toString()));
		pickPicture(a, R.id.accountIconImageView);
		topbarRight(a);
		waitFor(a::isFinishing);
		toast("修改成功！");

		Store.Row c = backend.store.children.find("name", "Second");
		assertEquals("2021-05-06", c.s("birthday"));
		// The female radio button is stored as sex "0".
		assertEquals("0", c.s("sex"));
		assertTrue(c.s("img").startsWith(Store.IMG_HOST));
		// the child's picture is not written over the parent's avatar
		assertFalse(parentAvatar.exists());

		// editing the current child updates the login
		SettingManageChildActivity list2 = start(SettingManageChildActivity.class, null);
		ListView lv = (ListView) list2.findViewById(R.id.dataListView);
		// Two children now exist: the original Baby, who is the current child in row 0, and
		// Second.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		shadowOf(lv).performItemClick(0);
		SettingManageChildAddActivity e = start(SettingManageChildAddActivity.class, started(list2, SettingManageChildAddActivity.class));
		assertEquals("Baby", ((TextView) e.findViewById(R.id.edt_name)).getText().toString());
		type(e, R.id.edt_name, "Bobby");
		topbarRight(e);
		waitFor(e::isFinishing);
		assertEquals("Bobby", login().childName);
		assertEquals("Bobby", backend.store.children.get(login().childId).s("name"));

		// a saved edit whose reply carries no results object still closes the screen as saved
		backend.on("parent/child/updateChildInfo", r -> BackendServer.ok(""));
		// Row 0 of list2 is still the current child, now named Bobby.
		shadowOf(lv).performItemClick(0);
		SettingManageChildAddActivity f = start(SettingManageChildAddActivity.class, started(list2, SettingManageChildAddActivity.class));
		type(f, R.id.edt_name, "Robby");
		topbarRight(f);
		waitFor(f::isFinishing);
		assertFalse(progressShowing());
		assertEquals("Robby", login().childName);
	}
}
