/*
 * Drives the settings tab of the main screen under Robolectric. A parent is registered and given a
 * stored avatar picture, then logged in through the backend's login call, and its results are
 * saved as the app's login info. MainTabActivity is then built and its settings tab opened. The
 * test reads the tab's name, relation label and avatar, then clicks each settings row and checks
 * which screen it starts. It ends with the about-us entry, whose intent must carry a fixed title
 * and URL.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.*;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppBroswerActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;

public class SettingTabTest extends SettingTestBase {

	@Test
	public void tabShowsTheParentAndOpensEachEntry() throws Exception {
		registerParent("13800000001", "secret");
		backend.store.users.find("phone", "13800000001").set("img", backend.store.savePicture(png(), "png"));
		// The login info is saved before the activity is built, so the tab created by setup()
		// already has a logged-in parent to show.
		LoginInfo.saveLoginInfo(RuntimeEnvironment.getApplication(), LoginInfo.parseLoginInfo(
				post("child/app/parent/login", "phone", "13800000001", "password", "secret").getJSONObject("results").toString()));
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.tabSettingTextView).performClick();
		// The loop scans every fragment and keeps the view of the settings fragment; if none is
		// found, tab stays null and the next assert fails with a NullPointerException.
		View tab = null;
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			tab = f instanceof MainTabFragmentSetting ? f.getView() : tab;
		assertEquals("Parent", ((TextView) tab.findViewById(R.id.usernameTextView)).getText().toString());
		assertEquals("家庭角色-Mother", ((TextView) tab.findViewById(R.id.userlationTextView)).getText().toString());
		ImageView avatar = (ImageView) tab.findViewById(R.id.accountIconImageView);
		// The avatar is not in place at once, so the test polls until the ImageView holds a
		// bitmap.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

		// rows and screens are parallel arrays: clicking rows[i] must start screens[i], so an
		// entry added to one needs its match at the same index in the other.
		int[] rows = { R.id.modifyLayout, R.id.manageFamilyLayout, R.id.manageChildLayout, R.id.manageNotesLayout,
				R.id.hardWareLayout, R.id.feedBackLayout };
		Class<?>[] screens = { SettingModifyActivity.class, SettingManageFamilyActivity.class, SettingManageChildActivity.class,
				SettingManageNotesActivity.class, SettingHardWareActivity.class, SettingFeedBackActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			started(main, screens[i]);
		}
		// The about-us row is kept out of the arrays because its intent's extras are checked as
		// well as its target.
		main.findViewById(R.id.aboatUsLayout).performClick();
		Intent about = started(main, AppBroswerActivity.class);
		assertEquals("关于我们", about.getStringExtra("title"));
		assertEquals("http://203.0.113.10:8080/android_html/about-us.html", about.getStringExtra("url"));
	}
}
