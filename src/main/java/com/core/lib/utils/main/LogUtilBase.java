/*
 * Writes debug-level log lines while DEBUG is on, using "CoreLib" when no tag is given.
 */
package com.core.lib.utils.main;

import android.util.Log;

/** Debug log. */
public class LogUtilBase {
	public static boolean DEBUG = true;
	private static final String DEFAULT_TAG = "CoreLib";

	public static void LogD(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
		}
	}
}
