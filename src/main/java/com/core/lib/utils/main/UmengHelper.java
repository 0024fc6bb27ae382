package com.core.lib.utils.main;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Umeng analytics calls (no analytics service here): logs only. */
public class UmengHelper {
	public static void reportError(Context context, String error) {
		Log.e("UmengHelper", "reportError: " + error);
	}
}
