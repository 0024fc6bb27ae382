package ykbs.actioners.com.app.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Loads a picture (server path, http URL or local file) into an ImageView, with a default image
 * while loading, when empty and on failure. Cached in memory and on disk.
 */
public class BitmapLoadUtil {

	public static void displayImage(int defaultResId, String url, ImageView imageView) {
		display(defaultResId, url, imageView, true);
	}

	static void display(int defaultResId, String url, ImageView imageView, boolean cache) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).cacheInMemory(cache)
				.cacheOnDisk(cache).build();
		ImageLoader.getInstance().displayImage(toUri(url), imageView, options);
	}

	/** "" for none; local files as file:// URIs; server paths on the image host */
	static String toUri(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		if (url.contains("://")) {
			return url;
		}
		if (new File(url).exists()) {
			return "file://" + url;
		}
		return Setting.getImageUrl(url);
	}
}
