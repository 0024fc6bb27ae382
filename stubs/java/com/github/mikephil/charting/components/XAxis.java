// Stand-in for MPAndroidChart 2.1.x XAxis (style only; the stand-in chart draws no axes).
package com.github.mikephil.charting.components;

public class XAxis {
	public enum XAxisPosition { BOTTOM }

	public void setTextColor(int color) {
	}

	public void setDrawGridLines(boolean draw) {
	}

	public void setAvoidFirstLastClipping(boolean avoid) {
	}

	public void setSpaceBetweenLabels(int space) {
	}

	public void setEnabled(boolean enabled) {
	}

	public void setPosition(XAxisPosition pos) {
	}
}
