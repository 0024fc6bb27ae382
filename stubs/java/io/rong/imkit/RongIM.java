// Stand-in for the RongCloud IM kit's RongIM: no IM cloud; connect reports success, user info is only kept.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class RongIM {
	private static final RongIM INSTANCE = new RongIM();
	private UserInfo currentUser;
	private boolean attachUserInfo;

	public static RongIM getInstance() {
		return INSTANCE;
	}

	public static void init(Context context) {
	}

	// Calls the callback's success on the main thread with the token as the user id.
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onSuccess(token);
			}
		});
	}

	public void setCurrentUserInfo(UserInfo info) {
		currentUser = info;
	}

	public void setMessageAttachedUserInfo(boolean attach) {
		attachUserInfo = attach;
	}
}
