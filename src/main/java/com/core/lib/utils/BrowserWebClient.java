package com.core.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards page events to a delegate; when a page finishes it asks the page (through the
 * "local_obj" bridge of BrowserLocaljsObject) for its title, cover, description etc.
 */
public class BrowserWebClient extends WebViewClient {

	public interface BrowserWebClientDelegate {
		void onPageStarted(String url);

		boolean shouldOverrideUrlLoading(WebView view, String url);

		void onPageFinished(String url);
	}

	private static final String JS_READ_PAGE = "javascript:(function(){if(!window.local_obj)return;"
			+ "var o=window.local_obj,d=document,m=d.querySelector('meta[name=description]'),"
			+ "i=d.querySelector('img'),v=d.querySelector('video');"
			+ "o.getTitle(d.title);o.getReferrer(d.referrer);"
			+ "o.getHtmlLength(d.body?d.body.innerHTML.length:0);"
			+ "o.getDescription(m?m.content:'');o.getCover(i?i.src:'');"
			+ "o.getVideoSrc(v?(v.currentSrc||v.src):'');})()";

	private BrowserWebClientDelegate mDelegate;

	public BrowserWebClient(Context context, BrowserWebClientDelegate delegate, WebView webView) {
		mDelegate = delegate;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mDelegate.onPageStarted(url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return mDelegate.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (view.getSettings().getJavaScriptEnabled()) {
			view.loadUrl(JS_READ_PAGE);
		}
		mDelegate.onPageFinished(url);
	}
}
