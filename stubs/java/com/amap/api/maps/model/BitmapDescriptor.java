// Stand-in for the AMap SDK's BitmapDescriptor: the marker icon (a hue only).
package com.amap.api.maps.model;

public class BitmapDescriptor {
	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
