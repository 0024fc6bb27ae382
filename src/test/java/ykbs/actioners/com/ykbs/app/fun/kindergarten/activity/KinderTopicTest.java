/*
 * Drives the kindergarten forum against the test backend: the three tabs, thumbs-up and its undo,
 * replies through a popup, deleting replies and topics, loading more, and a topic reply of unusual
 * shape. openForum seeds two parents in one class, each with a topic, plus Dad's reply to his own
 * topic, and then opens the forum. list reaches a tab's ListView through the activity's fragment
 * list. settle waits on the app's static request executor so that a late response cannot rebind a
 * row while it is being asserted. Rows are fetched anew from the adapter, so each check sees
 * freshly bound data.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.fragment.FragmentTopicAll;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KinderTopicTest extends KinderTestBase {
	/**
	 * Set by openForum, so tests that call it can post as either parent with that parent's token
	 * and guardianId.
	 */
	private LoginInfo dad, me;

	/** Dad and Mum in one class, each with a topic (Mum's is the newer); Dad has replied to his own. */
	private KinderTopicActivity openForum() throws Exception {
		dad = joinClass("13900000071", "Dad");
		me = joinClass("13900000072", "Mum");
		// Only Dad's topic carries a picture; Mum's is posted second, which puts it at row 0 of
		// the first tab.
		post("child/app/parent/topic/sendTopic", "token", dad.token, "classId", dad.classId, "content", "爸爸的话题", "imagedata", PIC);
		post("child/app/parent/topic/sendTopic", "token", me.token, "classId", me.classId, "content", "妈妈的话题");
		post("child/app/parent/topic/sendRepTopic", "token", dad.token, "topicId", topicOf("爸爸的话题"), "content", "爸爸的回复");
		return Robolectric.buildActivity(KinderTopicActivity.class).setup().get();
	}

	/** Runs the main looper until no request of the app is in flight (the forum loads its first tab twice on opening). */
	private void settle() throws Exception {
		// Reads the app's private static executor reflectively; an active count of zero means no
		// request thread is still working.
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(com.core.lib.core.ApiClient.class, "EXECUTOR");
		waitFor(() -> requests.getActiveCount() == 0);
	}

	static ListView list(KinderTopicActivity a, int tab) {
		// As the tests use them, tab 0 lists all topics, 1 lists the user's own topics, and 2
		// lists topics the user has replied to.
		return (ListView) ((FragmentTopicAll) a.mFragmentList.get(tab)).getView().findViewById(R.id.dataListView);
	}

	/**
	 * Finds the topic by exact content, so topic contents within a test must differ.
	 */
	private String topicOf(String content) {
		return backend.store.table("topics").find("content", content).id();
	}

	@Test
	public void forumListsThumbsUpRepliesAndDeletes() throws Exception {
		KinderTopicActivity a = openForum();
		ListView all = list(a, 0);
		waitFor(() -> all.getAdapter().getCount() == 2);
		// Without settling, the second load of the first tab could rebind the list after the
		// assertions below.
		settle();
		assertEquals("妈妈的话题", text(row(all, 0), R.id.contentTextView));
		assertEquals("Dad", text(row(all, 1), R.id.nameTextView));

		// thumb-up Dad's topic, then take it back
		row(all, 1).findViewById(R.id.praise_view).performClick();
		waitFor(() -> row(all, 1).findViewById(R.id.dianZanTextView).getVisibility() == View.VISIBLE);
		// The thumb-up line is the names after two leading spaces; with only Mum's thumb-up it
		// reads exactly this.
		assertEquals("  Mum", text(row(all, 1), R.id.dianZanTextView));
		assertEquals(me.guardianId, backend.store.table("topicThumbups").find("topicId", topicOf("爸爸的话题")).s("guardianId"));
		row(all, 1).findViewById(R.id.praise_view).performClick();
		// A second click removes the stored thumb-up and leaves the table empty.
		waitFor(() -> backend.store.table("topicThumbups").rows.isEmpty());

		// reply to it
		row(all, 1).findViewById(R.id.replyImageView).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pop.getContentView().findViewById(R.id.contentEditText)).setText("周末一起去");
		pop.getContentView().findViewById(R.id.sendImageView).performClick();
		waitFor(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Dad's own reply plus Mum's new one makes the count 2.
		assertEquals("2条回复", text(row(all, 1), R.id.replyCountTextView));
		assertEquals("周末一起去", backend.store.table("topicReplies").find("guardianId", me.guardianId).s("content"));

		// my topics and my replies
		a.findViewById(R.id.tabLayout2).performClick();
		waitFor(() -> list(a, 1).getAdapter().getCount() == 1);
		assertEquals("妈妈的话题", text(row(list(a, 1), 0), R.id.contentTextView));
		a.findViewById(R.id.tabLayout3).performClick();
		waitFor(() -> list(a, 2).getAdapter().getCount() == 1);
		// The third tab holds only Dad's topic, the one Mum replied to.
		assertEquals("爸爸的话题", text(row(list(a, 2), 0), R.id.contentTextView));

		// Dad's reply offers no delete, even in a row view the list reuses; delete mine (long press), then my topic
		ListView replies = (ListView) row(all, 1).findViewById(R.id.replyListView);
		View mine = row(replies, 1);
		Dialog before = ShadowDialog.getLatestDialog();
		// Reply 0 (Dad's) is bound into the view that was made for reply 1 (Mum's). A reused view
		// must drop the long-press delete, so no new dialog may appear.
		replies.getAdapter().getView(0, mine, replies).findViewById(R.id.detailReplyLayout).performLongClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		row(replies, 1).findViewById(R.id.detailReplyLayout).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_right).performClick();
		waitFor(() -> "删除评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		// After Mum deletes her own reply, only Dad's reply is left.
		assertEquals(1, backend.store.table("topicReplies").rows.size());
		assertEquals("爸爸的回复", backend.store.table("topicReplies").rows.get(0).s("content"));
		// Dad's topic shows Mum no delete icon; row 0, her own topic, is deleted through its icon
		// next.
		assertEquals(View.GONE, row(all, 1).findViewById(R.id.isCanDeleteImageView).getVisibility());
		row(all, 0).findViewById(R.id.isCanDeleteImageView).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_right).performClick();
		waitFor(() -> all.getAdapter().getCount() == 1);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.store.table("topics").rows.size());
	}

	@Test
	public void cancellingRemovesTheUsersOwnThumbUp() throws Exception {
		KinderTopicActivity a = openForum();
		String topic = topicOf("爸爸的话题");
		// Mum's thumb-up is stored before Dad's, which gives the order Mum、Dad in the row.
		post("child/app/parent/topic/topicThumbup", "topicId", topic, "guardianId", me.guardianId);
		post("child/app/parent/topic/topicThumbup", "topicId", topic, "guardianId", dad.guardianId);
		// Switching away and back reloads tab 0, so the thumb-ups posted straight to the backend
		// appear.
		a.findViewById(R.id.tabLayout2).performClick();
		a.findViewById(R.id.tabLayout1).performClick();
		ListView all = list(a, 0);
		waitFor(() -> all.getAdapter().getCount() == 2 && text(row(all, 1), R.id.dianZanTextView).equals("  Mum、Dad"));
		row(all, 1).findViewById(R.id.praise_view).performClick();
		// Cancelling removes only Mum's own name; Dad's stays.
		waitFor(() -> text(row(all, 1), R.id.dianZanTextView).equals("  Dad"));
	}

	@Test
	public void failedThumbUpLeavesThumbUpsOn() throws Exception {
		KinderTopicActivity a = openForum();
		ListView all = list(a, 0);
		waitFor(() -> all.getAdapter().getCount() == 2);
		// With the topic removed on the backend, the thumb-up request fails with a topic-not-found
		// message.
		backend.store.table("topics").remove(topicOf("爸爸的话题"));
		row(all, 1).findViewById(R.id.praise_view).performClick();
		waitFor(() -> "话题不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure, other rows stay enabled and the failed row's button is left
		// unchecked.
		assertTrue(row(all, 0).findViewById(R.id.praise_view).isEnabled());
		assertFalse(((android.widget.Checkable) row(all, 1).findViewById(R.id.praise_view)).isChecked());
	}

	@Test
	public void fullPageOnATabRefreshLoadsMoreAgain() throws Exception {
		KinderTopicActivity a = openForum();
		ListView all = list(a, 0);
		waitFor(() -> all.getAdapter().getCount() == 2);
		settle();
		// With the two seeded topics this makes ten, which the test name counts as a full page, so
		// reaching the list's end asks for more.
		for (int i = 0; i < 8; i++) {
			post("child/app/parent/topic/sendTopic", "token", dad.token, "classId", dad.classId, "content", "话题" + i);
		}
		a.findViewById(R.id.tabLayout2).performClick();
		a.findViewById(R.id.tabLayout1).performClick();
		waitFor(() -> all.getAdapter().getCount() == 10);
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// the last page comes back without a results list; a pull at the list's end asks for it
		answer("parent/topic/findTopicList", "{\"states\":\"true\",\"msg\":\"成功\"}");
		// The list is scrolled to its last row, and then a drag up from y 400 to y 100 on the
		// list's parent asks for the next page.
		all.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View swipe = (View) all.getParent();
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
		// The no-more-data toast shows that the reply without a results list was handled.
		waitFor(() -> a.getString(R.string.no_data_more).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void topicWithAReplyListAndNoThumbUpListShows() throws Exception {
		// Nothing is seeded. The canned reply gives one topic with an empty replys array and no
		// thumb-up list.
		joinClass("13900000073", "Mum");
		answer("parent/topic/findTopicList", "{\"states\":\"true\",\"msg\":\"成功\",\"results\":[{\"userName\":\"Dad\",\"topic\":"
				+ "{\"topicId\":\"9\",\"content\":\"没有点赞\",\"replyCount\":\"0\",\"replys\":[]}}]}");
		KinderTopicActivity a = Robolectric.buildActivity(KinderTopicActivity.class).setup().get();
		ListView all = list(a, 0);
		waitFor(() -> all.getAdapter().getCount() == 1);
		// An empty reply list with no thumb-ups keeps the reply area hidden.
		assertEquals(View.GONE, row(all, 0).findViewById(R.id.replyLayout).getVisibility());
	}
}
