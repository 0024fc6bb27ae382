/*
 * Keeps a single share popup and its callback in static fields. Share closes any earlier sheet,
 * fills a grid with the ModelItem targets and shows a full-screen focusable popup at the bottom of
 * the activity's window. Tapping the background or the cancel view closes it. onShared, called by
 * the adapter, clears both fields before reporting success.
 */
package lib.share.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import lib.share.adapter.ShareGridAdapter;

import ykbs.actioners.R;

/**
 * Shows the share sheet (one at a time); the callback hears of a share handed to another app.
 */
public class ShareLib {
	private static PopupWindow mPop = null;
	private static CallBack mCallBack = null;

	public static void Share(Context context, String shareTitle, String shareInfo, String shareImgPath,
			String targetUrl, boolean onlyText) {
		Share(context, shareTitle, shareInfo, shareImgPath, targetUrl, onlyText, null);
	}

	@SuppressLint("InflateParams")
	public static void Share(Context context, String shareTitle, String shareInfo, String shareImgPath,
			String targetUrl, boolean onlyText, CallBack callBack) {
		// The context must be an Activity: its window anchors the popup, and the cast throws
		// otherwise.
		Activity activity = (Activity) context;
		// Must run before the new callback is stored, since dismiss clears mCallBack.
		dismiss();
		mCallBack = callBack;
		View view = LayoutInflater.from(activity).inflate(R.layout.lib_share_window, null);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		view.findViewById(R.id.libShareRoot).setOnClickListener(close);
		view.findViewById(R.id.libShareCancel).setOnClickListener(close);
		((GridView) view.findViewById(R.id.libShareGrid)).setAdapter(new ShareGridAdapter(activity,
				ModelItem.getShareItems(), shareTitle, shareInfo, shareImgPath, targetUrl, onlyText, false));
		// The last argument makes the popup focusable, so it takes touches and the back key.
		mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPop.setBackgroundDrawable(new ColorDrawable(0));
		mPop.setOutsideTouchable(true);
		mPop.setAnimationStyle(R.style.Theme_Lib_Scale_Alpha_Dialog);
		mPop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/** Called by ShareGridAdapter once a share has been handed on: closes the sheet, reports success. */
	public static void onShared() {
		// Copied first because dismiss sets the field to null.
		CallBack callBack = mCallBack;
		dismiss();
		if (callBack != null) {
			callBack.callBackSuccess(null);
		}
	}

	private static void dismiss() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
		mPop = null;
		mCallBack = null;
	}
}
