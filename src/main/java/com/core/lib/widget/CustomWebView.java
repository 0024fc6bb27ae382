/*
 * Passes each scroll position change to one optional listener after the WebView has handled it.
 */
package com.core.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling.
 */
public class CustomWebView extends WebView {

	public interface WebViewScrollInterface {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * At most one listener; setting another replaces it, and null stops the reports.
	 */
	private WebViewScrollInterface mScrollListener;

	public CustomWebView(Context context) {
		super(context);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScroolChangeListener(WebViewScrollInterface listener) {
		mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, scrolling behaves as in a plain WebView.
		if (mScrollListener != null) {
			mScrollListener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
