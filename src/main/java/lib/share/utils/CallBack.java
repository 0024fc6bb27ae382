package lib.share.utils;

/**
 * Result of a share; subclasses override what they need.
 */
public class CallBack {

	public void callBackSuccess(Object obj) {
	}

	public void callBackFail(Object obj) {
	}
}
