package ykbs.actioners.com.app.utils.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its visible children evenly along an arc around the origin that the Arc gives.
 */
public class ArcLayout extends ViewGroup {

	private Arc mArc = Arc.TOP;

	public ArcLayout(Context context) {
		super(context);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setArc(Arc arc) {
		mArc = arc;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (300 * density), widthMeasureSpec);
		int h = resolveSize((int) (160 * density), heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l - getPaddingLeft() - getPaddingRight();
		int h = b - t - getPaddingTop() - getPaddingBottom();
		int count = 0, childMax = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() != GONE) {
				count++;
				childMax = Math.max(childMax, Math.max(c.getMeasuredWidth(), c.getMeasuredHeight()));
			}
		}
		if (count == 0) {
			return;
		}
		float ox = getPaddingLeft() + w * mArc.originX;
		float oy = getPaddingTop() + h * mArc.originY;
		// The radius keeps every child inside the layout on the far side of the origin.
		float radius = Math.max(0, Math.min(Math.max(ox - getPaddingLeft(), getPaddingLeft() + w - ox),
				Math.max(oy - getPaddingTop(), getPaddingTop() + h - oy)) - childMax / 2f);
		float per = mArc.sweepAngle / (float) count;
		int n = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE) {
				continue;
			}
			// The first child sits at the end of the sweep, so children run left to right on a TOP arc.
			double a = Math.toRadians(mArc.startAngle + mArc.sweepAngle - per * (n + 0.5f));
			int cx = Math.round(ox + radius * (float) Math.cos(a));
			int cy = Math.round(oy + radius * (float) Math.sin(a));
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			c.layout(cx - cw / 2, cy - ch / 2, cx - cw / 2 + cw, cy - ch / 2 + ch);
			n++;
		}
	}
}
