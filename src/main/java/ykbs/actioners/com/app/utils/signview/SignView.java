/*
 * Draws a calendar of the month that holds the moment the view is built: one header row of weekday
 * labels starting with Sunday, then six rows of seven day cells. The constructor takes a snapshot
 * of today, the month length and the column of the 1st, and nothing refreshes it later. On every
 * draw each day asks the adapter for its DayType through typeOf and colorOf, and WAITING days get
 * an outlined ring instead of a filled circle. setAdapter and notifyDataSetChanged only
 * invalidate, so the adapter is read again on each draw. On ACTION_UP a touch is mapped back to a
 * day, and the listener fires only for today's cell while it is WAITING.
 */
package ykbs.actioners.com.app.utils.signview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * Month calendar of the current month for sign-ins. Each day is coloured by the DayType the
 * adapter gives for position day-1; a tap on today's cell while it is WAITING asks the listener
 * to sign in.
 */
public class SignView extends View {

	public enum DayType {
		/**
		 * The numbers 3 and 4 belong to no constant, so valueOf turns them into NONE.
		 */
		SIGNED(0), ABSENT(1), WAITING(2), LEAVE(5), REST(6), NONE(-1);

		private final int value;

		DayType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * A linear scan over the constants; any unknown number gives NONE instead of an exception.
		 */
		public static DayType valueOf(int value) {
			for (DayType t : values()) {
				if (t.value == value) {
					return t;
				}
			}
			return NONE;
		}
	}

	public interface OnTodayClickListener {
		void onTodayClick();
	}

	/**
	 * Labels begin with Sunday to match mFirstColumn, which is counted from Calendar.SUNDAY.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Converts dp sizes to pixels: the 36dp header, the 14dp text and the 1.5dp ring stroke.
	 */
	private final float mDensity;
	private CalendarAdapter mAdapter;
	private OnTodayClickListener mOnTodayClickListener;
	private int mToday;
	private int mDaysInMonth;
	private int mFirstColumn;

	public SignView(Context context) {
		this(context, null);
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
		Calendar c = Calendar.getInstance();
		mToday = c.get(Calendar.DAY_OF_MONTH);
		mDaysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so this gives a column from 0 to 6; a month whose
		// 1st is a Wednesday (4) starts in column 3.
		mFirstColumn = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	public void setAdapter(CalendarAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public void setOnTodayClickListener(OnTodayClickListener listener) {
		mOnTodayClickListener = listener;
	}

	public int getDayOfMonthToday() {
		return mToday;
	}

	private DayType typeOf(int day) {
		// The adapter is zero-based, so day 1 is asked for as position 0.
		return mAdapter == null ? DayType.NONE : mAdapter.getType(day - 1);
	}

	private float headerHeight() {
		return 36 * mDensity;
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
	}

	private float cellHeight() {
		// Six rows cover every month: 31 days that start in column 6 fill cells 6 to 36, and 36 /
		// 7 is row 5.
		return (getHeight() - getPaddingTop() - getPaddingBottom() - headerHeight()) / 6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		// Asks for six square cells plus the header; a width of 700 wants 600 + header, and
		// resolveSize then applies the parent's exact or at-most limit.
		setMeasuredDimension(w, resolveSize((int) (w * 6 / 7f + headerHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cw = cellWidth(), ch = cellHeight(), left = getPaddingLeft(), top = getPaddingTop();
		mPaint.setTextSize(14 * mDensity);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#999999"));
		for (int i = 0; i < 7; i++) {
			// Taking (descent + ascent) / 2 off the centre line puts the baseline where the glyphs
			// sit vertically centred.
			canvas.drawText(WEEK[i], left + cw * (i + 0.5f), top + headerHeight() / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
		// A radius of 38% of the shorter cell side leaves a gap between neighbouring circles.
		float radius = Math.min(cw, ch) * 0.38f;
		for (int day = 1; day <= mDaysInMonth; day++) {
			// Cells are counted across rows; with mFirstColumn 3, day 10 lands in cell 12, which
			// is row 1, column 5.
			int cell = mFirstColumn + day - 1;
			float cx = left + cw * (cell % 7 + 0.5f);
			float cy = top + headerHeight() + ch * (cell / 7 + 0.5f);
			int color = colorOf(typeOf(day));
			int textColor = Color.parseColor("#333333");
			// The ring is stroked, then the style goes back to FILL so the day number and later
			// circles are filled.
			if (typeOf(day) == DayType.WAITING) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(1.5f * mDensity);
				mPaint.setColor(color);
				canvas.drawCircle(cx, cy, radius, mPaint);
				mPaint.setStyle(Paint.Style.FILL);
				textColor = color;
			} else if (color != 0) {
				mPaint.setColor(color);
				canvas.drawCircle(cx, cy, radius, mPaint);
				textColor = Color.WHITE;
			}
			mPaint.setColor(textColor);
			canvas.drawText(String.valueOf(day), cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}

	private static int colorOf(DayType type) {
		switch (type) {
		case SIGNED:
			return Color.parseColor("#3FBF8F");
		case ABSENT:
			return Color.parseColor("#F0506E");
		case WAITING:
			return Color.parseColor("#FF9800");
		case LEAVE:
			return Color.parseColor("#4A90E2");
		case REST:
			return Color.parseColor("#BDBDBD");
		default:
			// 0 tells onDraw to draw no circle.
			return 0;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Makes the touch relative to the top-left of the day grid, below the header.
			float y = event.getY() - getPaddingTop() - headerHeight();
			float x = event.getX() - getPaddingLeft();
			if (x >= 0 && y >= 0 && x < cellWidth() * 7) {
				// Reverses the cell mapping as row * 7 + column - mFirstColumn + 1; with
				// mFirstColumn 3, row 1 and column 5 give day 10. Taps on blank cells give days
				// outside 1..mDaysInMonth, but only today's number can match.
				int day = (int) (y / cellHeight()) * 7 + (int) (x / cellWidth()) - mFirstColumn + 1;
				if (day == mToday && typeOf(day) == DayType.WAITING && mOnTodayClickListener != null) {
					mOnTodayClickListener.onTodayClick();
				}
			}
		}
		// Consuming every event keeps the gesture coming to this view, so ACTION_UP arrives.
		return true;
	}
}
