// Stand-in for the AMap SDK's Marker: a point on the stand-in map whose info window is a view laid over the map.
package com.amap.api.maps.model;

import android.view.View;

import com.amap.api.maps.AMap;

public class Marker {
	private final AMap map;
	private final MarkerOptions options;
	private View infoWindow;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public void remove() {
		hideInfoWindow();
		map.removeMarker(this);
	}

	public void showInfoWindow() {
		hideInfoWindow();
		infoWindow = map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) map.hideInfoWindow(infoWindow);
		infoWindow = null;
	}

	public boolean isInfoWindowShown() {
		return infoWindow != null;
	}
}
