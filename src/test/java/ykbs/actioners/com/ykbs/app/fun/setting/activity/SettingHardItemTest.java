/*
 * Binds watch W1 to the logged-in child, then uses the hardware list twice. The first pass renames
 * the watch and the second unbinds it. Each row click starts the item screen from the intent
 * recorded on main, not on the list screen. After unbinding, the watches table is empty and both
 * the child's row and the saved login have an empty watch code.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingHardItemTest extends SettingTestBase {

	@Test
	public void watchIsRenamedThenUnbound() throws Exception {
		LoginInfo info = loginAs("13800000001", "secret");
		post("child/app/parent/watch/saveWatch", "token", info.token, "code", "W1", "childId", info.childId);
		// Saved locally so that the screens started below treat W1 as the current watch.
		info.watchCode = "W1";
		LoginInfo.saveLoginInfo(RuntimeEnvironment.getApplication(), info);
		MainTabActivity main = org.robolectric.Robolectric.buildActivity(MainTabActivity.class).setup().get();
		SettingHardWareActivity list = start(SettingHardWareActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.dataListView);
		// Waits until the list has loaded its one bound watch before clicking it.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		shadowOf(lv).performItemClick(0);
		SettingHardItemActivity a = start(SettingHardItemActivity.class, started(main, SettingHardItemActivity.class));
		type(a, R.id.edtHardName, "Red watch");
		a.findViewById(R.id.completetButton).performClick();
		waitFor(a::isFinishing);
		toast("修改成功");
		assertEquals("Red watch", backend.store.table("watches").find("watchCode", "W1").s("watchName"));

		// Clicks the same row again, which opens a new item screen for the unbind.
		shadowOf(lv).performItemClick(0);
		SettingHardItemActivity b = start(SettingHardItemActivity.class, started(main, SettingHardItemActivity.class));
		topbarRight(b);
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_right).performClick();
		waitFor(b::isFinishing);
		toast("解绑成功");
		assertTrue(backend.store.table("watches").rows.isEmpty());
		assertEquals("", backend.store.children.get(info.childId).s("watchCode"));
		assertEquals("", login().watchCode);
	}
}
