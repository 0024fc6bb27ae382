/*
 * Walks from the accompany feed's header row to the child edit screen and back. The header shows
 * the child's name and sex. Tapping it starts the edit screen loaded with the same child. Saving a
 * new name must reach both the backend store and the header.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.accompany.AccompanyTestBase;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingManageChildAddActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChildProfileTest extends AccompanyTestBase {

	/** The feed header opens the child's profile with its data; a saved change shows in the header. */
	@Test
	public void headerEditsTheChildAndShowsTheChange() throws Exception {
		me = loginAs("13900000001", "secret");
		openFeed(0);
		// Here row(-1) is the feed's header row, which sits before the first record.
		assertEquals("Baby", text(row(-1), R.id.childNameTextView));
		assertTrue(text(row(-1), R.id.childSexAgeTextView).startsWith("男宝宝"));
		row(-1).findViewById(R.id.userFrameLayout).performClick();
		// The edit screen is built from the intent the header tap launched, so what it loads
		// depends on the child id that intent carries.
		SettingManageChildAddActivity edit = Robolectric.buildActivity(SettingManageChildAddActivity.class, started(tabs)).setup().get();
		assertEquals("Baby", ((EditText) edit.findViewById(R.id.edt_name)).getText().toString());
		((EditText) edit.findViewById(R.id.edt_name)).setText("Lily");
		edit.findViewById(R.id.custom_topbar_new_right_layout).performClick();
		// The save goes to the backend asynchronously, and the screen finishing is the sign that
		// it succeeded.
		waitFor(() -> edit.isFinishing());
		assertEquals("Lily", backend.store.children.get(me.childId).s("name"));
		assertEquals("Lily", text(row(-1), R.id.childNameTextView));
	}
}
