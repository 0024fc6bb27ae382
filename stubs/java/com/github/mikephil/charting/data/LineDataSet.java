// Stand-in for MPAndroidChart 2.1.x LineDataSet: holds the entries, label, axis and colour; other styling is ignored.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the entries, label, axis dependency and one colour; all other styling setters do
 * nothing here, unlike in MPAndroidChart.
 */
public class LineDataSet {
	private final List<Entry> yVals = new ArrayList<Entry>();
	private final String label;
	private YAxis.AxisDependency axis = YAxis.AxisDependency.LEFT;
	private int color = 0xff8ceaff;

	public LineDataSet(List<Entry> yVals, String label) {
		if (yVals != null) this.yVals.addAll(yVals);
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public YAxis.AxisDependency getAxisDependency() {
		return axis;
	}

	public int getColor() {
		return color;
	}

	public void setAxisDependency(YAxis.AxisDependency axis) {
		this.axis = axis;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float w) {
	}

	public void setCircleSize(float s) {
	}

	public void setCircleColor(int c) {
	}

	public void setCircleColorHole(int c) {
	}

	public void setHighLightColor(int c) {
	}

	public void setHighlightEnabled(boolean e) {
	}

	public void setValueTextColor(int c) {
	}

	public void setValueTextSize(float s) {
	}

	public void setDrawValues(boolean d) {
	}

	public void setDrawCubic(boolean d) {
	}

	public void setCubicIntensity(float i) {
	}

	public void setValueFormatter(ValueFormatter f) {
	}
}
