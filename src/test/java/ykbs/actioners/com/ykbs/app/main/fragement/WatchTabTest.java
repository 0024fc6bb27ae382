/*
 * Checks that the security tab's two entries, the safety entry and the camera monitor, are gated
 * by the child's membership. With no payment both show a refusal dialog whose OK button opens
 * PayActivity, and a normal membership unlocks only the monitor. An expired membership refuses
 * again. Each change is made on the backend, by paying or by rewriting watchUntil. After each
 * change the activity is paused and resumed, and the test polls the countdown label until it shows
 * the new state before clicking.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.security.activity.MonitorActivity;
import ykbs.actioners.com.ykbs.app.fun.security.activity.WatchTestBase;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.main.pay.PayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class WatchTabTest extends WatchTestBase {

	/** Clicks the entry and checks the refusal dialog's text; returns what its OK button starts. */
	private Intent refused(MainTabActivity main, int entry, String message) {
		main.findViewById(entry).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) dialog.findViewById(R.id.libDialogMessage)).getText().toString());
		// Nothing may start before OK is pressed, so a refusal that opened a screen directly fails
		// here.
		assertNull(shadowOf(main).getNextStartedActivity());
		dialog.findViewById(R.id.libDialogPositive).performClick();
		// getNextStartedActivity removes the intent from Robolectric's queue, so later reads in
		// the test see only starts made after this one.
		Intent pay = shadowOf(main).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		return pay;
	}

	@Test
	public void entriesRefuseUntilTheMembershipAllowsThem() throws Exception {
		loginWithWatch();
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = c.get();
		main.findViewById(R.id.tabSecurityTextView).performClick();
		TextView label = (TextView) main.findViewById(R.id.countDownTextView);

		// never paid: both refuse; only the safety entry asks for VIP
		String none = "您还不是我们的会员，去充值？\n(安全定位仅VIP会员可查看)";
		// Only the safety entry passes vip=vip to PayActivity; the monitor entry passes no such
		// extra, so getStringExtra gives null.
		assertEquals("vip", refused(main, R.id.SecurityButton, none).getStringExtra("vip"));
		assertNull(refused(main, R.id.monitorStateButton, none).getStringExtra("vip"));

		// a normal membership opens the camera but not the safety entry
		pay(false);
		// Pausing and resuming makes the tab read the membership again; the label is then polled,
		// since the new state does not show at once.
		c.pause().resume();
		waitFor(() -> label.getText().toString().equals("您是普通会员"));
		main.findViewById(R.id.monitorStateButton).performClick();
		assertEquals(MonitorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A normal member gets a different refusal text from a non-member, so the message is
		// checked again here.
		refused(main, R.id.SecurityButton, "您还不是我们的VIP会员，去充值？");

		// expired: both refuse again
		child(info.childId).set("watchUntil", String.valueOf(System.currentTimeMillis() - 1000));
		c.pause().resume();
		waitFor(() -> label.getText().toString().equals("您的会员已过期"));
		refused(main, R.id.monitorStateButton, "您还不是我们的VIP会员，去充值？");
	}
}
