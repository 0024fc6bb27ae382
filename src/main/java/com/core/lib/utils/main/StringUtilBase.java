/*
 * Joins path parts; combinePath("a//", "/b") strips the slashes at the join and gives "a/b".
 */
package com.core.lib.utils.main;

/** String helpers. */
public class StringUtilBase {
	/** Joins dir and name with exactly one "/". */
	public static String combinePath(String dir, String name) {
		if (stringIsEmpty(dir)) {
			return name;
		}
		if (stringIsEmpty(name)) {
			return dir;
		}
		while (dir.endsWith("/")) {
			dir = dir.substring(0, dir.length() - 1);
		}
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		return dir + "/" + name;
	}

	/**
	 * Null counts as empty; whitespace-only strings do not.
	 */
	public static boolean stringIsEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
