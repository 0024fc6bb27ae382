// Stand-in for small-video-record2's MediaRecorderActivity: no camera; it "records" a placeholder clip and screenshot, then opens the given activity with "video_uri" and "video_screenshot".
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records nothing, unlike the library's camera recorder: it writes a 1 KB zero-filled .mp4 and a
 * grey JPEG of the configured size to the cache directory, then starts the named activity and
 * finishes.
 */
public class MediaRecorderActivity extends Activity {
	private static final String OVER = "over_activity_name", CONFIG = "media_recorder_config_key";

	public static void goSmallVideoRecorder(Activity context, String overActivityClassName, MediaRecorderConfig config) {
		context.startActivity(new Intent(context, MediaRecorderActivity.class).putExtra(OVER, overActivityClassName).putExtra(CONFIG, config));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MediaRecorderConfig config = (MediaRecorderConfig) getIntent().getSerializableExtra(CONFIG);
		if (config != null) {
			MediaRecorderBase.NEED_FULL_SCREEN = config.fullScreen;
			if (config.smallVideoHeight > 0) MediaRecorderBase.SMALL_VIDEO_HEIGHT = config.smallVideoHeight;
			if (config.smallVideoWidth > 0) MediaRecorderBase.SMALL_VIDEO_WIDTH = config.smallVideoWidth;
		}
		String name = String.valueOf(System.currentTimeMillis());
		File video = new File(getCacheDir(), name + ".mp4"), shot = new File(getCacheDir(), name + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(video);
			out.write(new byte[1024]);
			out.close();
			Bitmap b = Bitmap.createBitmap(MediaRecorderBase.SMALL_VIDEO_WIDTH, MediaRecorderBase.SMALL_VIDEO_HEIGHT, Bitmap.Config.RGB_565);
			b.eraseColor(Color.GRAY);
			out = new FileOutputStream(shot);
			b.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		startActivity(new Intent().setClassName(this, getIntent().getStringExtra(OVER))
				.putExtra("video_uri", video.getAbsolutePath()).putExtra("video_screenshot", shot.getAbsolutePath()));
		finish();
	}
}
