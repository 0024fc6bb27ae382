/*
 * Tests the class-camera screen that opens from the watch tab of the main screen. A camera can be
 * watched only within its watch windows, and only the camera tapped last while the screen is open
 * starts the player. camera registers a class camera with one window for both halves of the day.
 * monitor opens the screen and waits until the window text matches. LoginHelperEX.hold and release
 * pause and resume the device logins the screen starts, so taps can overlap; unhold releases after
 * each test so that no login stays held into the next one.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.content.Intent;
import android.widget.TextView;

import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.LoginHelperEX;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.v380_security.activity.NVPlayerPlayActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MonitorTest extends WatchTestBase {

	private void camera(String window) throws Exception {
		// One window string is used for both the morning and the afternoon; an empty string gives
		// no watch time.
		post("_staff/classCamera", "classId", "C1", "name", "大一班", "deviceName", "admin", "videoNum", "12345",
				"routeAddress", "10.0.0.2", "routePass", "pw", "morningWatchTime", window, "afternoonWatchTime", window);
	}

	private MonitorActivity monitor(MainTabActivity main, String times) throws Exception {
		MonitorActivity m = open(main, R.id.monitorStateButton, MonitorActivity.class);
		TextView played = (TextView) m.findViewById(R.id.palyTimeTextView);
		// Waiting for this text means the camera data has loaded before any tap.
		waitFor(() -> played.getText().toString().equals(times));
		return m;
	}

	@After
	public void unhold() {
		LoginHelperEX.release();
	}

	/** Lets the held camera logins go on and waits until their threads have ended and reported. */
	private void releaseLogins() throws Exception {
		LoginHelperEX.release();
		// Finished once no thread of the screen's login thread type is still alive.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof MonitorActivity.DeviceLoginThread));
	}

	@Test
	public void onlyTheLastTappedCameraPlaysAndNoneAfterLeaving() throws Exception {
		loginWithWatch();
		pay(false);
		MainTabActivity main = watchTab("您是普通会员");
		camera("00:00-23:59");
		String times = "上午：00:00-23:59    下午：00:00-23:59";
		MonitorActivity m = monitor(main, times);
		// Holding the logins makes both taps start a login before either one finishes.
		LoginHelperEX.hold();
		m.findViewById(R.id.monitorHomeImageView).performClick();
		m.findViewById(R.id.monitorOneImageView).performClick();
		releaseLogins();
		Intent play = shadowOf(m).getNextStartedActivity();
		// The player Intent carries the device id taken from videoNum, along with the class name.
		assertEquals(12345, ((LoginHandle) play.getParcelableExtra("device_param")).getnDeviceID());
		assertEquals("大一班", play.getStringExtra("className"));
		// Only one player was started, the one for the second tap.
		assertNull(shadowOf(m).getNextStartedActivity());

		MonitorActivity left = monitor(main, times);
		LoginHelperEX.hold();
		left.findViewById(R.id.monitorOneImageView).performClick();
		// Leaving the screen while the login is held must start no player once the login
		// completes.
		left.onBackPressed();
		releaseLogins();
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void classCameraPlaysOnlyInItsWatchTime() throws Exception {
		loginWithWatch();
		pay(false);
		MainTabActivity main = watchTab("您是普通会员");

		camera("");
		// With empty windows, nothing follows either label, and a tap is refused with a toast.
		MonitorActivity closed = monitor(main, "上午：    下午：");
		closed.findViewById(R.id.monitorOneImageView).performClick();
		assertEquals("抱歉，现在不能观看", ShadowToast.getTextOfLatestToast());

		camera("00:00-23:59");
		MonitorActivity open = monitor(main, "上午：00:00-23:59    下午：00:00-23:59");
		open.findViewById(R.id.monitorOneImageView).performClick();
		Intent[] play = new Intent[1];
		// The one-element array lets the lambda hand back the Intent it polled.
		waitFor(() -> (play[0] = shadowOf(open).getNextStartedActivity()) != null);
		assertEquals(NVPlayerPlayActivity.class.getName(), play[0].getComponent().getClassName());
		NVPlayerPlayActivity player = Robolectric.buildActivity(NVPlayerPlayActivity.class, play[0]).setup().get();
		assertEquals("大一班", ((TextView) player.findViewById(R.id.custom_topbar_new_title)).getText().toString());
		// The player's state line includes the camera's device number.
		assertEquals("正在播放 摄像头12345", ((TextView) player.findViewById(R.id.playStateTextView)).getText().toString());
	}
}
