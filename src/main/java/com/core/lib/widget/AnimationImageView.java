/*
 * Feeds each touch first to a scale detector and, while no pinch is under way, to a gesture
 * detector. Pinch and drag change a copy of the image matrix, which switches the view to MATRIX
 * scale type the first time. Taps, double taps and long presses go to the callback, while zoom
 * level is judged against the scale that fits the whole drawable in the view. On finger lift an
 * image scaled below that fit is animated back to it, centred.
 */
package com.core.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.core.lib.utils.OnZoomImageClickCallBack;

/**
 * An ImageView with pinch zoom, drag while zoomed, tap callbacks and animated matrix changes.
 */
public class AnimationImageView extends ImageView {
	/**
	 * Tolerance so float rounding near the fit scale is counted as neither zoomed in nor shrunk.
	 */
	private static final float EPSILON = 0.001f;
	private OnZoomImageClickCallBack mCallBack;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleDetector;
	private ValueAnimator mAnimator;

	public AnimationImageView(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event is what makes the detector deliver the taps and scrolls
				// that follow.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Confirmed only once the double-tap timeout passes without a second tap, so a
				// double tap does not also fire this.
				if (mCallBack != null) {
					mCallBack.OnSingleTapConfirmed(new PointF(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mCallBack != null && getDrawable() != null) {
					mCallBack.OnDoubleClickResponse(new PointF(e.getX(), e.getY()));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (mCallBack != null) {
					// Screen coordinates here, unlike the view-relative points passed for taps.
					mCallBack.OnLongClickResponse(new PointF(e.getRawX(), e.getRawY()));
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// An image at fit or smaller is not dragged; the scroll is left unhandled.
				if (!isZoomed()) {
					return false;
				}
				Matrix matrix = takeMatrix();
				matrix.postTranslate(-dx, -dy);
				setImageMatrix(matrix);
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null) {
					return false;
				}
				Matrix matrix = takeMatrix();
				// Scales about the fingers' focal point, so the spot under the fingers stays in
				// place.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setClickCallBack(OnZoomImageClickCallBack callBack) {
		mCallBack = callBack;
	}

	/** Animates the image matrix from one matrix to another. */
	public void EnableAnimation(Matrix from, Matrix to, int durationMs) {
		final float[] a = new float[9];
		final float[] b = new float[9];
		from.getValues(a);
		to.getValues(b);
		// Called only to switch to MATRIX scale type; the matrices set in the updates would
		// otherwise not be drawn.
		takeMatrix();
		// A new animation replaces a running one instead of both writing the matrix.
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(0f, 1f);
		mAnimator.setDuration(durationMs);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				float[] v = new float[9];
				for (int i = 0; i < 9; i++) {
					// Each of the nine matrix values is interpolated on its own: scale 1 to 3 is 2
					// at the halfway point.
					v[i] = a[i] + (b[i] - a[i]) * f;
				}
				Matrix matrix = new Matrix();
				matrix.setValues(v);
				setImageMatrix(matrix);
			}
		});
		mAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// While pinching, the gesture detector is skipped so a pinch is not also read as a scroll
		// or tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		if (getParent() != null && (event.getPointerCount() > 1 || isZoomed())) {
			// keep a surrounding pager from paging while zooming or dragging
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Lifting a finger with the image scaled below fit animates it back to the fitted, centred
		// matrix in 200 ms.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && getDrawable() != null
				&& currentScale() < fitScale() - EPSILON) {
			EnableAnimation(getImageMatrix(), fitMatrix(), 200);
		}
		return true;
	}

	/** A copy of the drawn matrix; from now on the view draws with an explicit matrix. */
	private Matrix takeMatrix() {
		// A copy, so edits do not touch the view's matrix until it is set.
		Matrix matrix = new Matrix(getImageMatrix());
		if (getScaleType() != ScaleType.MATRIX) {
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		return matrix;
	}

	private float currentScale() {
		float[] v = new float[9];
		getImageMatrix().getValues(v);
		// Only the x scale is read; the matrices built here scale x and y equally.
		return v[Matrix.MSCALE_X];
	}

	private float fitScale() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return 1f;
		}
		// Largest scale showing the whole drawable: a 1000x500 image in a 500x500 view gives
		// min(0.5, 1.0) = 0.5.
		return Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
	}

	private Matrix fitMatrix() {
		Drawable d = getDrawable();
		float scale = fitScale();
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled image: in the example above, 500x250 is moved down (500 - 250) / 2 =
		// 125 px.
		matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
		return matrix;
	}

	private boolean isZoomed() {
		return getDrawable() != null && currentScale() > fitScale() + EPSILON;
	}
}
