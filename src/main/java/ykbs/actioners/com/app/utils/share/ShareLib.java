/*
 * Static shortcuts that build a PopShareShow from the given context and content and show it at
 * once. The overloads differ only in whether a callback and the image-only flag are passed. The
 * overload without a callback clears any callback stored by an earlier share, and each overload
 * needs an Activity as its context.
 */
package ykbs.actioners.com.app.utils.share;

import android.content.Context;

import lib.share.utils.CallBack;

public class ShareLib {

	public static void Share(
			Context currentContext, String shareTitle, String shareInfo,
			String shareImgPath, String targetUrl, boolean onlyText) {
		PopShareShow popShareShow = new PopShareShow(currentContext, shareTitle,
				shareInfo, shareImgPath, targetUrl, onlyText);
		popShareShow.showPopShareWindow();
	}

	public static void Share(Context currentContext, String shareTitle, String shareInfo,
							 String shareImgPath, String targetUrl, boolean onlyText,CallBack callBack) {
		PopShareShow popShareShow = new PopShareShow(currentContext, shareTitle,
				shareInfo, shareImgPath, targetUrl, onlyText,callBack);
		popShareShow.showPopShareWindow();
	}

	public static void Share(Context currentContext, String shareTitle, String shareInfo,
							 String shareImgPath, String targetUrl, boolean onlyText,boolean onlyImage,CallBack callBack) {
		PopShareShow popShareShow = new PopShareShow(currentContext, shareTitle,
				shareInfo, shareImgPath, targetUrl, onlyText,onlyImage,callBack);
		popShareShow.showPopShareWindow();
	}
}
