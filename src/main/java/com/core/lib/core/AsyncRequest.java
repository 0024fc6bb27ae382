package com.core.lib.core;

/** Result callback of an ApiClient request; both methods run on the main thread. */
public interface AsyncRequest {
	/** data is the response body (JSON text). */
	void RequestComplete(Object tag, Object data);

	/** msg is the response body when the server answered, else the exception text. */
	void RequestError(Object tag, int code, String msg);
}
