// Stand-in for the AMap SDK's MyLocationStyle (the phone's own location is not shown by the stand-in map).
package com.amap.api.maps.model;

public class MyLocationStyle {
	public MyLocationStyle myLocationType(int type) {
		return this;
	}

	public MyLocationStyle interval(long interval) {
		return this;
	}
}
