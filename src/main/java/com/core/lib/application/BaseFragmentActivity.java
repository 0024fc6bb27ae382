package com.core.lib.application;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.CrashHandler;
import com.core.lib.utils.main.LogUtilBase;

import ykbs.actioners.R;

/**
 * Base activity: progress dialog, animated navigation, swipe-right-to-close, status bar colour,
 * registration with AppManager.
 */
public class BaseFragmentActivity extends FragmentActivity {
	/** Set before super.onCreate to change the defaults. */
	public boolean mNeedSwipeBack = true;
	public boolean mNeedStatusBar = true;
	public boolean mNeedDefaultUmeng = true;

	private Dialog mProgressDialog;
	private GestureDetector mSwipeDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		if (this instanceof CrashHandler.CrashHandlerListener) {
			CrashHandler.getInstance().init(this, (CrashHandler.CrashHandlerListener) this);
		}
		if (mNeedStatusBar && Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.lib_status_bar));
		}
		if (mNeedSwipeBack) {
			mSwipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
					// A fast rightward fling that starts at the left edge closes the screen.
					int width = getWindow().getDecorView().getWidth();
					if (e1 != null && e1.getX() < width / 8f && e2.getX() - e1.getX() > width / 4f
							&& Math.abs(vx) > 2 * Math.abs(vy)) {
						finish(true);
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSwipeDetector != null) {
			mSwipeDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNeedDefaultUmeng) {
			LogUtilBase.LogD(null, "page start: " + getClass().getSimpleName());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mNeedDefaultUmeng) {
			LogUtilBase.LogD(null, "page end: " + getClass().getSimpleName());
		}
	}

	@Override
	public void onDestroy() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/** Shows the modal loading dialog; does nothing when it is already shown. Any thread. */
	public void showProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (mProgressDialog == null) {
					mProgressDialog = new Dialog(BaseFragmentActivity.this, R.style.Lib_Progress_Dialog);
					mProgressDialog.setContentView(R.layout.lib_progress_dialog);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		});
	}

	/** Hides the loading dialog if shown. Any thread. */
	public void hideProgressDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	public void finish(boolean anim) {
		finish();
		if (anim) {
			overridePendingTransition(R.anim.lib_push_right_in, R.anim.lib_push_right_out);
		}
	}

	public void startActivity(Intent intent, boolean anim) {
		startActivity(intent);
		if (anim) {
			overridePendingTransition(R.anim.lib_push_left_in, R.anim.lib_push_left_out);
		}
	}

	public void startActivityForResult(Intent intent, int requestCode, boolean anim) {
		startActivityForResult(intent, requestCode);
		if (anim) {
			overridePendingTransition(R.anim.lib_push_left_in, R.anim.lib_push_left_out);
		}
	}

	public void startActivityAnim(Intent intent, int enterAnim, int exitAnim) {
		startActivity(intent);
		overridePendingTransition(enterAnim, exitAnim);
	}

	public void finishAnim(int enterAnim, int exitAnim) {
		finish();
		overridePendingTransition(enterAnim, exitAnim);
	}
}
