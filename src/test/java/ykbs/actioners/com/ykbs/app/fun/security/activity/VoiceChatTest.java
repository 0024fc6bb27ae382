/*
 * Tests watch voice chat: recording a clip and sending it, receiving the watch's clips on the next
 * poll, and reloading the history from the local database with each clip's unplayed dot. amr
 * builds one fixed clip that serves as both the microphone recording and the watch's clips, so
 * sent and received data can be compared byte for byte. touch sends single touch events to the
 * record button, and redDot reads the unplayed dot of a list row.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.security.chat.Recorder;
import ykbs.actioners.com.ykbs.app.fun.security.chatting.AudioRecorderButton;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class VoiceChatTest extends WatchTestBase {

	/** A 2-second AMR-NB clip: the header and 100 frames of 20 ms. */
	private static byte[] amr() {
		// The clip is 6 header bytes plus 100 frames of 32 bytes, 3206 bytes in all; 100 × 20 ms
		// gives the 2 s length asserted below.
		byte[] b = new byte[6 + 100 * 32];
		System.arraycopy("#!AMR\n".getBytes(), 0, b, 0, 6);
		// Each frame starts with this byte, and the rest of the frame is zeros.
		for (int i = 6; i < b.length; i += 32)
			b[i] = 0x3C;
		return b;
	}

	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	private static int redDot(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.messageImageView).getVisibility();
	}

	@Test
	public void clipsGoToTheWatchComeBackAndStayAfterARestart() throws Exception {
		SecurityPostionActivity menu = openMenu();
		SecurityChatActivity chat = open(menu, R.id.chatLayout, SecurityChatActivity.class);
		ListView list = (ListView) chat.findViewById(R.id.listview);

		// hold the button 2 s: the microphone's clip is sent to the watch
		AudioRecorderButton button = (AudioRecorderButton) chat.findViewById(R.id.recordButton);
		touch(button, MotionEvent.ACTION_DOWN);
		// The button's private target path is read so the test can write the clip where the
		// recorder would.
		Field path = AudioRecorderButton.class.getDeclaredField("mFilePath");
		path.setAccessible(true);
		File clip = new File((String) path.get(button));
		clip.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(clip);
		out.write(amr());
		out.close();
		// The button is held for two seconds before it is released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		touch(button, MotionEvent.ACTION_UP);
		waitFor(() -> !sent("weiliao").isEmpty());
		// The watch receives the file's bytes as Base64 without line breaks.
		assertEquals(Base64.encodeToString(amr(), Base64.NO_WRAP), sent("weiliao").get(0).s("audiodata"));

		// the watch's clips arrive with the next poll: one as a data URI, one as plain Base64
		post("_device/voice", "watchCode", WATCH, "base64", "data:audio/amr;base64," + Base64.encodeToString(amr(), Base64.NO_WRAP));
		post("_device/voice", "watchCode", WATCH, "base64", Base64.encodeToString(amr(), Base64.NO_WRAP));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The list holds three items: the sent clip and the two received ones.
		waitFor(() -> list.getAdapter().getCount() == 3);
		Recorder received = (Recorder) list.getAdapter().getItem(1);
		// Received clips have type 2, while the sent clip has type 1, as the history check shows.
		assertEquals(2, received.SoundType);
		assertEquals(2, Math.round(received.RecordingLength));
		assertEquals(View.VISIBLE, redDot(list, 1));
		// Clicking item 1 plays it, which clears its red dot in the history.
		shadowOf(list).performItemClick(1);
		chat.finish();

		// history from the local database: the played clip has lost its red dot
		SecurityChatActivity again = Robolectric.buildActivity(SecurityChatActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.listview);
		// The reopened screen restores all three clips from the local database.
		assertEquals(3, history.getAdapter().getCount());
		assertEquals(1, ((Recorder) history.getAdapter().getItem(0)).SoundType);
		assertEquals(View.GONE, redDot(history, 1));
		// The second received clip was never played, so it keeps its dot.
		assertEquals(View.VISIBLE, redDot(history, 2));
	}
}
