/*
 * Plays voice clips through one static MediaPlayer shared by all callers: playSound creates it on
 * first use and resets it on every later call, pause and resume toggle it through isPause, and
 * release frees it so the next playSound starts fresh.
 */
package ykbs.actioners.com.ykbs.app.fun.security.chat;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice clip at a time through a shared MediaPlayer.
 */
public class MediaManager {
	private static MediaPlayer mPlayer = null;
	/**
	 * True only between pause and resume or the next playSound, so resume never restarts a
	 * finished clip.
	 */
	private static boolean isPause = false;

	public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.reset();
					return false;
				}
			});
		} else {
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed.
			mPlayer.reset();
		}
		isPause = false;
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(onCompletionListener);
			mPlayer.setDataSource(filePath);
			// prepare is synchronous, so a local file is ready to start on the next line.
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			isPause = true;
		}
	}

	public static void resume() {
		if (mPlayer != null && isPause) {
			mPlayer.start();
			isPause = false;
		}
	}

	public static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		isPause = false;
	}
}
