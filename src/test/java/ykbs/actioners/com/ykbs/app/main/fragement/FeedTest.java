package ykbs.actioners.com.ykbs.app.main.fragement;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.ykbs.app.fun.accompany.AccompanyTestBase;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.AccompanyDetailActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingManageChildAddActivity;

import static org.junit.Assert.assertEquals;

public class FeedTest extends AccompanyTestBase {

	/** The child's records, newest first, ten a page; pulling up at the end brings the next page. */
	@Test
	public void feedShowsNewestFirstAndLoadsTheNextPage() throws Exception {
		me = loginAs("13900000001", "secret");
		for (int i = 1; i <= 12; i++)
			diary("r" + i);
		openFeed(10);
		assertEquals("r12", text(row(0), R.id.wordTextView));
		assertEquals("Parent", text(row(0), R.id.nameTextView));
		pullUp();
		waitFor(() -> rows() == 12);
		assertEquals("r1", text(row(11), R.id.wordTextView));
	}

	/** Mends: a reload that returns a full page lets load-more run again; a failed load-more stops its spinner. */
	@Test
	public void fullReloadSwitchesLoadMoreOnAndAFailedLoadMoreStopsItsSpinner() throws Exception {
		me = loginAs("13900000001", "secret");
		for (int i = 1; i <= 3; i++)
			diary("r" + i);
		MainTabFragmentAccompany feed = openFeed(3);
		for (int i = 4; i <= 12; i++)
			diary("r" + i);
		feed.refresh();
		waitFor(() -> rows() == 10);
		later(200);
		pullUp();
		waitFor(() -> rows() == 12);
		MyApplication.getInstance().getLoginInfo().token = "expired";
		pullUp();
		assertEquals(1, list.getFooterViewsCount());
		waitFor(() -> list.getFooterViewsCount() == 0);
	}

	/** Tapping a record opens its detail (the header row shifts positions); the header opens the child's profile. */
	@Test
	public void recordRowOpensItsDetailAndHeaderOpensTheChildProfile() throws Exception {
		me = loginAs("13900000001", "secret");
		diary("a");
		diary("b");
		openFeed(2);
		list.performItemClick(row(1), 2, 0);
		Intent detail = started(tabs);
		assertEquals(AccompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
		Robolectric.buildActivity(AccompanyDetailActivity.class, detail).setup();
		row(-1).performClick();
		Intent profile = started(tabs);
		assertEquals(SettingManageChildAddActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me.childId, profile.getStringExtra("cid"));
	}

	/** Mend: after a failed first load, a load-more that brings records shows them. */
	@Test
	public void loadMoreAfterAFailedFirstLoadShowsItsRecords() throws Exception {
		me = loginAs("13900000001", "secret");
		for (int i = 1; i <= 12; i++)
			diary("r" + i);
		MyApplication.getInstance().getLoginInfo().token = "expired";
		openFeed(0);
		waitFor(() -> tabs.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE);
		later(200);
		MyApplication.getInstance().getLoginInfo().token = me.token;
		pullUp();
		waitFor(() -> rows() == 2);
		assertEquals("r1", text(row(1), R.id.wordTextView));
	}
}
