package ykbs.actioners.com.app.utils;

import android.widget.ImageView;

/**
 * Loads an avatar with a default image. Not cached, so a changed avatar shows at once.
 */
public class HeadIconLoadUtil {

	public static void displayImage(int defaultResId, String url, ImageView imageView) {
		BitmapLoadUtil.display(defaultResId, url, imageView, false);
	}
}
