/*
 * Callbacks a gesture detector sends: drag deltas, fling velocities, and scale factor with focus.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.utils;

public interface OnGestureListener {
	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
