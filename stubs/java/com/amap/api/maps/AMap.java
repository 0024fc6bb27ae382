// Stand-in for the AMap 3D map SDK's AMap: keeps the camera, markers, polygons and lines in fields and lists; no tiles.
package com.amap.api.maps;

import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polygon> polygons = new ArrayList<Polygon>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private OnMapClickListener clickListener;
	private InfoWindowAdapter infoAdapter;
	private LatLng target = new LatLng(39.90923, 116.397428);
	private float zoom = 10;

	AMap(MapView view) {
		this.view = view;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) target = update.target;
		if (!Float.isNaN(update.zoom)) zoom = update.zoom;
		view.invalidate();
	}

	// A tap at view pixel (x, y), on a flat projection of 256 * 2^zoom pixels per 360 degrees around the camera target.
	void tap(float x, float y) {
		double deg = 360 / (256 * Math.pow(2, zoom));
		if (clickListener != null) {
			clickListener.onMapClick(new LatLng(target.latitude - (y - view.getHeight() / 2f) * deg, target.longitude + (x - view.getWidth() / 2f) * deg));
		}
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		clickListener = l;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter a) {
		infoAdapter = a;
	}

	// The phone's own location is a device: not shown.
	public void setMyLocationStyle(MyLocationStyle style) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker m = new Marker(this, options);
		markers.add(m);
		return m;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon p = new Polygon(options);
		polygons.add(p);
		return p;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void clear() {
		for (Marker m : new ArrayList<Marker>(markers)) m.remove();
		polygons.clear();
		polylines.clear();
	}

	// Used by Marker. The info window is the adapter's view (or title and snippet) laid over the map.
	public View showInfoWindow(Marker m) {
		View v = infoAdapter != null ? infoAdapter.getInfoWindow(m) : null;
		if (v == null) {
			TextView t = new TextView(view.getContext());
			t.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
			v = t;
		}
		view.addView(v);
		return v;
	}

	public void hideInfoWindow(View infoWindow) {
		view.removeView(infoWindow);
	}

	public void removeMarker(Marker m) {
		markers.remove(m);
	}
}
