package ykbs.actioners.com.ykbs.app.fun.accompany.utils;

import android.content.Context;

import ykbs.actioners.com.app.application.MyApplication;

/**
 * Access to the application context from places that have none.
 */
public class UiUtils {

	public static Context getContext() {
		return MyApplication.getContext();
	}
}
