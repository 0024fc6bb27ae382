/*
 * Tilts each page about its bottom centre by 20 degrees per page of offset, so a page at position
 * 0.5 leans 10 degrees.
 */
package com.core.lib.utils.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages swing about their bottom centre while sliding.
 */
public class RotateDownPageTransformer implements ViewPager.PageTransformer {
	private static final float ROT_MAX = 20.0f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			// Pages more than one page away are reset upright.
			view.setRotation(0);
		} else {
			view.setPivotX(view.getWidth() * 0.5f);
			view.setPivotY(view.getHeight());
			view.setRotation(ROT_MAX * position);
		}
	}
}
