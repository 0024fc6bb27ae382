/*
 * Checks the image viewer pager with two sources. The first is two URLs of a picture saved in the
 * backend's store, opened at the second page. The second is a file written to the app's cache dir.
 * The shown helper reaches into a page's fragment for the first child of its content layout and
 * returns that ImageView's drawable, which becomes a BitmapDrawable once the picture has loaded.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import ykbs.actioners.BackendTestBase;
import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.ykbs.app.usercenter.activity.RegisterTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The image viewer with pictures from the backend's picture store and from a local file. */
public class AppImageBroswerTest extends BackendTestBase {

	/**
	 * Takes the fragment manager's list as being in page order, so index page is the fragment
	 * shown at that page.
	 */
	static Drawable shown(AppImageBroswerActivity a, int page) {
		Fragment f = a.getSupportFragmentManager().getFragments().get(page);
		return ((ImageView) ((ViewGroup) f.getView().findViewById(R.id.contentLayout)).getChildAt(0)).getDrawable();
	}

	@Test
	public void showsPicturesByUrlAndByLocalPath() throws Exception {
		final String url = backend.store.savePicture(RegisterTest.png(), "png");
		final AppImageBroswerActivity net = Robolectric.buildActivity(AppImageBroswerActivity.class, new Intent()
				.putExtra("urlArray", new String[] { url, url }).putExtra("index", 1)).setup().get();
		assertEquals("2 / 2", ((TextView) net.findViewById(R.id.bottomTipTextView)).getText().toString());
		// Network pictures load asynchronously, so the page is polled until its drawable is a
		// bitmap before its width of 40 is checked.
		waitFor(() -> shown(net, 1) instanceof BitmapDrawable);
		assertEquals(40, ((BitmapDrawable) shown(net, 1)).getBitmap().getWidth());
		// an https address is taken as it is
		assertEquals("https://img.example/a.jpg", Setting.getImageUrl("https://img.example/a.jpg"));

		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "local.png");
		FileOutputStream out = new FileOutputStream(file);
		out.write(RegisterTest.png());
		out.close();
		AppImageBroswerActivity local = Robolectric.buildActivity(AppImageBroswerActivity.class, new Intent()
				.putExtra("filePathArray", new String[] { file.getPath() })).setup().get();
		assertEquals("1 / 1", ((TextView) local.findViewById(R.id.bottomTipTextView)).getText().toString());
		// There is no wait here: the local file's picture must already be a bitmap right after
		// setup().
		assertTrue(shown(local, 0) instanceof BitmapDrawable);
	}
}
