package com.core.lib.utils;

/**
 * Generic result callback; subclasses override what they need.
 */
public class CallBack {

	public void callBackSuccess(Object obj) {
	}

	public void callBackFail(Object obj) {
	}
}
