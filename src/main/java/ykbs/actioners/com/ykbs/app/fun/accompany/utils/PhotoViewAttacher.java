/*
 * Lets an ImageView zoom and pan by building its image matrix from two parts: mBaseMatrix fits the
 * drawable centred in the view, and mSuppMatrix holds the user's zoom and pan. getDisplayRect
 * combines them into mDrawMatrix and maps the drawable's bounds to the screen. Touches go both to
 * a platform GestureDetector, for single tap, double tap and long press, and to ScaleDragDetector,
 * which calls back onDrag, onFling and onScale here. Each change ends in applyMatrix, which clamps
 * the photo to the view and records which horizontal edge it rests on, and onDrag uses that to
 * hand the swipe back to the parent. Call update after the drawable changes.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * Adds pinch zoom, double-tap zoom, panning and flinging to an ImageView. Taps on the photo go to
 * the OnPhotoTapListener (x, y as fractions of the photo), long presses to the long-click
 * listener. Drags at the photo's left/right edge are left to the parent (e.g. a ViewPager).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Scales are those of mSuppMatrix, so 1 means the fitted size.
	 */
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3f;
	/**
	 * The horizontal edges the photo rests on, set by applyMatrix and read by onDrag.
	 */
	private static final int EDGE_NONE = 0, EDGE_LEFT = 1, EDGE_RIGHT = 2, EDGE_BOTH = 3;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	/**
	 * Scratch array for Matrix.getValues, so no new array is made on each scale read.
	 */
	private final float[] mValues = new float[9];
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private final OverScroller mScroller;
	private OnPhotoTapListener mPhotoTapListener;
	private View.OnLongClickListener mLongClickListener;
	private int mScrollEdge = EDGE_BOTH;
	/**
	 * The last view size seen in onGlobalLayout, and the scroller position applied on the previous
	 * fling frame.
	 */
	private int mLastWidth, mLastHeight, mFlingX, mFlingY;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		// With MATRIX scale type, setImageMatrix decides how the drawable is drawn.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		// The view has no size yet when this runs, so the real fit happens in onGlobalLayout once
		// layout gives a size.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mScroller = new OverScroller(context);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public void onLongPress(MotionEvent e) {
				if (mLongClickListener != null) {
					mLongClickListener.onLongClick(mImageView);
				}
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF r = getDisplayRect();
				if (mPhotoTapListener != null && r != null && r.contains(e.getX(), e.getY())) {
					// Gives the tap as a fraction of the photo; with left 100, width 400 and a tap
					// at x 300, x is 0.5.
					mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - r.left) / r.width(), (e.getY() - r.top) / r.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				// Double taps go around the steps 1 → 1.75 → 3 → 1, zooming about the tapped
				// point.
				zoomTo(scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}
		});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		mLongClickListener = listener;
	}

	/** Fits the current drawable to the view again and drops any zoom; call after a new image is set. */
	public void update() {
		// Resetting the user matrix first drops any zoom or pan before the new fit.
		mSuppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	private void updateBaseMatrix() {
		Drawable d = mImageView.getDrawable();
		int vw = viewWidth(), vh = viewHeight();
		mBaseMatrix.reset();
		// With no drawable, an unmeasured view or a drawable of no intrinsic size, the base stays
		// the identity.
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
	}

	private int viewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int viewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mDrawMatrix.mapRect(mDisplayRect);
		return mDisplayRect;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// mSuppMatrix holds only uniform scales and translations, so MSCALE_X is the zoom relative
		// to the fitted size.
		return mValues[Matrix.MSCALE_X];
	}

	/** Keeps the photo centred when smaller than the view and its edges outside the view when larger. */
	private void applyMatrix() {
		RectF r = getDisplayRect();
		if (r != null) {
			int vw = viewWidth(), vh = viewHeight();
			float dx = 0, dy = 0;
			// If the photo is shorter than the view it is centred; if not, whichever edge has
			// moved inside the view is pulled back. With vh 800, height 600 and top 50, dy is 100
			// - 50 = 50.
			if (r.height() <= vh) {
				dy = (vh - r.height()) / 2 - r.top;
			} else if (r.top > 0) {
				dy = -r.top;
			} else if (r.bottom < vh) {
				dy = vh - r.bottom;
			}
			if (r.width() <= vw) {
				dx = (vw - r.width()) / 2 - r.left;
				// A photo narrower than the view counts as resting on both edges, so horizontal
				// swipes go to the parent.
				mScrollEdge = EDGE_BOTH;
			} else if (r.left >= 0) {
				dx = -r.left;
				mScrollEdge = EDGE_LEFT;
			} else if (r.right <= vw) {
				dx = vw - r.right;
				mScrollEdge = EDGE_RIGHT;
			} else {
				mScrollEdge = EDGE_NONE;
			}
			mSuppMatrix.postTranslate(dx, dy);
			// Run again so mDrawMatrix holds the correction just added before it is set on the
			// view.
			getDisplayRect();
		}
		mImageView.setImageMatrix(mDrawMatrix);
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// postScale multiplies, so each frame scales by the ratio of the new value to the
				// current one; going from 1.5 to 1.6 gives a factor of about 1.067.
				float factor = (Float) animation.getAnimatedValue() / getScale();
				mSuppMatrix.postScale(factor, factor, focusX, focusY);
				applyMatrix();
			}
		});
		animator.start();
	}

	@Override
	public void onGlobalLayout() {
		// Global layout fires often; the base is fitted again only when the view's size really
		// changed.
		if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight) {
			mLastWidth = mImageView.getWidth();
			mLastHeight = mImageView.getHeight();
			updateBaseMatrix();
			applyMatrix();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			ViewParent parent = v.getParent();
			if (parent != null) {
				// Keeps the parent from stealing the gesture at first; onDrag gives it back at an
				// edge.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// A new touch stops any running fling.
			mScroller.forceFinished(true);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
			RectF r = getDisplayRect();
			if (r != null) {
				zoomTo(MIN_SCALE, r.centerX(), r.centerY());
			}
		}
		mTapDetector.onTouchEvent(ev);
		if (mImageView.getDrawable() != null) {
			// Scaling and dragging run only when there is a drawable, but taps always do.
			mScaleDragDetector.onTouchEvent(ev);
		}
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// While pinching, the moving focus point is handled by onScale alone.
		if (mScaleDragDetector.isScaling()) {
			return;
		}
		mSuppMatrix.postTranslate(dx, dy);
		applyMatrix();
		ViewParent parent = mImageView.getParent();
		// The parent gets the gesture back when the photo fits across, or rests on its left edge
		// and the finger moves right by at least 1px, or rests on its right edge and moves left.
		if (parent != null && (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		RectF r = getDisplayRect();
		if (r == null) {
			return;
		}
		// The scroll range is how far the photo overhangs the view, and the scroller position is
		// -left, how far the view has moved into the photo.
		int maxX = Math.max(0, Math.round(r.width() - viewWidth()));
		int maxY = Math.max(0, Math.round(r.height() - viewHeight()));
		mFlingX = Math.round(-r.left);
		mFlingY = Math.round(-r.top);
		// Velocities are negated because the scroll position moves against the content.
		mScroller.fling(mFlingX, mFlingY, Math.round(-velocityX), Math.round(-velocityY), 0, maxX, 0, maxY);
		mImageView.postOnAnimation(new Runnable() {
			@Override
			public void run() {
				if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
					return;
				}
				int x = mScroller.getCurrX(), y = mScroller.getCurrY();
				// Translates by the change in position; going from 100 to 130 shifts the image
				// 30px left.
				mSuppMatrix.postTranslate(mFlingX - x, mFlingY - y);
				applyMatrix();
				mFlingX = x;
				mFlingY = y;
				// Posts itself again each frame until the scroller finishes.
				mImageView.postOnAnimation(this);
			}
		});
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Zooming in is allowed below 3 and zooming out above 0.75; at 3, a factor of 1.1 is
		// ignored and 0.9 is applied.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE * 0.75f || scaleFactor > 1f)) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			applyMatrix();
		}
	}

	/** Turns touches into drags (past the touch slop), flings and pinch scales. */
	private static class ScaleDragDetector implements GestureDetector, ScaleGestureDetector.OnScaleGestureListener {

		private final ScaleGestureDetector mScaleDetector;
		/**
		 * The slop is the distance a touch must move before it counts as a drag.
		 */
		private final float mTouchSlop;
		private final float mMinFlingVelocity;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private float mLastX, mLastY;
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			ViewConfiguration config = ViewConfiguration.get(context);
			mTouchSlop = config.getScaledTouchSlop();
			mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
			mScaleDetector = new ScaleGestureDetector(context, this);
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mScaleDetector.onTouchEvent(ev);
			int action = ev.getActionMasked();
			// Track the centre of the fingers still down.
			int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			float x = 0, y = 0;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skip) {
					x += ev.getX(i);
					y += ev.getY(i);
					count++;
				}
			}
			// Max with 1 keeps a count of zero from dividing by zero.
			x /= Math.max(1, count);
			y /= Math.max(1, count);
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Each gesture gets a new tracker, which is recycled on up or cancel.
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mDragging = false;
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// The centre jumps when a finger is added or lifted, so the anchor is reset there
				// to keep that jump from counting as a drag.
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - mLastX, dy = y - mLastY;
				if (!mDragging) {
					// The slop is checked only until a drag starts; after that every move is a
					// drag.
					mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				}
				if (mDragging) {
					mListener.onDrag(dx, dy);
					mLastX = x;
					mLastY = y;
					if (mVelocityTracker != null) {
						mVelocityTracker.addMovement(ev);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// 1000 gives velocities in pixels per second.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
					// It is a fling if either axis reaches the system minimum.
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinFlingVelocity) {
						mListener.onFling(x, y, vx, vy);
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			// A factor that is not a finite number is dropped, so it never reaches the matrix.
			if (!Float.isNaN(factor) && !Float.isInfinite(factor)) {
				mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Returning true accepts the pinch, so onScale calls follow.
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
