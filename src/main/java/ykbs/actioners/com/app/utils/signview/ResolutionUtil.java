/*
 * Converts pixel sizes from a 1080 x 1920 design to the current screen using the system display
 * metrics.
 */
package ykbs.actioners.com.app.utils.signview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Scales sizes given for a 1080 x 1920 design to this screen.
 */
public class ResolutionUtil {

	private static final float DESIGN_WIDTH = 1080f;
	private static final float DESIGN_HEIGHT = 1920f;
	private static ResolutionUtil sInstance;

	public static synchronized ResolutionUtil getInstance() {
		if (sInstance == null) {
			sInstance = new ResolutionUtil();
		}
		return sInstance;
	}

	public int formatHorizontal(int designPx) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// The shorter screen side is used as the width, so the result does not change with
		// orientation. For example, on a 720-wide screen, 100 design px becomes 100 × 720 / 1080 ≈
		// 66.7, which rounds to 67.
		return Math.round(designPx * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
	}

	public int formatVertical(int designPx) {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		// The longer side is scaled against 1920 in the same way.
		return Math.round(designPx * Math.max(dm.widthPixels, dm.heightPixels) / DESIGN_HEIGHT);
	}
}
