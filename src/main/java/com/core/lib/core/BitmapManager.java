package com.core.lib.core;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Bitmap cache helpers. */
public class BitmapManager {
	/** Drops the in-memory bitmap cache of the image loader. */
	public static void clearBitmapMemoryCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
