package com.core.lib.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports network connectivity changes to a listener while bound.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public interface OnNetworkAvailableListener {
		void onNetworkAvailable();

		void onNetworkUnavailable();
	}

	private OnNetworkAvailableListener mListener;
	private boolean mBound = false;

	public ConnectivityReceiver(Context context) {
	}

	public void setOnNetworkAvailableListener(OnNetworkAvailableListener listener) {
		mListener = listener;
	}

	public void bind(Context context) {
		if (!mBound) {
			context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mBound = true;
		}
	}

	public void unbind(Context context) {
		if (mBound) {
			context.unregisterReceiver(this);
			mBound = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			mListener.onNetworkAvailable();
		} else {
			mListener.onNetworkUnavailable();
		}
	}
}
