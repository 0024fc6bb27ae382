package com.core.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import ykbs.actioners.R;

/**
 * Shows one content view at a time in a PopupWindow.
 */
public class PopUtil {
	private static PopUtil mInstance = null;
	private PopupWindow mPopWindow = null;

	private PopUtil() {
	}

	public static PopUtil getInstance() {
		if (null == mInstance) {
			mInstance = new PopUtil();
		}
		return mInstance;
	}

	/**
	 * @param showView         anchor view (null with Gravity.BOTTOM: bottom of the screen)
	 * @param content          the view shown
	 * @param directionGravity BOTTOM, LEFT, RIGHT or TOP of showView
	 * @param isOutDismiss     a touch on the popup's own background closes it
	 */
	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	public void showPopWindow(Activity activity, View showView, View content, int directionGravity,
			PopupWindow.OnDismissListener onDismissListener, boolean isOutDismiss) {
		View layout = activity.getLayoutInflater().inflate(R.layout.pop_util_layout, null, false);
		if (isOutDismiss) {
			layout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					dismissPopWindow();
					return false;
				}
			});
		}
		LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.contentLayout);
		contentLayout.addView(content);

		mPopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPopWindow.setOnDismissListener(onDismissListener);
		if (directionGravity == Gravity.BOTTOM) {
			if (showView == null) {
				mPopWindow.setAnimationStyle(R.style.Theme_Lib_Scale_Alpha_Dialog);
				mPopWindow.showAtLocation(activity.getWindow().getDecorView(), directionGravity, 0, 0);
			} else {
				mPopWindow.showAsDropDown(showView);
			}
		} else {
			int[] location = new int[2];
			showView.getLocationOnScreen(location);
			mPopWindow.setAnimationStyle(R.style.Theme_Lib_Scale_Alpha_Dialog);
			if (directionGravity == Gravity.LEFT) {
				mPopWindow.showAtLocation(showView, Gravity.NO_GRAVITY, location[0] - mPopWindow.getWidth(), location[1]);
			} else if (directionGravity == Gravity.RIGHT) {
				mPopWindow.showAtLocation(showView, Gravity.NO_GRAVITY, location[0] + showView.getWidth(), location[1]);
			} else if (directionGravity == Gravity.TOP) {
				mPopWindow.showAtLocation(showView, Gravity.NO_GRAVITY, location[0], location[1] - mPopWindow.getHeight());
			}
		}
	}

	public void dismissPopWindow() {
		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
		}
		mPopWindow = null;
	}
}
