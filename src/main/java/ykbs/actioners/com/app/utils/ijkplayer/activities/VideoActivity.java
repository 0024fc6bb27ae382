/*
 * Opens a full-screen player for a video URL passed in the Intent. It shows the title above the
 * player and starts playback as soon as the screen is created.
 */
package ykbs.actioners.com.app.utils.ijkplayer.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import ykbs.actioners.R;

/**
 * 视频播放: plays the "videoPath" URL full screen with the system player, under the "videoTitle" title.
 */
public class VideoActivity extends Activity {

	public static void intentTo(Context context, String videoPath, String videoTitle) {
		// The extras are read by onCreate under these same keys.
		context.startActivity(new Intent(context, VideoActivity.class).putExtra("videoPath", videoPath).putExtra("videoTitle", videoTitle));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ijk_video_activity);
		((TextView) findViewById(R.id.titleTextView)).setText(getIntent().getStringExtra("videoTitle"));
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		// The MediaController adds the system play, pause and seek controls to the VideoView.
		videoView.setMediaController(new MediaController(this));
		// If the path extra is missing, String.valueOf turns it into the text "null", so the Uri
		// is never null.
		videoView.setVideoURI(Uri.parse(String.valueOf(getIntent().getStringExtra("videoPath"))));
		videoView.start();
	}
}
