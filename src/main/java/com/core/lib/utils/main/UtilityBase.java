/*
 * Hides and shows the soft keyboard, parses numbers leniently to zero, reads screen size in
 * pixels, and appends URL-encoded parameters to a base URL. The parsers trim their input and turn
 * any exception, null input included, into 0.
 */
package com.core.lib.utils.main;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Misc helpers: soft input, lenient parsing, screen size, URL query. */
public class UtilityBase {
	public static void closeSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's window token still lets the keyboard be
			// hidden.
			view = activity.getWindow().getDecorView();
		}
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void openSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggles the keyboard, so calling it while the keyboard is already shown may hide it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	/** 0 when s is null, empty or not a number. */
	public static int parseInt(String s) {
		try {
			// Trimming lets " 12 " parse as 12; "1.5" or "abc" give 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double parseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float parseFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** "" for null. */
	public static String parseString(String s) {
		// Non-null input is returned unchanged.
		return s == null ? "" : s;
	}

	/** {screen width, screen height} in px. */
	public static int[] getWindowWidthHeight(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	/** baseUrl plus the URL-encoded params as a query string. */
	public static String connectParamsUrl(String baseUrl, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(baseUrl);
		char sep = baseUrl.indexOf('?') < 0 ? '?' : '&';
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is supported on every Java platform, so this is not expected to run.
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
