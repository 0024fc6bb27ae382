/*
 * Drives the in-app browser twice against the test backend. First it opens it the way the settings
 * tab's about-us entry does, checking the title, the loaded page, the hidden share button and the
 * close button. Then it opens it with an intent that asks for sharing and follows the share
 * sheet's last tile to the system chooser and on to the backend's shares table. The tab screen is
 * destroyed before the browser is built, so only the intent it started carries over.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The in-app browser as the settings tab opens it ("关于我们"), its close button and its share. */
public class AppBroswerTest extends BackendTestBase {

	@Test
	public void aboutUsOpensInTheBrowserAndAPageCanBeShared() throws Exception {
		LoginInfo me = loginAs("13800000007", "secret");
		ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
		tabs.get().findViewById(R.id.tabSettingTextView).performClick();
		tabs.get().findViewById(R.id.aboatUsLayout).performClick();
		// This captured intent is the only link between the tab screen and the browser, so
		// building the browser from it tests the extras the about entry really sets.
		Intent intent = shadowOf(tabs.get()).getNextStartedActivity();
		tabs.destroy();

		AppBroswerActivity about = Robolectric.buildActivity(AppBroswerActivity.class, intent).setup().get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.custom_topbar_new_title)).getText().toString());
		assertEquals("http://203.0.113.10:8080/android_html/about-us.html",
				shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(View.GONE, about.findViewById(R.id.shareImageView).getVisibility());
		// Fetches the page the web view was pointed at over the network; the \A delimiter makes
		// Scanner return the whole stream as one token.
		assertTrue(new Scanner(new URL(shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl()).openStream(), "UTF-8")
				.useDelimiter("\\A").next().contains("<title>关于我们</title>"));
		about.findViewById(R.id.closeTextView).performClick();
		assertTrue(about.isFinishing());

		// a page opened for sharing: the share sheet hands the title and link on
		String url = "http://app.kidscare.example/child/app/news.html";
		AppBroswerActivity page = Robolectric.buildActivity(AppBroswerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AppBroswerActivity.class).putExtra("url", url).putExtra("title", "News").putExtra("need_share", true)).setup().get();
		page.findViewById(R.id.shareImageView).performClick();
		GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.libShareGrid);
		// The last tile of the share grid is asked from the adapter directly, not from the grid's
		// children, and is expected to be the generic more target.
		View more = targets.getAdapter().getView(targets.getCount() - 1, null, targets);
		assertEquals(page.getString(R.string.lib_share_more), ((TextView) more).getText().toString());
		more.performClick();
		// The chooser wraps the real send intent in EXTRA_INTENT, so the shared text is read from
		// that inner intent.
		Intent send = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("News\n" + url, send.getStringExtra(Intent.EXTRA_TEXT));
		// the share that went out reaches the backend
		waitFor(() -> backend.store.table("shares").rows.size() == 1);
		assertEquals(me.guardianId, backend.store.table("shares").rows.get(0).s("UserID"));
		assertEquals("-1", backend.store.table("shares").rows.get(0).s("ObjectID"));
	}
}
