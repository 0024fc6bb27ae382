/*
 * Tests the kindergarten tab of the main screen. A child who joined a class sees the class name
 * arrive from the backend, and each of seven tiles starts its own screen. Tiles and screens are
 * paired by index, so the two arrays must keep the same length and order. For a child with no
 * class, the class-name request is answered with an empty result. A tile then shows a refusal
 * toast and starts nothing.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderKeChengActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderNotifyActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderPhotosActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderQingJiaActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderShiPuActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderSignViewActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderTestBase;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderTopicActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class KinderTabTest extends KinderTestBase {

	@Test
	public void tabShowsTheClassAndEachTileOpensItsScreen() throws Exception {
		joinClass("13900000001", "Mum");
		Activity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.tabKinderTextView).performClick();
		TextView name = (TextView) tabs.findViewById(R.id.nameKinderTextView);
		// The class name arrives after a backend call, so the label is polled; the expected text
		// joins kindergarten and class names with a double dash.
		waitFor(() -> "阳光幼儿园--大一班".equals(name.getText().toString()));

		int[] tiles = { R.id.qianDaoLayout, R.id.noticeLayout, R.id.topicLayout, R.id.keChengLayout, R.id.shiPuLayout,
				R.id.photoLayout, R.id.qingJiaLayout };
		Class<?>[] screens = { KinderSignViewActivity.class, KinderNotifyActivity.class, KinderTopicActivity.class,
				KinderKeChengActivity.class, KinderShiPuActivity.class, KinderPhotosActivity.class, KinderQingJiaActivity.class };
		// Each click's started intent is taken off the queue at once, so every assertion sees the
		// intent of its own tile and not a leftover one.
		for (int i = 0; i < tiles.length; i++) {
			tabs.findViewById(tiles[i]).performClick();
			Intent started = shadowOf(tabs).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void childWithoutClassIsRefused() throws Exception {
		loginAs("13900000002", "secret");
		// the class name asked with an empty classId comes back without a results object
		AtomicBoolean asked = new AtomicBoolean();
		// This handler replaces the backend's answer for the class-name request and raises a flag,
		// so the test knows when the tab has sent it.
		backend.on("parent/class/findClassName", r -> {
			asked.set(true);
			return BackendServer.ok("");
		});
		Activity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tabs.findViewById(R.id.tabKinderTextView).performClick();
		waitFor(() -> asked.get());
		// The flag only shows that the request arrived; the short sleep and the looper idle let
		// the response return and its callback run before a tile is pressed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		tabs.findViewById(R.id.noticeLayout).performClick();
		assertEquals("您还没有加入我们的幼儿园，暂时不能使用该功能", ShadowToast.getTextOfLatestToast());
		// A null next activity shows the refusal also kept the notice screen from opening.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}
}
