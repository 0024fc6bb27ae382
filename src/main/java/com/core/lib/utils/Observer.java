package com.core.lib.utils;

/**
 * Receives notifications posted through ObserverManager.
 */
public interface Observer {

	void notify(String name, Object arg1, Object arg2);
}
