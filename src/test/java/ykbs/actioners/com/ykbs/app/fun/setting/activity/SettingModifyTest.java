/*
 * Opens the settings tab first, then changes the nickname, relation and picture on the modify
 * screen. It checks the backend row and the saved login's image. It also checks that the tab,
 * which stayed open the whole time, now shows the new name, relation and a bitmap avatar.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import backend.Store;
import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingModifyTest extends SettingTestBase {

	@Test
	public void newNameRelationAndPictureAreSavedAndShownOnTheTab() throws Exception {
		loginAs("13800000001", "secret");
		Activity main = settingTab();
		SettingModifyActivity a = start(SettingModifyActivity.class, null);
		type(a, R.id.editTextNiceName, "Dad");
		type(a, R.id.editTextRelation, "Father");
		pickPicture(a, R.id.headImageLayout);
		topbarRight(a);
		waitFor(a::isFinishing);

		Store.Row u = backend.store.users.find("phone", "13800000001");
		assertEquals("Dad", u.s("nickName"));
		assertEquals("Father", u.s("relation"));
		// The uploaded picture's URL points at the backend image host and is copied into the saved
		// login below.
		assertTrue(u.s("img").startsWith(Store.IMG_HOST));
		assertEquals(u.s("img"), login().guardianImg);
		assertEquals("Dad", ((TextView) main.findViewById(R.id.usernameTextView)).getText().toString());
		// The tab shows the relation after a fixed prefix.
		assertEquals("家庭角色-Father", ((TextView) main.findViewById(R.id.userlationTextView)).getText().toString());
		assertTrue(((ImageView) main.findViewById(R.id.accountIconImageView)).getDrawable() instanceof BitmapDrawable);
	}
}
