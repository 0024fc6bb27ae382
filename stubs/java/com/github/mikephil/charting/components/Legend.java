// Stand-in for MPAndroidChart 2.1.x Legend (style only; the stand-in chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
	public enum LegendForm { CIRCLE, LINE }

	public void setForm(LegendForm form) {
	}

	public void setFormSize(float size) {
	}

	public void setTextColor(int color) {
	}
}
