package com.core.lib.utils;

import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge ("local_obj"): page scripts hand page facts to the delegate.
 */
public class BrowserLocaljsObject {

	public interface BrowserLocaljsObjectDelegate {
		void getTitle(String title);

		void getVideoSrc(String videoSrc);

		void getArticleID(String articleID);

		void getHtmlLength(int htmlLength);

		void getReferrer(String referrer);

		void getCover(String cover);

		void getDescription(String description);
	}

	private BrowserLocaljsObjectDelegate mDelegate;

	public BrowserLocaljsObject(BrowserLocaljsObjectDelegate delegate) {
		mDelegate = delegate;
	}

	@JavascriptInterface
	public void getTitle(String title) {
		mDelegate.getTitle(title);
	}

	@JavascriptInterface
	public void getVideoSrc(String videoSrc) {
		mDelegate.getVideoSrc(videoSrc);
	}

	@JavascriptInterface
	public void getArticleID(String articleID) {
		mDelegate.getArticleID(articleID);
	}

	@JavascriptInterface
	public void getHtmlLength(int htmlLength) {
		mDelegate.getHtmlLength(htmlLength);
	}

	@JavascriptInterface
	public void getReferrer(String referrer) {
		mDelegate.getReferrer(referrer);
	}

	@JavascriptInterface
	public void getCover(String cover) {
		mDelegate.getCover(cover);
	}

	@JavascriptInterface
	public void getDescription(String description) {
		mDelegate.getDescription(description);
	}
}
