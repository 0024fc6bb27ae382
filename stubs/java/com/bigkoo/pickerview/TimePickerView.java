// Stand-in for Android-PickerView 3.x TimePickerView: shows the platform date and/or time picker dialog and reports the pick to onTimeSelect.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows the platform date dialog, then the time dialog, or just one of them, depending on the
 * type. Android-PickerView instead draws its own scrolling wheels. Labels, divider colour and text
 * size are ignored here.
 */
public class TimePickerView {
	public enum Type { YEAR_MONTH_DAY, HOURS_MINS, YEAR_MONTH_DAY_HOUR_MIN }

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date, View v);
	}

	public static class Builder {
		private final Context context;
		private final OnTimeSelectListener listener;
		private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;
		private Calendar date, start, end;

		public Builder(Context context, OnTimeSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public Builder setType(Type type) {
			this.type = type;
			return this;
		}

		public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
			return this;
		}

		public Builder setDividerColor(int color) {
			return this;
		}

		public Builder setContentSize(int size) {
			return this;
		}

		public Builder setDate(Calendar date) {
			this.date = date;
			return this;
		}

		public Builder setRangDate(Calendar start, Calendar end) {
			this.start = start;
			this.end = end;
			return this;
		}

		public TimePickerView build() {
			return new TimePickerView(this);
		}
	}

	private final Builder b;
	private Calendar selected;

	private TimePickerView(Builder b) {
		this.b = b;
		selected = (Calendar) (b.date != null ? b.date : Calendar.getInstance()).clone();
	}

	// v is handed back to the listener, as the library does.
	public void show(final View v) {
		final Calendar c = (Calendar) selected.clone();
		if (b.type == Type.HOURS_MINS) {
			pickTime(c, v);
			return;
		}
		DatePickerDialog d = new DatePickerDialog(b.context, (picker, y, m, day) -> {
			c.set(y, m, day);
			if (b.type == Type.YEAR_MONTH_DAY_HOUR_MIN) pickTime(c, v);
			else done(c, v);
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (b.start != null) d.getDatePicker().setMinDate(b.start.getTimeInMillis());
		if (b.end != null) d.getDatePicker().setMaxDate(b.end.getTimeInMillis());
		d.show();
	}

	private void pickTime(final Calendar c, final View v) {
		new TimePickerDialog(b.context, (picker, h, min) -> {
			c.set(Calendar.HOUR_OF_DAY, h);
			c.set(Calendar.MINUTE, min);
			done(c, v);
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	private void done(Calendar c, View v) {
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		selected = c;
		b.listener.onTimeSelect(c.getTime(), v);
	}
}
