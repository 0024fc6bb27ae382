package com.core.lib.utils.photo;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Image display through Universal Image Loader; the loader is set up with a default
 * configuration the first time it is needed.
 */
public class UniversalImageLoadTool {

	/** Cached in memory and on disk. */
	public static void disPlay(String uri, ImageView imageView, int defaultResId) {
		display(uri, imageView, options(defaultResId, true, ImageScaleType.IN_SAMPLE_POWER_OF_2));
	}

	/** Always loaded afresh (pictures whose content changes under the same uri, e.g. avatars). */
	public static void disPlayNoCache(String uri, ImageView imageView, int defaultResId) {
		display(uri, imageView, options(defaultResId, false, ImageScaleType.IN_SAMPLE_POWER_OF_2));
	}

	/** Cached, decoded at full size (image viewer). */
	public static void disPlayOrign(String uri, ImageView imageView, int defaultResId) {
		display(uri, imageView, options(defaultResId, true, ImageScaleType.NONE_SAFE));
	}

	private static DisplayImageOptions options(int defaultResId, boolean cache, ImageScaleType scaleType) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId).cacheInMemory(cache).cacheOnDisk(cache).considerExifParams(true)
				.imageScaleType(scaleType).build();
	}

	private static void display(String uri, ImageView imageView, DisplayImageOptions options) {
		ImageLoader loader = ImageLoader.getInstance();
		synchronized (UniversalImageLoadTool.class) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
			}
		}
		loader.displayImage(uri, imageView, options);
	}
}
