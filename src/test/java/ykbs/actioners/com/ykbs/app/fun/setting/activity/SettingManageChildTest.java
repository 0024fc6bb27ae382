/*
 * Gives the parent two children, Baby (wearing W1) and Second, and checks the manage child list.
 * Row 0 starts as the current child. Choosing row 1's radio button makes Second current in both
 * the saved login and the backend user row, and clears the watch code. An item click starts the
 * edit screen with that child's id as cid, and the add entry starts it with type add.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingManageChildTest extends SettingTestBase {

	@Test
	public void listSwitchesTheCurrentChildAndOpensAddAndEdit() throws Exception {
		LoginInfo info = loginAs("13800000001", "secret");
		post("child/app/parent/watch/saveWatch", "token", info.token, "code", "W1", "childId", info.childId);
		info.watchCode = "W1";
		LoginInfo.saveLoginInfo(RuntimeEnvironment.getApplication(), info);
		// Posting child info without a child id creates Second; its id is then looked up by name.
		// second stays null if the reply has no keys.
		String second = post("child/app/parent/child/updateChildInfo", "token", info.token, "name", "Second", "birthday", "2021-05-06",
				"gender", "0").length() > 0 ? backend.store.children.find("name", "Second").id() : null;

		SettingManageChildActivity a = start(SettingManageChildActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View baby = list.getAdapter().getView(0, null, list);
		View other = list.getAdapter().getView(1, null, list);
		assertEquals("Baby", ((TextView) baby.findViewById(R.id.nameTextView)).getText().toString());
		assertTrue(((RadioButton) baby.findViewById(R.id.currentRadioButton)).isChecked());
		assertFalse(((RadioButton) other.findViewById(R.id.currentRadioButton)).isChecked());

		other.findViewById(R.id.currentRadioButton).performClick();
		toast("更换成功");
		assertEquals(second, login().childId);
		assertEquals("Second", login().childName);
		// the new child has no watch: the first child's watch is not kept
		assertEquals("", login().watchCode);
		Store.Row u = backend.store.users.find("phone", "13800000001");
		assertEquals(second, u.s("childId"));
		// Waits because the list only redraws after the switch reply arrives.
		waitFor(() -> ((RadioButton) list.getAdapter().getView(1, null, list).findViewById(R.id.currentRadioButton)).isChecked());

		shadowOf(list).performItemClick(1);
		// The item click hands the clicked child's id to the edit screen as cid.
		assertEquals(second, started(a, SettingManageChildAddActivity.class).getStringExtra("cid"));
		a.findViewById(R.id.startTimeTextView).performClick();
		assertEquals("add", started(a, SettingManageChildAddActivity.class).getStringExtra("type"));
	}
}
