package com.core.lib.utils.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.core.lib.core.ApiClient;
import com.core.lib.core.AsyncRequest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Uncaught-exception handler: records the crash through the listener and keeps its text; at the
 * next start the listener's dialog offers to upload it to the listener's log URL.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	public interface CrashHandlerListener {
		int getToastStringId();

		void setException(boolean ifException, String value);

		void showExceptionDialog(View.OnClickListener ok, View.OnClickListener cancel);

		String getUploadLogUrl();
	}

	private static final CrashHandler INSTANCE = new CrashHandler();
	private static final String PREFS = "lib_crash_handler";
	private static final String KEY_LOG = "log";
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private CrashHandlerListener mListener;
	private Context mContext;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, final CrashHandlerListener listener) {
		mContext = context.getApplicationContext();
		mListener = listener;
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		final SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		final String log = sp.getString(KEY_LOG, "");
		if (!TextUtils.isEmpty(log)) {
			sp.edit().remove(KEY_LOG).apply();
			listener.showExceptionDialog(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadLog(listener.getUploadLogUrl(), log);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		final String log = sw.toString();
		try {
			mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LOG, log).commit();
			mListener.setException(true, log);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, mListener.getToastStringId(), Toast.LENGTH_LONG).show();
				}
			});
		} catch (Throwable t) {
			LogUtilBase.LogD(null, "crash record failed: " + t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void uploadLog(String url, String log) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("log", log);
		ApiClient.http_post(url, params, null, new AsyncRequest() {
			@Override
			public void RequestComplete(Object tag, Object data) {
				LogUtilBase.LogD(null, "crash log uploaded");
			}

			@Override
			public void RequestError(Object tag, int code, String msg) {
				LogUtilBase.LogD(null, "crash log upload failed: " + msg);
			}
		}, "upload_crash_log", false);
	}
}
