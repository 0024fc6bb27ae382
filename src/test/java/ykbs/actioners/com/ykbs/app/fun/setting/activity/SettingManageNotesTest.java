/*
 * Both switches start checked. Turning off the album switch stores albumFlag "0", and a new screen
 * then shows it off. Turning off the notice switch stores noticeFlag "0" and leaves albumFlag at
 * "0".
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.widget.ToggleButton;

import org.junit.Test;

import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingManageNotesTest extends SettingTestBase {

	@Test
	public void switchesAreSavedAndShownBack() throws Exception {
		loginAs("13800000001", "secret");
		SettingManageNotesActivity a = start(SettingManageNotesActivity.class, null);
		ToggleButton album = (ToggleButton) a.findViewById(R.id.mTogBtn);
		ToggleButton notice = (ToggleButton) a.findViewById(R.id.notifyBtn);
		waitFor(() -> album.isChecked() && notice.isChecked());
		// The click is made with the view already pressed, the way a touch would leave it.
		album.setPressed(true);
		album.performClick();
		waitFor(() -> "0".equals(backend.store.users.find("phone", "13800000001").s("albumFlag")));

		// A new screen shows that the switch states come back from the backend, not from the first
		// screen's views.
		SettingManageNotesActivity b = start(SettingManageNotesActivity.class, null);
		ToggleButton notice2 = (ToggleButton) b.findViewById(R.id.notifyBtn);
		waitFor(notice2::isChecked);
		assertFalse(((ToggleButton) b.findViewById(R.id.mTogBtn)).isChecked());
		notice2.setPressed(true);
		notice2.performClick();
		waitFor(() -> "0".equals(backend.store.users.find("phone", "13800000001").s("noticeFlag")));
		assertEquals("0", backend.store.users.find("phone", "13800000001").s("albumFlag"));
		assertTrue(!notice2.isChecked());
	}
}
