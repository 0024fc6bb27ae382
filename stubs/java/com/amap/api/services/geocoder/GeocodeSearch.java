// Stand-in for the AMap search SDK's GeocodeSearch: no geocoding service; the address is the formatted "lat,lon".
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GeocodeSearch {
	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener l) {
		listener = l;
	}

	// Answers on the main thread with code 1000 (success).
	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult r = new RegeocodeResult(new RegeocodeAddress(query.point.getLatitude() + "," + query.point.getLongitude()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onRegeocodeSearched(r, 1000);
			}
		});
	}
}
