/*
 * Tests of the class notices list and of load-more failures. Staff post eleven notices, the oldest
 * with two pictures; the first page shows ten, newest first, and onLoad brings in the eleventh.
 * Confirming and deleting the newest notice is checked both in the toasts and in its
 * noticeReceipts row. The second test makes the next page fail on both the notices and the album
 * lists and expects each footer spinner to go away.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.core.lib.widget.GoogleRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.ImagePagerActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KinderNotifyTest extends KinderTestBase {

	@Test
	public void noticesPageShowPicturesAndAreMarkedReadAndDeleted() throws Exception {
		LoginInfo me = joinClass("13900000021", "Mum");
		// Posted first, so with ten newer notices it is the oldest and lands at index 10, on the
		// second page.
		post("_staff/notice", "classId", me.classId, "teacherName", "王老师", "message", "春游通知", "pics", PIC + "," + PIC);
		for (int i = 1; i <= 10; i++) {
			post("_staff/notice", "classId", me.classId, "teacherName", "王老师", "message", "通知" + i);
		}
		KinderNotifyActivity a = Robolectric.buildActivity(KinderNotifyActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.dataListView);
		// The first page holds ten of the eleven.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("通知10", text(row(list, 0), R.id.wordTextView));
		// onLoad is called directly, as a pull at the list's end would.
		a.onLoad();
		waitFor(() -> list.getAdapter().getCount() == 11);

		View first = row(list, 10);
		assertEquals("春游通知", text(first, R.id.wordTextView));
		((GridView) first.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals(2, ((ArrayList<?>) pager.getSerializableExtra("image_urls")).size());

		row(list, 0).findViewById(R.id.sureTextView).performClick();
		waitFor(() -> "确认成功".equals(ShadowToast.getTextOfLatestToast()));
		String newest = backend.store.table("notices").find("message", "通知10").id();
		// Confirm is recorded on the receipt of the newest notice, found by its message.
		assertEquals("1", backend.store.table("noticeReceipts").find("noticeId", newest).s("confirm"));

		row(list, 0).findViewById(R.id.delTextView).performClick();
		// Deleting takes the list from 11 rows to 10, and 通知9 moves to the top.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", backend.store.table("noticeReceipts").find("noticeId", newest).s("deleted"));
		assertEquals("通知9", text(row(list, 0), R.id.wordTextView));
	}

	@Test
	public void failedLoadMoreStopsItsSpinner() throws Exception {
		LoginInfo me = joinClass("13900000022", "Mum");
		// Ten of each fill exactly one page, so the next load asks the backend again.
		for (int i = 1; i <= 10; i++) {
			post("_staff/notice", "classId", me.classId, "message", "通知" + i);
			post("_staff/album", "classId", me.classId, "albumName", "相册" + i, "pics", PIC);
		}
		KinderNotifyActivity notices = Robolectric.buildActivity(KinderNotifyActivity.class).setup().get();
		KinderPhotosActivity photos = Robolectric.buildActivity(KinderPhotosActivity.class).setup().get();
		ListView noticeList = (ListView) notices.findViewById(R.id.dataListView);
		ListView photoList = (ListView) photos.findViewById(R.id.dataListView);
		waitFor(() -> noticeList.getAdapter().getCount() == 10 && photoList.getAdapter().getCount() == 10);

		// Only the next-page requests fail; the first pages are already shown.
		answer("parent/notice/findNoticeList", "{\"states\":\"false\",\"msg\":\"系统繁忙\"}");
		answer("classAlbum/findClassAlbum", "{\"states\":\"false\",\"msg\":\"系统繁忙\"}");
		// what the refresh layout does on a pull at the list's end
		((GoogleRefreshLayout) notices.findViewById(R.id.swipeLayout)).setLoading(true);
		notices.onLoad();
		((GoogleRefreshLayout) photos.findViewById(R.id.swipeLayout)).setLoading(true);
		photos.onLoad();
		// onLoad adds the footer at once, before its answer; the wait then sees it removed on
		// failure.
		assertEquals(1, noticeList.getFooterViewsCount());
		waitFor(() -> noticeList.getFooterViewsCount() == 0 && photoList.getFooterViewsCount() == 0);
	}
}
