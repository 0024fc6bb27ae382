/*
 * Logging contract with debug, error, info, verbose and warn levels, each optionally taking a
 * throwable. Every method returns an int.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.utils.log;

public interface Logger {
	public int d(String tag, String text);
	public int d(String tag, String text, Throwable ex);

	public int e(String tag, String text);
	public int e(String tag, String text, Throwable ex);

	public int i(String tag, String text);
	public int i(String tag, String text, Throwable ex);

	public int v(String tag, String text);
	public int v(String tag, String text, Throwable ex);

	public int w(String tag, String text);
	public int w(String tag, String text, Throwable ex);
}
