/*
 * Screen that records voice clips with AudioRecorderButton and lists them with RecorderAdapter;
 * tapping a row plays that clip through the shared MediaManager player. The adapter and the finish
 * listener share mDatas, so appending to it and notifying the adapter shows the new clip. The list
 * lives only in this activity instance.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.lib.application.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.security.chat.MediaManager;
import ykbs.actioners.com.ykbs.app.fun.security.chatting.AudioRecorderButton;
import ykbs.actioners.com.ykbs.app.fun.security.chatting.RecorderAdapter;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * Local voice notes: hold the button to record a clip, tap a row to play it. Nothing is sent.
 */
public class SecurityChattingActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener {

	/** One recorded clip: its length in seconds and its file. */
	public static class Recorder {
		float time;
		String filePath;

		public Recorder(float time, String filePath) {
			this.time = time;
			this.filePath = filePath;
		}

		public float getTime() {
			return time;
		}

		public String getFilePath() {
			return filePath;
		}
	}

	/**
	 * The same list object is handed to RecorderAdapter, so rows follow its contents after
	 * notifyDataSetChanged.
	 */
	private final List<Recorder> mDatas = new ArrayList<Recorder>();
	private RecorderAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_chat_activity);
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("录音");
		topbar.setonTopbarNewLeftLayoutListener(this);

		ListView listView = (ListView) findViewById(R.id.listview);
		mAdapter = new RecorderAdapter(this, mDatas);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// playSound resets the shared player, so tapping a row while another clip plays
				// switches to the new one.
				MediaManager.playSound(mDatas.get(position).getFilePath(), new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
					}
				});
			}
		});

		// The button is wired only once both permissions are granted; until then it has no
		// listener and does not record.
		PermissionUtil.getInstance().request(this, new String[] { Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionResultCallBack() {
			@Override
			public void onPermissionGranted() {
				AudioRecorderButton button = (AudioRecorderButton) findViewById(R.id.recordButton);
				// Each finished clip is appended at the end, oldest first.
				button.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {
					@Override
					public void onFinish(float seconds, String filePath) {
						mDatas.add(new Recorder(seconds, filePath));
						mAdapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onPermissionGranted(String... permission) {
			}

			@Override
			public void onPermissionDenied(String... permission) {
			}

			@Override
			public void onRationalShow(String... permission) {
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the player here stops a clip from playing on after the screen leaves the
		// foreground.
		MediaManager.pause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the static player; the next playSound creates a new one.
		MediaManager.release();
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}
}
