package com.core.lib.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers registered per name; notify is synchronous on the calling thread.
 */
public class ObserverManager {
	private static ObserverManager mInstance = null;
	private final Map<String, List<Observer>> mObservers = new HashMap<String, List<Observer>>();

	private ObserverManager() {
	}

	public static synchronized ObserverManager getInstance() {
		if (mInstance == null) {
			mInstance = new ObserverManager();
		}
		return mInstance;
	}

	public synchronized void addObserver(String name, Observer observer) {
		List<Observer> list = mObservers.get(name);
		if (list == null) {
			list = new ArrayList<Observer>();
			mObservers.put(name, list);
		}
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	/** Removes the observer from every name. */
	public synchronized void removeObserver(Observer observer) {
		for (List<Observer> list : mObservers.values()) {
			list.remove(observer);
		}
	}

	public void notify(String name, Object arg1, Object arg2) {
		List<Observer> copy;
		synchronized (this) {
			List<Observer> list = mObservers.get(name);
			if (list == null) {
				return;
			}
			// a copy, so an observer may remove itself while being notified
			copy = new ArrayList<Observer>(list);
		}
		for (Observer observer : copy) {
			observer.notify(name, arg1, arg2);
		}
	}
}
