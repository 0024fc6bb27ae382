/*
 * Static helpers over the private "app_config" preferences file. Each setter writes one typed
 * value, and each getter returns the stored value or the given default.
 */
package ykbs.actioners.com.app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in SharedPreferences.
 */
public class AppConfig {
	private static final String NAME = "app_config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setConfig(Context context, String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// this sees the new value.
		prefs(context).edit().putString(key, value).apply();
	}

	public static void setConfig(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static void setConfig(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	public static boolean getConfigBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static long getConfigLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}
}
