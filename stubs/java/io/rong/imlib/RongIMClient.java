// Stand-in for the RongCloud IM SDK's RongIMClient: only the callback types.
package io.rong.imlib;

public class RongIMClient {
	public enum ErrorCode { UNKNOWN }

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}
}
