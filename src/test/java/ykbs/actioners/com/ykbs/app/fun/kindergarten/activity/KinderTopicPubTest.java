/*
 * Checks that a topic published from the forum's second tab is stored with the poster's class and
 * picture, and then shows up in that same tab. The forum starts an Intent that carries the
 * selected tab, and the publish activity is built from that Intent. The album picker's static
 * selection list is filled before the publish activity is built. Backend state is read straight
 * from the test store once the publish activity finishes.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.core.lib.utils.photo.AppPhotoGridActivity;
import com.core.lib.utils.photo.PhotoInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import backend.Store.Row;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class KinderTopicPubTest extends KinderTestBase {

	@Test
	public void publishedTopicReachesTheForumTabItCameFrom() throws Exception {
		// Mum is put in a class before her second login, so me.classId is the class the new topic
		// must carry.
		LoginInfo me = joinClass("13900000081", "Mum");
		KinderTopicActivity forum = Robolectric.buildActivity(KinderTopicActivity.class).setup().get();
		forum.findViewById(R.id.tabLayout2).performClick();
		ListView mine = KinderTopicTest.list(forum, 1);
		// An empty tab shows a toast, so waiting for both means tab 1's first load has come back
		// empty.
		waitFor(() -> mine.getAdapter().getCount() == 0 && ShadowToast.getTextOfLatestToast() != null);

		forum.findViewById(R.id.custom_topbar_new_right_layout).performClick();
		Intent intent = shadowOf(forum).getNextStartedActivity();
		// The forum passes the selected tab's index, 1, to the publish screen through the Intent.
		assertEquals(1, intent.getIntExtra("mCurrentTab", -1));
		// the picture the album picker hands back
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spring.jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", pic);
		// The publish screen reads this static list, so one real 8×8 JPEG added here becomes the
		// single entry counted in pics below.
		AppPhotoGridActivity.mSelectList.add(new PhotoInfo(pic.getPath()));
		KinderTopicPubActivity pub = Robolectric.buildActivity(KinderTopicPubActivity.class, intent).setup().get();

		((EditText) pub.findViewById(R.id.contentEditText)).setText("今天去春游");
		pub.findViewById(R.id.custom_topbar_new_right_layout).performClick();
		waitFor(() -> pub.isFinishing());
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		Row topic = backend.store.table("topics").rows.get(0);
		assertEquals("今天去春游", topic.s("content"));
		assertEquals(me.classId, topic.s("classId"));
		assertEquals(1, ((List<?>) topic.get("pics")).size());

		// The refresh of the tab is only seen after the main looper runs a second of delayed work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor(() -> mine.getAdapter().getCount() == 1);
		assertEquals("今天去春游", text(row(mine, 0), R.id.contentTextView));
	}
}
