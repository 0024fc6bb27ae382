package com.core.lib.utils.main;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stack of live activities (BaseFragmentActivity adds and removes itself). */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final List<Activity> mActivities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/** Finishes every live activity of class cls. */
	public void finishActivity(Class<?> cls) {
		for (Activity a : snapshot()) {
			if (a.getClass().equals(cls)) {
				a.finish();
			}
		}
	}

	/** Finishes every live activity except those of class cls. */
	public void finishAllActivityNoClass(Class<?> cls) {
		for (Activity a : snapshot()) {
			if (!a.getClass().equals(cls)) {
				a.finish();
			}
		}
	}

	/** Exits the app by finishing all its activities. */
	public void AppExit(Context context) {
		for (Activity a : snapshot()) {
			a.finish();
		}
	}

	private synchronized List<Activity> snapshot() {
		return new ArrayList<Activity>(mActivities);
	}
}
