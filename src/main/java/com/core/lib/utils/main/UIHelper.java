/*
 * Shows short toasts; from a background thread the toast is posted to the main looper, so it is
 * always created on the UI thread.
 */
package com.core.lib.utils.main;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, shown on the main thread whatever thread calls. */
public class UIHelper {
	public static void showToast(final Context context, final String text) {
		// Already on the main thread: shown at once without posting.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}
}
