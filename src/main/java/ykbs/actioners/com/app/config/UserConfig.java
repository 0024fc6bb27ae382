package ykbs.actioners.com.app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings kept in SharedPreferences (e.g. "appLoginInfo", the JSON of the logged-in user).
 */
public class UserConfig {
	private static final String NAME = "user_config";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setConfig(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getConfigString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}
}
