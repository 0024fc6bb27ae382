/*
 * Tests of the class album list: eleven albums paged ten at a time, the oldest holding three
 * pictures. Tapping one of its pictures opens the image pager at that index, and tapping the top
 * album's cover opens the image browser, both with picture addresses under Store.IMG_HOST.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import backend.Store;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.accompany.activity.ImagePagerActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppImageBroswerActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KinderPhotosTest extends KinderTestBase {

	@Test
	public void albumPagesAndOpensPicturesFullScreen() throws Exception {
		LoginInfo me = joinClass("13900000031", "Mum");
		// Posted before ten single-picture albums, so it comes in only with the second page, at
		// index 10.
		post("_staff/album", "classId", me.classId, "albumName", "运动会", "pics", PIC + "," + PIC + "," + PIC);
		for (int i = 1; i <= 10; i++) {
			post("_staff/album", "classId", me.classId, "albumName", "相册" + i, "pics", PIC);
		}
		KinderPhotosActivity a = Robolectric.buildActivity(KinderPhotosActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter().getCount() == 10);
		a.onLoad();
		waitFor(() -> list.getAdapter().getCount() == 11);

		View sports = row(list, 10);
		assertEquals("运动会", text(sports, R.id.nameTextView));
		((GridView) sports.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
		Intent pager = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getIntExtra("image_index", -1));
		assertEquals(3, ((ArrayList<?>) pager.getSerializableExtra("image_urls")).size());
		// the album's pictures carry their address in path alone: the pager shows each from there
		ImagePagerActivity pages = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		assertEquals("3/3", text(pages.getWindow().getDecorView(), R.id.indicator));
		FragmentPagerAdapter shown = (FragmentPagerAdapter) ((ViewPager) pages.findViewById(R.id.pager)).getAdapter();
		// Each page fragment gets its full address in its url argument.
		for (int i = 0; i < 3; i++)
			assertTrue(shown.getItem(i).getArguments().getString("url").startsWith(Store.IMG_HOST));

		// The cover of the newest album opens the browser instead of the pager.
		row(list, 0).findViewById(R.id.contentImageView).performClick();
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(AppImageBroswerActivity.class.getName(), browser.getComponent().getClassName());
		assertTrue(browser.getStringArrayExtra("urlArray")[0].startsWith(Store.IMG_HOST));
	}
}
