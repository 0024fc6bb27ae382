package ykbs.actioners.com.ykbs.app.fun.accompany;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentAccompany;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

import static org.robolectric.Shadows.shadowOf;

/** Growth-record tests: a logged-in parent and the feed tab of MainTabActivity. */
public abstract class AccompanyTestBase extends BackendTestBase {
	protected LoginInfo me;
	protected MainTabActivity tabs;
	protected ListView list;

	/** A diary posted as the diary screen posts it; gives the record id. */
	protected String diary(String content) throws Exception {
		return post("child/app/parent/saveRecord", "token", me.token, "content", content, "typeId", "1")
				.getJSONObject("results").getString("recordId");
	}

	/** Opens the tabs (the feed is the first) and waits for the feed's first answer. */
	protected MainTabFragmentAccompany openFeed(int expectedRows) throws Exception {
		tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		list = (ListView) tabs.findViewById(R.id.dataListView);
		waitFor(() -> rows() == expectedRows);
		for (Object f : tabs.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainTabFragmentAccompany)
				return (MainTabFragmentAccompany) f;
		}
		throw new AssertionError("no feed tab");
	}

	protected int rows() {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view the feed shows for record row i (0 = newest). */
	protected View row(int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	protected String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Lets delayed posts (spinners, the 1 s reload after a publish) run. */
	protected void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A tap: down and up at one point, as the draggable publish button needs. */
	protected void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		later(100);
	}

	protected Intent started(android.app.Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The right ("确定") button of the latest confirmation dialog. */
	protected void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_right).performClick();
	}

	/** Pulls the feed up at its last row, as the user asks for the next page. */
	protected void pullUp() {
		list.setSelection(list.getCount() - 1);
		later(500);
		View swipe = tabs.findViewById(R.id.swipeLayout);
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
	}
}
