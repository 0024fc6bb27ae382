// Stand-in for MPAndroidChart 2.1.x LineData: the x labels and the data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds labels and sets only, and addEntry just appends, without the min and max recalculation
 * that MPAndroidChart performs.
 */
public class LineData {
	private final List<String> xVals = new ArrayList<String>();
	private final List<LineDataSet> dataSets = new ArrayList<LineDataSet>();

	public LineData() {
	}

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		this.xVals.addAll(xVals);
		this.dataSets.addAll(dataSets);
	}

	public List<LineDataSet> getDataSets() {
		return dataSets;
	}

	public void addDataSet(LineDataSet set) {
		dataSets.add(set);
	}

	public int getXValCount() {
		return xVals.size();
	}

	public void addXValue(String x) {
		xVals.add(x);
	}

	public LineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public void addEntry(Entry e, int dataSetIndex) {
		dataSets.get(dataSetIndex).getYVals().add(e);
	}
}
