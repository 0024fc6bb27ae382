package ykbs.actioners.com.ykbs.app.fun.accompany.utils;

import android.content.Context;

/**
 * Screen measurements.
 */
public class MeasureUtils {

	/** Screen width in pixels. */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
