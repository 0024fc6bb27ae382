/*
 * Push-to-talk button: ACTION_DOWN starts a MediaRecorder into a new file, ACTION_MOVE switches
 * between recording and want-to-cancel, and ACTION_UP or ACTION_CANCEL ends it through
 * finishRecord. A 60 s timer also ends a recording, and detaching from the window cancels one.
 * finishRecord hands only kept clips to the listener; cancelled, failed or short ones are deleted.
 */
package ykbs.actioners.com.ykbs.app.fun.security.chatting;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.SdLocal;

/**
 * Hold to record a voice clip (AMR) with the microphone, release to finish. Sliding up out of
 * the button and releasing cancels; clips under a second are dropped. Until a finish listener
 * is set (after the permissions are granted) the button does not record.
 */
public class AudioRecorderButton extends Button {

	public interface AudioFinishRecorderListener {
		void onFinish(float seconds, String filePath);
	}

	private static final int STATE_NORMAL = 0;
	private static final int STATE_RECORDING = 1;
	private static final int STATE_WANT_TO_CANCEL = 2;
	private static final float MIN_SECONDS = 1f;
	/**
	 * Recordings end themselves after 60 000 ms, i.e. one minute.
	 */
	private static final long MAX_MILLIS = 60000;

	private AudioFinishRecorderListener mListener;
	private MediaRecorder mRecorder;
	private String mFilePath;
	private long mStartTime;
	/**
	 * Stays STATE_NORMAL when recording failed to start, so moves are ignored for that touch.
	 */
	private int mState = STATE_NORMAL;

	private final Runnable mMaxTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Ends a recording at the time limit as a normal, kept clip.
			finishRecord(false);
		}
	};

	public AudioRecorderButton(Context context) {
		this(context, null);
	}

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		changeState(STATE_NORMAL);
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener or while disabled the touch goes to the normal Button handling and
		// nothing is recorded.
		if (mListener == null || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != STATE_NORMAL) {
				// getY is negative above the button; the cancel zone starts one button height
				// above its top, e.g. with a 48px button y = -60 means cancel and y = -30 keeps
				// recording.
				changeState(event.getY() < -getHeight() ? STATE_WANT_TO_CANCEL : STATE_RECORDING);
			}
			break;
		case MotionEvent.ACTION_UP:
			finishRecord(mState == STATE_WANT_TO_CANCEL);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the clip.
			finishRecord(true);
			break;
		}
		return true;
	}

	private void startRecord() {
		// A random UUID names each clip under the user's chat voice folder, so clips never
		// overwrite each other.
		mFilePath = SdLocal.getChatVoicePath(getContext(), LoginUtil.getUserId(), UUID.randomUUID().toString());
		mRecorder = new MediaRecorder();
		try {
			// MediaRecorder needs this order: source, format, encoder, output file, then prepare
			// and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// The recorder is dropped here, so the finishRecord that follows on ACTION_UP returns
			// early.
			mRecorder.release();
			mRecorder = null;
			Toast.makeText(getContext(), R.string.audio_recorder_button_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		mStartTime = SystemClock.elapsedRealtime();
		// The timer starts only after recording has begun.
		postDelayed(mMaxTimeRunnable, MAX_MILLIS);
		changeState(STATE_RECORDING);
	}

	private void finishRecord(boolean cancel) {
		// Stops a pending time-limit callback so it cannot end the next recording.
		removeCallbacks(mMaxTimeRunnable);
		changeState(STATE_NORMAL);
		// Null when recording never started or was already finished, e.g. by the timer before the
		// finger lifted.
		if (mRecorder == null) {
			return;
		}
		// Elapsed time in seconds, e.g. 800 ms gives 0.8, which is under MIN_SECONDS and gets
		// discarded.
		float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
		boolean ok = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when nothing was recorded
			ok = false;
		}
		mRecorder.release();
		mRecorder = null;
		if (cancel || !ok || seconds < MIN_SECONDS) {
			new File(mFilePath).delete();
			// Cancelling is silent; a failed stop or a short clip shows the too-short message.
			if (!cancel) {
				Toast.makeText(getContext(), R.string.audio_recorder_button_too_short, Toast.LENGTH_SHORT).show();
			}
			return;
		}
		mListener.onFinish(seconds, mFilePath);
	}

	private void changeState(int state) {
		mState = state;
		setText(state == STATE_RECORDING ? R.string.audio_recorder_button_recording
				: state == STATE_WANT_TO_CANCEL ? R.string.audio_recorder_button_cancel
				: R.string.audio_recorder_button_normal);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Leaving the window while recording cancels it and deletes the file.
		finishRecord(true);
		super.onDetachedFromWindow();
	}
}
