// Stand-in for the AMap SDK's Polygon: holds the vertices and does a real point-in-polygon test.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
	private final List<LatLng> points;

	public Polygon(PolygonOptions options) {
		points = new ArrayList<LatLng>(options.points);
	}

	// Ray casting with longitude as x and latitude as y; the polygon closes from the last vertex to the first.
	public boolean contains(LatLng p) {
		boolean in = false;
		for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
			LatLng a = points.get(i), b = points.get(j);
			if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
					&& p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
				in = !in;
			}
		}
		return in;
	}
}
