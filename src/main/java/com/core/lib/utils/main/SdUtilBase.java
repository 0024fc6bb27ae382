package com.core.lib.utils.main;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Storage paths. */
public class SdUtilBase {
	/** Root of the external storage (no trailing "/"), or "" when it is not mounted. */
	public static String getStorgePath(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return "";
	}

	/** Path of the temporary avatar image (in the app's cache folder). */
	public static String getTempIconPath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, "temp_icon.jpg").getAbsolutePath();
	}
}
