/*
 * Tests actions on the watch safety menu: the love reward and its limit, the find-watch command,
 * the alert list, and an alert reply without results. sendLove opens the reward dialog from the
 * menu, types a number and presses the positive button. Commands that reach the backend are then
 * read back through sent.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SafetyMenuTest extends WatchTestBase {

	private void sendLove(SecurityPostionActivity menu, String number) {
		menu.findViewById(R.id.loveLayout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.num)).setText(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void loveRewardIsCappedAtTen() throws Exception {
		SecurityPostionActivity menu = openMenu();
		// Eleven is over the cap of ten, so it is refused with a toast and nothing is sent.
		sendLove(menu, "11");
		waitFor(() -> ShadowToast.showedToast("爱心奖励不能超过10"));
		sendLove(menu, "3");
		waitFor(() -> ShadowToast.showedToast("发送奖励成功！"));
		// Only the accepted reward of 3 reached the backend.
		assertEquals(1, sent("jiangli").size());
		assertEquals("3", sent("jiangli").get(0).s("number"));
	}

	@Test
	public void findWatchSendsTheCommand() throws Exception {
		SecurityFindActivity find = open(openMenu(), R.id.findLayout, SecurityFindActivity.class);
		((ViewGroup) find.findViewById(R.id.topbar).getParent()).getChildAt(1).performClick();
		waitFor(() -> ShadowToast.showedToast("发送指令成功"));
		assertEquals(WATCH, sent("find").get(0).s("watchCode"));
	}

	@Test
	public void alertsFromTheWatchAreListedNewestFirst() throws Exception {
		SecurityPostionActivity menu = openMenu();
		SecurityMsgActivity empty = open(menu, R.id.msgLayout, SecurityMsgActivity.class);
		// With no alerts yet, the empty-state layout shows.
		waitFor(() -> empty.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);

		post("_device/alert", "watchCode", WATCH, "alertType", "SOS报警");
		post("_device/alert", "watchCode", WATCH, "alertType", "低电报警");
		SecurityMsgActivity msg = open(menu, R.id.msgLayout, SecurityMsgActivity.class);
		ListView list = (ListView) msg.findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		// The alert posted later comes first in the list.
		assertEquals("低电报警", ((TextView) row.findViewById(R.id.alertTypeTextView)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.alertTimeTextView)).getText().length() > 0);
	}

	@Test
	public void alertsThatDoNotFitTheListCloseTheLoadingDialog() throws Exception {
		SecurityPostionActivity menu = openMenu();
		// A success reply with null results must still close the loading dialog.
		backend.on("parent/watch/findReportInfo", r -> BackendServer.ok(null));
		open(menu, R.id.msgLayout, SecurityMsgActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
