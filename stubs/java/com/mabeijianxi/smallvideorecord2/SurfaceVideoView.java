// Stand-in for small-video-record2's SurfaceVideoView: a plain view with no decoder; it reports prepared and keeps the play state.
package com.mabeijianxi.smallvideorecord2;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Decodes nothing, unlike the library's MediaPlayer-backed view: reOpen posts onPrepared with a
 * null player, start and pause only flip a flag and notify the listener, and error, info,
 * completion, volume and key calls do nothing.
 */
public class SurfaceVideoView extends View {
	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	private MediaPlayer.OnPreparedListener onPrepared;
	private OnPlayStateListener onPlayState;
	private String path;
	private boolean playing, released = true;

	public SurfaceVideoView(Context context) {
		super(context);
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnPlayStateListener(OnPlayStateListener l) {
		onPlayState = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
	}

	public void setVideoPath(String path) {
		this.path = path;
		reOpen();
	}

	// Opens the clip again; "prepared" is reported on the main thread.
	public void reOpen() {
		released = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (!released && onPrepared != null) onPrepared.onPrepared(null);
			}
		});
	}

	public boolean isRelease() {
		return released;
	}

	public void start() {
		setPlaying(true);
	}

	public void pause() {
		setPlaying(false);
	}

	public boolean isPlaying() {
		return playing;
	}

	public void release() {
		released = true;
		playing = false;
	}

	public void setVolume(float volume) {
	}

	public static float getSystemVolumn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return max == 0 ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f / max;
	}

	public void dispatchKeyEvent(Context context, KeyEvent event) {
	}

	private void setPlaying(boolean p) {
		playing = p;
		if (onPlayState != null) onPlayState.onStateChanged(p);
	}
}
