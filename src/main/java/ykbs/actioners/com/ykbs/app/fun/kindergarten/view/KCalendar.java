/*
 * Month calendar view: the constructor builds a header row and a 6 x 7 grid of TextViews once, and
 * showCalendar refills them for any month. Day backgrounds and marks live in two maps keyed by
 * "yyyy-MM-dd", so they survive month changes; every setter writes its map and then redraws the
 * current month. Clicks are mapped back to a row, a column and the cell's date tag, and every
 * redraw, including one caused by a setter, reports the shown year and month to the date-changed
 * listener.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ykbs.actioners.R;

/**
 * Month calendar: a week-name row over 6 x 7 day cells (Sunday first), the leading and trailing
 * cells showing the neighbouring months' days in grey. Dates are "yyyy-MM-dd"; months are 1-based.
 */
public class KCalendar extends LinearLayout implements View.OnClickListener {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	/**
	 * Header labels in Sunday-first order, matching the Sunday start that showCalendar computes.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int COLOR_TEXT = Color.parseColor("#333333");
	private static final int COLOR_OTHER_MONTH = Color.parseColor("#BBBBBB");
	private static final int COLOR_TODAY = Color.parseColor("#3FBF8F");

	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	/**
	 * 42 cells always hold a month: at most 6 leading days plus 31 days is 37.
	 */
	private final TextView[][] mCells = new TextView[6][7];
	/**
	 * Drawable resource per date string, kept until removeAllBgColor clears it.
	 */
	private final Map<String, Integer> mDayBgColors = new HashMap<String, Integer>();
	private final Map<String, Integer> mMarks = new HashMap<String, Integer>();
	/**
	 * Taken when the view is created; showCalendar compares each cell's date string with it to
	 * pick the today colour.
	 */
	private final Date mThisday = new Date();
	private int mYear;
	private int mMonth;
	private OnCalendarClickListener mOnCalendarClickListener;
	private OnCalendarDateChangedListener mOnCalendarDateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 40dp converted to pixels with the screen density, e.g. 40 x 3.0 = 120px.
		int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
		// Row -1 is the week-name header: it gets no click listener and is not stored in mCells,
		// so row indices 0 to 5 in mCells and in click callbacks refer only to day rows.
		for (int r = -1; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			for (int c = 0; c < 7; c++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				cell.setTextSize(15);
				if (r < 0) {
					cell.setText(WEEK[c]);
					cell.setTextColor(COLOR_OTHER_MONTH);
				} else {
					cell.setOnClickListener(this);
					mCells[r][c] = cell;
				}
				// Zero width with weight 1 splits the row into seven equal columns.
				row.addView(cell, new LayoutParams(0, cellHeight, 1));
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		Calendar today = Calendar.getInstance();
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return mYear;
	}

	public int getCalendarMonth() {
		return mMonth;
	}

	public Date getThisday() {
		return mThisday;
	}

	public String format(Date date) {
		return mFormat.format(date);
	}

	/** Shows the given month (1-based) and tells the date-changed listener. */
	public void showCalendar(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar is lenient, so out-of-range months roll over: lastMonth from January 2024 calls
		// showCalendar(2024, 0), which sets month -1 and lands on 1 December 2023.
		c.set(year, month - 1, 1);
		// The year and month are read back after the rollover, so mYear and mMonth are always the
		// normalised values (2023 and 12 in the example above).
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		// Steps back to the Sunday on or before the 1st: 1 March 2024 is a Friday (DAY_OF_WEEK 6),
		// so it goes back 5 days to Sunday 25 February.
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		String today = format(mThisday);
		for (int r = 0; r < 6; r++) {
			for (int col = 0; col < 7; col++) {
				TextView cell = mCells[r][col];
				String date = format(c.getTime());
				boolean inMonth = c.get(Calendar.MONTH) + 1 == mMonth;
				// The date string is both the click payload and the key into the background and
				// mark maps.
				cell.setTag(date);
				cell.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				// Days from the neighbouring months are always grey, even when they are today.
				cell.setTextColor(!inMonth ? COLOR_OTHER_MONTH : date.equals(today) ? COLOR_TODAY : COLOR_TEXT);
				Integer bg = mDayBgColors.get(date);
				// Resource 0 clears the background, so a recycled cell loses a colour left over
				// from the previous month.
				cell.setBackgroundResource(bg == null ? 0 : bg);
				Integer mark = mMarks.get(date);
				// The mark is drawn below the number; 0 removes it.
				cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark == null ? 0 : mark);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		if (mOnCalendarDateChangedListener != null) {
			mOnCalendarDateChangedListener.onCalendarDateChanged(mYear, mMonth);
		}
	}

	public void lastMonth() {
		// Month 0 or 13 is fine here: showCalendar rolls it into the neighbouring year.
		showCalendar(mYear, mMonth - 1);
	}

	public void nextMonth() {
		showCalendar(mYear, mMonth + 1);
	}

	/** Gives the day's cell a background drawable (kept across months until removed). */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		// Normalising makes "2024-3-5" and "2024-03-05" the same key, matching the cell tags.
		mDayBgColors.put(normalize(date), drawableRes);
		showCalendar(mYear, mMonth);
	}

	public void removeAllBgColor() {
		mDayBgColors.clear();
		showCalendar(mYear, mMonth);
	}

	/** Marks the days with a drawable under the number; 0 uses the default dot. */
	public void addMarks(List<String> dates, int markId) {
		for (String date : dates) {
			// A later call for the same date replaces its mark.
			mMarks.put(normalize(date), markId == 0 ? R.drawable.kcalendar_mark : markId);
		}
		showCalendar(mYear, mMonth);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mOnCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mOnCalendarDateChangedListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (mOnCalendarClickListener == null) {
			return;
		}
		// Finds the clicked view by identity to recover its row and column.
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				if (mCells[r][c] == v) {
					mOnCalendarClickListener.onCalendarClick(r, c, (String) v.getTag());
					return;
				}
			}
		}
	}

	private String normalize(String date) {
		try {
			return format(mFormat.parse(date));
		} catch (ParseException e) {
			// A string the format can't parse is kept as given, so it only matches a cell tag that
			// is exactly equal.
			return date;
		}
	}
}
