// Stand-in for MPAndroidChart 2.1.x YAxis: keeps the range; labels and grid are style only.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * The range defaults to 0 to 100 and stays there unless set, whereas MPAndroidChart derives it
 * from the data.
 */
public class YAxis {
	public enum AxisDependency { LEFT, RIGHT }

	private float min = 0, max = 100;

	public float getAxisMinValue() {
		return min;
	}

	public float getAxisMaxValue() {
		return max;
	}

	public void setTextColor(int color) {
	}

	public void setValueFormatter(YAxisValueFormatter f) {
	}

	public void setAxisMaxValue(float v) {
		max = v;
	}

	public void setAxisMinValue(float v) {
		min = v;
	}

	public void setStartAtZero(boolean startAtZero) {
		if (startAtZero) min = 0;
	}

	public void setDrawGridLines(boolean draw) {
	}

	public void setEnabled(boolean enabled) {
	}
}
