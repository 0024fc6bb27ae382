package com.core.lib.utils;

import android.graphics.PointF;

/**
 * Tap callbacks of AnimationImageView; points are in view coordinates.
 */
public interface OnZoomImageClickCallBack {

	void OnSingleTapConfirmed(PointF point);

	void OnLongClickResponse(PointF point);

	void OnDoubleClickResponse(PointF point);
}
