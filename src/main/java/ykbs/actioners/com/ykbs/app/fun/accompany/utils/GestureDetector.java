/*
 * Contract for a touch gesture source that reports drags, flings and scales to a listener.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.utils;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
