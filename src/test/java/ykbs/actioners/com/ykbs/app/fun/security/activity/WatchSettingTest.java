/*
 * Drives the watch safety settings screens against the test backend, and checks that each change
 * lands in the watchSettings row for watch W1 and shows again on a later visit. settings() opens
 * the safety menu once per test through openMenu (register, log in, pay VIP, watch tab) and caches
 * it in menu. It then opens the settings screen from that menu and waits for the watch's settings
 * to load. enter and pick wrap the two dialog patterns the screens use: a row that raises an edit
 * dialog, and a button that raises a time picker. Assertions read back the stored row through
 * watchSettings and the recorded commands through sent.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WatchSettingTest extends WatchTestBase {

	/**
	 * Cached safety menu, so a second settings() call in the same test opens a new settings screen
	 * without registering and paying again. doNotDisturbSlotsAreSaved fills it itself, because it
	 * needs the login before it can post to the backend.
	 */
	private SecurityPostionActivity menu;

	/** The settings screen from the safety menu, once the watch's settings have loaded. */
	private SecuritySettingActivity settings() throws Exception {
		if (menu == null)
			menu = openMenu();
		SecuritySettingActivity s = open(menu, R.id.settingLayout, SecuritySettingActivity.class);
		// The message count label turning visible is the sign that the settings have loaded;
		// reading labels before that would race the backend reply.
		waitFor(() -> s.findViewById(R.id.messageCountTextView).getVisibility() == View.VISIBLE);
		return s;
	}

	/**
	 * Fetched again on each call, so it reflects every write made since the last read.
	 */
	private Store.Row watchSettings() {
		return backend.store.table("watchSettings").find("watchCode", WATCH);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits instead of asserting at once, because the toast only appears after the backend reply
	 * has been handled.
	 */
	private void toast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Types into the row's dialog and confirms it. */
	private void enter(Activity a, int row, int edit, String value, int sure) {
		// The row click must raise a new alert dialog, because the value is typed into whichever
		// alert dialog was shown last.
		a.findViewById(row).performClick();
		Dialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(edit)).setText(value);
		d.findViewById(sure).performClick();
	}

	@Test
	public void settingsReachTheWatchAndShowOnTheScreen() throws Exception {
		SecuritySettingActivity s = settings();
		enter(s, R.id.sandLayout, R.id.num1EditText, "13800001111", R.id.sureTextView);
		toast("语音保存成功！");

		// The work mode dialog is a plain Dialog with its own buttons, so it is found with
		// getLatestDialog rather than the alert-dialog lookup.
		s.findViewById(R.id.workModeLayout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.motherButton).performClick();
		toast("工作模式设置成功！");

		s.findViewById(R.id.msgLayout).performClick();
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		// Ticks list items 0 and 2 and leaves 1 unticked; the assertion below expects
		// true,false,true for lowpower, sost and down.
		shadowOf(sms).clickOnItem(0);
		shadowOf(sms).clickOnItem(2);
		sms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("短信提醒设置成功！");

		s.findViewById(R.id.guanJiLayout).performClick();
		// Confirming the shutdown dialog is what records the shutdown command that sent() counts
		// below.
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_right).performClick();
		toast("远程关机成功！");

		enter(s, R.id.watchLayout, R.id.numWatch1EditText, "13700002222", R.id.sureWatch1TextView);
		toast("设置手表手机号成功！");

		Store.Row set = watchSettings();
		assertEquals("true,false,true", set.s("lowpower") + "," + set.s("sost") + "," + set.s("down"));
		// Exactly one row shows that the confirm sent the command once.
		assertEquals(1, sent("shutdown").size());
		// a new visit shows what the watch keeps
		SecuritySettingActivity again = settings();
		// settings() reuses the cached menu but opens a new screen, so these labels come from what
		// the backend stored, not from the first screen's views.
		assertEquals("13700002222", text(again, R.id.watchCountTextView));
		assertEquals("13800001111", text(again, R.id.sandCountTextView));
		assertEquals("3600", text(again, R.id.modeCountTextView));
	}

	@Test
	public void sosNumbersAreSavedAndShown() throws Exception {
		SecuritySettingActivity s = settings();
		SecuritySettingSosActivity sos = open(s, R.id.qinQingLayout, SecuritySettingSosActivity.class);
		((EditText) sos.findViewById(R.id.phoneEditText0)).setText("110");
		((EditText) sos.findViewById(R.id.phoneEditText2)).setText("120");
		// The top bar's right button saves the SOS numbers.
		pressRight(sos);
		toast("保存成功");
		// Only fields 0 and 2 were filled, yet the result is sos1=110, sos2=120 and an empty sos3:
		// filled numbers are packed in order and the empty middle field is skipped.
		assertEquals("110,120,", watchSettings().s("sos1") + "," + watchSettings().s("sos2") + "," + watchSettings().s("sos3"));
		// Robolectric does not pass results back on its own, so the SOS screen's result intent is
		// delivered to the settings screen by hand; the count label then shows the first number.
		shadowOf(s).receiveResult(new Intent(s, SecuritySettingSosActivity.class), Activity.RESULT_OK, shadowOf(sos).getResultIntent());
		assertEquals("110", text(s, R.id.messageCountTextView));
	}

	/**
	 * Sets the picker and confirms it, then waits until the button shows the time as HH:mm; for
	 * example, 12 and 0 give "12:00".
	 */
	private void pick(Activity a, int button, int hour, int minute) throws Exception {
		a.findViewById(button).performClick();
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(hour, minute);
		d.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		String time = String.format("%02d:%02d", hour, minute);
		waitFor(() -> time.equals(((Button) a.findViewById(button)).getText().toString()));
	}

	@Test
	public void doNotDisturbSlotsAreSaved() throws Exception {
		menu = openMenu();
		// Seeds one slot through the backend API before the screen opens; both lists end with a
		// comma.
		post("child/app/parent/watch/sendDarao", "watchId", WATCH, "times", "22:00-07:00,", "typeId", "1,");
		// Writes a bare time straight into the second slot; after the save the assertion expects
		// disturb2 to be empty, so saving rewrites every slot from what the screen holds.
		watchSettings().set("disturb2", "22:00");
		// menu is already set above, so settings() opens the settings screen without logging in
		// and paying again.
		SecuritySettingActivity again = settings();
		SecuritySettingNotDisterbActivity slots = open(again, R.id.notDisturbLayout, SecuritySettingNotDisterbActivity.class);
		assertEquals("07:00", text(slots, R.id.endTimeButton1));
		pick(slots, R.id.startTimeButton3, 12, 0);
		pick(slots, R.id.endTimeButton3, 14, 0);
		slots.findViewById(R.id.saveButton).performClick();
		waitFor(slots::isFinishing);
		// Expected result: slot 1 keeps the seeded 22:00-07:00, slot 2 is empty, and slot 3 holds
		// the picked 12:00-14:00, joined with "|".
		assertEquals("22:00-07:00||12:00-14:00", watchSettings().s("disturb1") + "|" + watchSettings().s("disturb2") + "|" + watchSettings().s("disturb3"));
	}

	@Test
	public void phoneBookEntriesAreSaved() throws Exception {
		// Fills rows 1 and 3 only, so row 2 checks how an untouched entry is stored.
		SecuritySettingTelActivity tel = open(settings(), R.id.phoneBookLayout, SecuritySettingTelActivity.class);
		((EditText) tel.findViewById(R.id.nameEditText1)).setText("爸爸");
		((EditText) tel.findViewById(R.id.phoneEditText1)).setText("13911112222");
		((EditText) tel.findViewById(R.id.nameEditText3)).setText("妈妈");
		((EditText) tel.findViewById(R.id.phoneEditText3)).setText("13833334444");
		tel.findViewById(R.id.saveButton).performClick();
		waitFor(tel::isFinishing);
		Store.Row set = watchSettings();
		assertEquals("爸爸 13911112222", set.s("phoneBookName1") + " " + set.s("phoneBook1"));
		assertEquals("妈妈 13833334444", set.s("phoneBookName3") + " " + set.s("phoneBook3"));
		// An untouched entry is stored as an empty string.
		assertEquals("", set.s("phoneBook2"));
	}
}
