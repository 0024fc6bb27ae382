/*
 * Exercises the actions on a record row of the accompany feed against the test backend. These are
 * thumbs-up and its cancel, commenting and deleting a comment, a reply sent through the adapter's
 * own pop-up, deleting a record, and sharing one. Each test logs in, writes diary records and
 * opens the feed. It then checks both the backend tables, counted through count, and what the rows
 * show. Waits poll both sides in one condition, because the backend write and the list redraw
 * complete separately.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;
import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.praise.view.PraiseView;
import ykbs.actioners.com.ykbs.app.fun.accompany.AccompanyTestBase;
import ykbs.actioners.com.ykbs.app.fun.accompany.adapter.AdapterAccompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordActionsTest extends AccompanyTestBase {

	private int count(String table) {
		return backend.store.table(table).rows.size();
	}

	private ListView replies(int row) {
		return (ListView) row(row).findViewById(R.id.replyContentListView);
	}

	@Test
	public void thumbUpAndCancelIt() throws Exception {
		me = loginAs("13900000001", "secret");
		diary("a");
		openFeed(1);
		row(0).findViewById(R.id.praise_view).performClick();
		// Both the stored thumbs-up and the row's likers line must be in place; the line ends with
		// the user's name.
		waitFor(() -> count("recordThumbups") == 1 && row(0).findViewById(R.id.dianZanTextView).getVisibility() == View.VISIBLE);
		assertTrue(text(row(0), R.id.dianZanTextView).endsWith("Parent"));
		assertTrue(((PraiseView) row(0).findViewById(R.id.praise_view)).isChecked());
		row(0).findViewById(R.id.praise_view).performClick();
		waitFor(() -> count("recordThumbups") == 0 && row(0).findViewById(R.id.dianZanTextView).getVisibility() == View.GONE);
	}

	/**
	 * Mend: deleting a comment removes it from its own record, whichever row was touched last; another parent's reply
	 * before the user's own offers no delete, even in a row view that the reply list reuses.
	 */
	@Test
	public void commentOnARecordAndDeleteTheComment() throws Exception {
		me = loginAs("13900000001", "secret");
		// The older record first gets a reply from a second parent, so the user's own comment
		// lands after another parent's reply.
		String older = diary("older");
		diary("newer");
		String dad = registerParent("13900000002", "secret").getJSONObject("results").getString("guardianId");
		post("child/app/parent/saveRecordReply", "content", "好棒", "guardianId", dad, "recordId", older);
		openFeed(2);
		// Records are listed newest first, so row(1) is the older record.
		row(1).findViewById(R.id.replyImageView).performClick();
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.contentEditText)).setText("nice");
		pop.findViewById(R.id.sendImageView).performClick();
		waitFor(() -> count("recordReplies") == 2 && replies(1).getAdapter().getCount() == 2);
		assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
		ListView replies = replies(1);
		View mine = replies.getAdapter().getView(1, null, replies);
		assertEquals("nice", text(mine, R.id.replyContentTextView));
		// Binding the other parent's reply into the view just used for the user's own reply checks
		// that a reused view drops the long-click delete it had.
		View reused = replies.getAdapter().getView(0, mine, replies).findViewById(R.id.detailReplyLayout);
		assertNull(shadowOf(reused).getOnLongClickListener());
		// Touching the other record first checks that the delete still targets the comment's own
		// record and not the row touched last.
		row(0).findViewById(R.id.praise_view).performClick();
		waitFor(() -> count("recordThumbups") == 1);
		later(100);
		// Turns record position 1 into a child index of the list: add the header rows, subtract
		// the first visible position. For example, one header with first visible 0 gives child 2.
		View shown = list.getChildAt(1 + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		((ListView) shown.findViewById(R.id.replyContentListView)).getChildAt(1).findViewById(R.id.detailReplyLayout).performLongClick();
		confirm();
		waitFor(() -> count("recordReplies") == 1 && replies(1).getAdapter().getCount() == 1);
		assertEquals("删除评论成功！", ShadowToast.getTextOfLatestToast());
		// Only the other parent's reply is left, and the newer record's row still shows its own
		// text.
		assertEquals("好棒", backend.store.table("recordReplies").rows.get(0).s("content"));
		assertEquals("newer", text(row(0), R.id.wordTextView));
	}

	/** The replies that the feed shows in record row i, once it is drawn again. */
	private int shownReplies(int i) {
		later(20);
		ListView shown = (ListView) list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition())
				.findViewById(R.id.replyContentListView);
		// A hidden reply list, or one without an adapter, counts as zero replies.
		return shown.getVisibility() == View.VISIBLE && shown.getAdapter() != null ? shown.getAdapter().getCount() : 0;
	}

	private void sendThroughAdapterPopUp(AdapterAccompany feed, String recordId, String content) {
		// Calls the adapter's pop-up directly, with the record id in both id arguments and 0 as
		// the last; the pop-up is then filled and sent as a user would.
		feed.showPopSend(recordId, recordId, 0);
		View pop = popup().getContentView();
		((EditText) pop.findViewById(R.id.contentEditText)).setText(content);
		pop.findViewById(R.id.sendImageView).performClick();
	}

	/** Mends: a reply sent from the feed adapter's own pop-up shows in its row; a refused one says why. */
	@Test
	public void replyFromTheAdapterPopUpShowsOrSaysWhyNot() throws Exception {
		me = loginAs("13900000001", "secret");
		String id = diary("a");
		openFeed(1);
		AdapterAccompany feed = (AdapterAccompany) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		sendThroughAdapterPopUp(feed, id, "nice");
		waitFor(() -> count("recordReplies") == 1 && shownReplies(0) == 1);
		assertEquals("nice", text(replies(0).getAdapter().getView(0, null, replies(0)), R.id.replyContentTextView));
		// From here the backend fails every reply with that message, so the second send must toast
		// it and leave the row at one reply.
		backend.on("parent/saveRecordReply", r -> BackendServer.fail("评论已关闭"));
		sendThroughAdapterPopUp(feed, id, "again");
		waitFor(() -> "评论已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, shownReplies(0));
	}

	@Test
	public void deleteOwnRecord() throws Exception {
		me = loginAs("13900000001", "secret");
		diary("mine");
		openFeed(1);
		View delete = row(0).findViewById(R.id.isCanDeleteImageView);
		// The delete icon is expected visible on a record the user wrote.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		waitFor(() -> count("records") == 0 && rows() == 0);
	}

	/** The share sheet carries the record's page, which the backend serves. */
	@Test
	public void shareARecord() throws Exception {
		me = loginAs("13900000001", "secret");
		diary("share me");
		openFeed(1);
		row(0).findViewById(R.id.shareImageView).performClick();
		waitFor(() -> popup() != null && popup().isShowing());
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.libShareGrid);
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent send = started(tabs).getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		String url = text.substring(text.indexOf("http://app."));
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("share me"));
	}
}
