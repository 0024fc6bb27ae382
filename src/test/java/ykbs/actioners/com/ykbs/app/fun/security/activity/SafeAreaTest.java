/*
 * Tests the watch position screens: the inside or outside check against the saved safe area,
 * drawing an area on the map and saving it, replies without results, and the footprint list. The
 * position screen polls after 1 s and then every 10 s. Tests therefore advance the main looper by
 * those amounts and then wait for the row's area text. Positions and alerts are posted to the
 * backend's device routes, as a watch would report them. Checks read either the screen's views or
 * the backend store.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Store;

import ykbs.actioners.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafeAreaTest extends WatchTestBase {

	/** The child's row on the position screen, as drawn now. */
	private View row(SecuritySecurityActivity screen) {
		return row(screen, 0);
	}

	private View row(SecuritySecurityActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.dataListView);
		// The adapter makes a new view on each call, so the text reflects the latest bound data.
		return list.getAdapter().getView(position, null, list);
	}

	private String area(SecuritySecurityActivity screen) {
		return ((TextView) row(screen).findViewById(R.id.areaTextView)).getText().toString();
	}

	/** Lets the screen's position poll run (first after 1 s, then every 10 s) until the row says so. */
	private void pollUntil(SecuritySecurityActivity screen, String text, int seconds) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		waitFor(() -> text.equals(area(screen)));
	}

	private SecuritySecurityActivity openPosition(SecurityPostionActivity menu, int children) throws Exception {
		SecuritySecurityActivity screen = open(menu, R.id.securityLayout, SecuritySecurityActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.dataListView);
		// The adapter is set only once the children have loaded, hence the null check.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == children);
		return screen;
	}

	/** The parent's second child wears watch W2 (added and bound from Settings), and the position screen switches to it. */
	@Test
	public void positionIsShownInsideOrOutsideTheArea() throws Exception {
		SecurityPostionActivity menu = openMenu();
		// The area is a rectangle spanning longitude 121.0–121.2 and latitude 31.0–31.2, written
		// as lon,lat corners joined by dashes.
		post("child/app/parent/safe/saveSafe", "token", info.token, "childId", info.childId,
				"lonlat", "121.0,31.0-121.2,31.0-121.2,31.2-121.0,31.2");
		// Latitude 31.1 and longitude 121.1 lie inside the rectangle.
		post("_device/position", "watchCode", WATCH, "lat", "31.1", "lon", "121.1");
		post("child/app/parent/child/updateChildInfo", "token", info.token, "name", "Second");
		// The second child is found in the store by the name just given to it.
		post("child/app/parent/watch/saveWatch", "token", info.token, "code", "W2", "childId",
				backend.store.children.find("name", "Second").id());
		// W2 reports for the second child, which has no saved area.
		post("_device/position", "watchCode", "W2", "lat", "30.5", "lon", "120.5");
		SecuritySecurityActivity screen = openPosition(menu, 2);
		pollUntil(screen, "在安全区域", 1);
		assertEquals("设备正常", ((TextView) row(screen).findViewById(R.id.isWorkTextView)).getText().toString());
		TextView address = (TextView) screen.findViewById(R.id.positionTextView);
		// The address text begins with lat,lon followed by the suffix.
		assertTrue(address.getText().toString().startsWith("31.1,121.1附近"));

		// Latitude 31.5 lies past the rectangle's 31.2 edge, so the next 10 s poll shows outside
		// and the backend records an out-of-fence alert.
		post("_device/position", "watchCode", WATCH, "lat", "31.5", "lon", "121.1");
		pollUntil(screen, "不在安全区域", 10);
		waitFor(() -> backend.store.table("watchAlerts").find("alertType", "出围栏报警") != null);

		View second = row(screen, 1).findViewById(R.id.rb_light);
		// The row's button is set pressed and then clicked, which switches the screen to the
		// second child.
		second.setPressed(true);
		second.performClick();
		// The second child has no area, so its row shows three dashes.
		pollUntil(screen, "---", 10);
		// the marker's window, with the address, is drawn anew with each position
		waitFor(() -> screen.findViewById(R.id.positionTextView) != null
				&& ((TextView) screen.findViewById(R.id.positionTextView)).getText().toString().startsWith("30.5,120.5附近"));
		assertEquals("设备正常", ((TextView) row(screen, 1).findViewById(R.id.isWorkTextView)).getText().toString());
	}

	private void tap(View map, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Each tap is one ACTION_UP at the point, with the same down time and event time.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void drawnAreaIsSavedAndUsedByThePositionScreen() throws Exception {
		SecurityPostionActivity menu = openMenu();
		post("_device/position", "watchCode", WATCH, "lat", "31.1", "lon", "121.1");
		SecuritySecurityActivity screen = openPosition(menu, 1);
		// No area is saved yet, so the first poll shows outside.
		pollUntil(screen, "不在安全区域", 1);
		ListView list = (ListView) screen.findViewById(R.id.dataListView);
		// Kept so the test can tell when the screen replaces its adapter after the save.
		Object before = list.getAdapter();

		row(screen).findViewById(R.id.pointAreaImageView).performClick();
		SecurityPointAreaActivity draw = Robolectric.buildActivity(SecurityPointAreaActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		View map = draw.findViewById(R.id.map);
		float cx = map.getWidth() / 2f, cy = map.getHeight() / 2f;
		// Between the two pressRight calls, three taps make a triangle around the map's centre.
		pressRight(draw);
		tap(map, cx - 50, cy - 50);
		tap(map, cx + 50, cy - 50);
		tap(map, cx, cy + 50);
		pressRight(draw);
		// Confirming the dialog saves the area, and all three points are stored.
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_right).performClick();
		waitFor(() -> ShadowToast.showedToast("添加成功！"));
		assertTrue(draw.isFinishing());
		assertEquals(3, ((List<?>) child(info.childId).get("area")).size());

		waitFor(() -> list.getAdapter() != before); // the screen reloads the child's area, then polls
		// The next poll finds the reported position inside the triangle.
		pollUntil(screen, "在安全区域", 10);
	}

	@Test
	public void repliesWithoutResultsLeaveThePositionScreenWorking() throws Exception {
		SecurityPostionActivity menu = openMenu();
		AtomicInteger polls = new AtomicInteger();
		// The safe-area route answers success with null results.
		backend.on("parent/safe/findChildSafe", r -> BackendServer.ok(null));
		// The first location poll gets null results and later polls get a position; polls counts
		// the requests.
		backend.on("parent/watch/sendWatchLocation", r -> BackendServer.ok(polls.getAndIncrement() == 0 ? null
				: new Store.Row().set("childLat", "31.1").set("childLon", "121.1")));
		SecuritySecurityActivity screen = openPosition(menu, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The 1 s poll has been answered with nothing; the screen must keep polling after it.
		waitFor(() -> polls.get() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The poll 10 s later brings a position, and the address appears.
		waitFor(() -> screen.findViewById(R.id.positionTextView) != null
				&& ((TextView) screen.findViewById(R.id.positionTextView)).getText().toString().startsWith("31.1,121.1附近"));
	}

	@Test
	public void discardingAnAreaDrawnWithoutAPositionAddsNoMarker() throws Exception {
		// Built without an Intent, so the map has no child position.
		SecurityPointAreaActivity draw = Robolectric.buildActivity(SecurityPointAreaActivity.class).setup().get();
		ViewGroup map = (ViewGroup) draw.findViewById(R.id.map);
		pressRight(draw);
		tap(map, 10, 10);
		tap(map, 60, 10);
		tap(map, 30, 60);
		pressRight(draw);
		// The dialog's left button discards the drawing, and the map is left with no child views.
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_left).performClick();
		assertEquals(0, map.getChildCount());
	}

	@Test
	public void footprintsListTheReportedPositions() throws Exception {
		SecurityPostionActivity menu = openMenu();
		post("_device/position", "watchCode", WATCH, "lat", "31.1", "lon", "121.1", "time", "1700000000000");
		// The second report is 600000 ms, or ten minutes, after the first.
		post("_device/position", "watchCode", WATCH, "lat", "31.2", "lon", "121.3", "time", "1700000600000");
		SecurityZuJiActivity zuJi = open(menu, R.id.zuJiLayout, SecurityZuJiActivity.class);
		ListView list = (ListView) zuJi.findViewById(R.id.dataListView);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Items end with lat,lon and keep the order in which the positions were reported.
		assertTrue(list.getAdapter().getItem(0).toString().endsWith("31.1,121.1"));
		assertTrue(list.getAdapter().getItem(1).toString().endsWith("31.2,121.3"));
	}
}
