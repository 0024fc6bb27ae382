package ykbs.actioners.com.app.utils.chat;

import com.core.lib.utils.main.LogUtilBase;

import io.rong.imlib.RongIMClient;

/**
 * RongCloud IM session: the callback handed to RongIM.connect.
 */
public class SealAppContext {
	private static SealAppContext mInstance = null;

	public static synchronized SealAppContext getInstance() {
		if (mInstance == null) {
			mInstance = new SealAppContext();
		}
		return mInstance;
	}

	/** Logs the outcome of the connect; nothing in the app waits for it. */
	public RongIMClient.ConnectCallback getConnectCallback() {
		return new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				LogUtilBase.LogD("TAG", "融云连接成功：" + userId);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				LogUtilBase.LogD("TAG", "融云连接失败：" + errorCode);
			}

			@Override
			public void onTokenIncorrect() {
				LogUtilBase.LogD("TAG", "融云token错误");
			}
		};
	}
}
