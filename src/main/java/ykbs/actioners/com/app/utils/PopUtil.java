/*
 * Keeps one process-wide instance that holds at most one PopupWindow reference at a time.
 * showPopWindow wraps the caller's content view in an inflated frame, builds a full-width,
 * content-height, focusable window and places it next to an anchor view or at the screen bottom.
 * dismissPopWindow closes the window and drops the reference, which isPopWindowShowing and
 * getPopWindow read.
 */
package ykbs.actioners.com.app.utils;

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

import com.core.lib.utils.main.LogUtilBase;

import ykbs.actioners.R;

/**
 * PopUtil
 */
public class PopUtil {
    /**
     * Created lazily by the first getInstance call and never reset.
     */
    private static PopUtil mInstance = null;
    /**
     * Null before the first show and after dismissPopWindow; each showPopWindow call overwrites it
     * with the new window.
     */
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
     * 显示PopWindow
     *
     * @param isOutDismiss     pop window里touch事件,点击外面关闭pop
     * @param onDismissListener popup监听
     * @param directionGravity pop window 在主布局的位置
     * @param showView         pop window 显示的相对view 位置
     * @param content         pop window 显示的内容view
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    public void showPopWindow(Activity activity, View showView,
                              View content,
                              int directionGravity,
                              PopupWindow.OnDismissListener onDismissListener,
                              boolean isOutDismiss) {
        LogUtilBase.LogD("TAG", "保存====>showPopWindow:" + activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.pop_util_layout, null, false);
        if (isOutDismiss) {
            // Touches that reach the frame itself close the window; returning false leaves the
            // event unconsumed.
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismissPopWindow();
                    return false;
                }
            });
        }
        LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.contentLayout);
        // content becomes a child here, so it must not already have a parent, or addView throws
        // IllegalStateException.
        contentLayout.addView(content);

        // 获取焦点, focusable一定要为true
        mPopWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with setOutsideTouchable lets a touch outside the window
        // dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        // Each setSoftInputMode call replaces the whole mode, so the window ends up with
        // ADJUST_RESIZE only.
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindow.setOnDismissListener(onDismissListener);
        // BOTTOM is the only gravity that accepts a null showView: content then supplies the
        // window token and the window sits at the screen bottom; with an anchor the window drops
        // down below it.
        if (directionGravity == Gravity.BOTTOM) {
            if (showView == null) {
                mPopWindow.setAnimationStyle(R.style.Theme_Lib_Scale_Alpha_Dialog);
                mPopWindow.showAtLocation(content, directionGravity, 0, 0);
            } else {
                mPopWindow.showAsDropDown(showView);
            }
        } else {
            // For LEFT, RIGHT and TOP, gravity 0 makes showAtLocation read absolute screen
            // coordinates. Example: an anchor at (300, 500) that is 80 wide, with the frame
            // measured at 200 by 120, puts LEFT at (100, 500), RIGHT at (380, 500) and TOP at
            // (300, 380). Any other gravity creates the window but does not show it.
            int[] location = new int[2];
            showView.getLocationOnScreen(location);
            mPopWindow.setAnimationStyle(R.style.Theme_Lib_Scale_Alpha_Dialog);
            // The window's width and height are layout constants; the offsets need the content's measured size.
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            if (directionGravity == Gravity.LEFT) {
                mPopWindow.showAtLocation(showView, 0, location[0] - layout.getMeasuredWidth(), location[1]); // 屏幕左边
            } else if (directionGravity == Gravity.RIGHT) {
                mPopWindow.showAtLocation(showView, 0, location[0] + showView.getWidth(), location[1]);
            } else if (directionGravity == Gravity.TOP) {
                mPopWindow.showAtLocation(showView, 0, location[0], location[1] - layout.getMeasuredHeight());
            }
        }
    }


    /**
     * 关闭pop window
     */
    public void dismissPopWindow() {
        if (isPopWindowShowing()) {
            mPopWindow.dismiss();
            mPopWindow = null;
        }
    }

    /**
     * 判断popWindow是否显示中
     */
    public boolean isPopWindowShowing() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            return true;
        }
        return false;
    }

    public PopupWindow getPopWindow() {
        return this.mPopWindow;
    }


}
