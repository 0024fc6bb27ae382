// Stand-in for MPAndroidChart 2.1.x LineChart: a view that holds the data and draws each set as a plain line in the visible x window.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws each set only as straight segments between consecutive entries, scaled to its axis's min
 * and max. MPAndroidChart also draws axes, a legend, labels, circles, values and a description,
 * and handles touch, zoom, animation and value selection, all of which are ignored here.
 */
public class LineChart extends View {
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis left = new YAxis(), right = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private String noData = "No chart data available.";
	private float visibleRange = Float.MAX_VALUE, startX;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return left;
	}

	public YAxis getAxisRight() {
		return right;
	}

	public void setNoDataTextDescription(String text) {
		noData = text;
	}

	public void setVisibleXRangeMaximum(float range) {
		visibleRange = range;
	}

	public void moveViewToX(float x) {
		startX = Math.max(0, x);
		invalidate();
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public void setDrawBorders(boolean b) {
	}

	public void setDescription(String d) {
	}

	public void setDrawGridBackground(boolean b) {
	}

	public void setGridBackgroundColor(int c) {
	}

	public void setTouchEnabled(boolean b) {
	}

	public void setDragEnabled(boolean b) {
	}

	public void setScaleEnabled(boolean b) {
	}

	public void setPinchZoom(boolean b) {
	}

	public void animateX(int millis) {
	}

	public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSets().isEmpty()) {
			paint.setColor(Color.GRAY);
			canvas.drawText(noData, 10, getHeight() / 2f, paint);
			return;
		}
		float span = Math.max(1, Math.min(visibleRange, data.getXValCount() - 1)), w = getWidth(), h = getHeight();
		paint.setStrokeWidth(3);
		for (LineDataSet set : data.getDataSets()) {
			YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
			float range = Math.max(1, axis.getAxisMaxValue() - axis.getAxisMinValue());
			paint.setColor(set.getColor());
			Entry prev = null;
			for (Entry e : set.getYVals()) {
				if (prev != null) {
					canvas.drawLine((prev.getXIndex() - startX) / span * w, h - (prev.getVal() - axis.getAxisMinValue()) / range * h,
							(e.getXIndex() - startX) / span * w, h - (e.getVal() - axis.getAxisMinValue()) / range * h, paint);
				}
				prev = e;
			}
		}
	}
}
