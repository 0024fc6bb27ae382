/*
 * Draws its own horizontal bar instead of the framework's. The reached line, the label, and then
 * the unreached line are laid out from left to right inside the padding. Height comes from the
 * larger of the line and the text, and the label always fits inside the width.
 */
package ykbs.actioners.com.app.utils.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with a label riding at the end of the reached part: mShowProgress
 * when set (e.g. "2/3"), else the percentage.
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

	/** Label drawn on the bar; empty shows the percentage. */
	public String mShowProgress = "";

	private static final int COLOR_REACHED = Color.parseColor("#3FBF8F");
	private static final int COLOR_UNREACHED = Color.parseColor("#D7D7D7");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBarHeight;
	private final float mTextOffset;

	public HorizontalProgressBarWithNumber(Context context) {
		this(context, null);
	}

	public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
		// The horizontal style attribute gives the determinate, horizontal ProgressBar setup.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		float density = getResources().getDisplayMetrics().density;
		mBarHeight = 2 * density;
		mTextOffset = 6 * density;
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the larger of the bar and the text height, plus vertical padding.
		int h = (int) (Math.max(mBarHeight, mPaint.descent() - mPaint.ascent()) + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The percentage uses integer maths. For example, progress 45 of max 200 gives 4500/200 =
		// 22, shown as "22%". Math.max keeps a max of 0 from dividing by zero.
		String text = TextUtils.isEmpty(mShowProgress) ? getProgress() * 100 / Math.max(1, getMax()) + "%" : mShowProgress;
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float textWidth = mPaint.measureText(text);
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// The reached length is clamped so the label never runs past the right edge. For example,
		// with width 300 and text 30, full progress gives 270.
		float reached = Math.min(width - textWidth, width * getProgress() / Math.max(1, getMax()));
		float x = getPaddingLeft();
		mPaint.setStrokeWidth(mBarHeight);
		mPaint.setColor(COLOR_REACHED);
		// A gap of half the offset is left before the label. The line is skipped when there is no
		// room for it.
		if (reached - mTextOffset / 2 > 0) {
			canvas.drawLine(x, cy, x + reached - mTextOffset / 2, cy, mPaint);
		}
		// Subtracting half of descent plus ascent puts the text's vertical centre on the bar's
		// centre line.
		canvas.drawText(text, x + reached, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		float start = x + reached + textWidth + mTextOffset / 2;
		if (start < x + width) {
			mPaint.setColor(COLOR_UNREACHED);
			canvas.drawLine(start, cy, x + width, cy, mPaint);
		}
	}
}
