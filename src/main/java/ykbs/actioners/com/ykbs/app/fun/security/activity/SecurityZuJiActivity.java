/*
 * Shows the watch's reported positions on an AMap map: onCreate posts the watch code and token to
 * the footprint URL, and RequestComplete draws the points as one polyline, lists each point's time
 * and raw coordinates, and puts a marker titled with the child's name on the last point. The
 * MapView needs the activity's lifecycle calls, which the overrides forward to it. With no data,
 * the no-data layout is shown and nothing is drawn.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityZuJIList;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityZuJiDataList;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * Footprints: the positions the watch reported, oldest first, as a line on the map and a list of times.
 * wdata is the latitude and ndata the longitude (GPS).
 */
public class SecurityZuJiActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	/**
	 * Tag passed with the request and checked in both callbacks, so responses for other tags are
	 * ignored.
	 */
	private static final String REQUEST_DATA = "request_data_zuji";

	private MapView mapView;
	private AMap aMap;
	private ArrayAdapter<String> mDataAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is already false when the base activity's onCreate runs.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_zuji_activity);
		mapView = (MapView) findViewById(R.id.map);
		// MapView must receive onCreate with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Zoom level 15; the later camera move changes only the centre, so this zoom is kept.
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("足迹");
		topbar.setonTopbarNewLeftLayoutListener(this);
		mDataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.dataListView)).setAdapter(mDataAdapter);

		// The login info supplies both the watch whose track is fetched and the token sent with
		// it.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
		map.put("token", MyApplication.getInstance().getLoginInfo().token);
		showProgressDialog();
		ApiClient.http_post_main(Setting.getZuJiMsgUrl(), map, null, this, REQUEST_DATA, false, false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public void RequestComplete(Object tag, Object data) {
		if (!REQUEST_DATA.equals(tag)) {
			return;
		}
		// The dialog is hidden before parsing, so it also closes on an empty or unparsable reply.
		hideProgressDialog();
		BeanSecurityZuJIList bean = BeanSecurityZuJIList.parseBody((String) data);
		// A null bean, missing list or empty list all show the no-data layout.
		if (bean == null || bean.deviceData == null || bean.deviceData.isEmpty()) {
			findViewById(R.id.noDataLayout).setVisibility(View.VISIBLE);
			return;
		}
		// 10px wide, blue at alpha 200 so the map shows through a little.
		PolylineOptions line = new PolylineOptions().width(10).color(Color.argb(200, 65, 138, 236));
		LatLng last = null;
		for (BeanSecurityZuJiDataList point : bean.deviceData) {
			// wdata is passed as latitude and ndata as longitude to Utils.convert with source
			// "GPS" before it is drawn; a point's order in the list is its order on the line.
			last = Utils.convert(this, new LatLng(UtilityBase.parseDouble(point.wdata), UtilityBase.parseDouble(point.ndata)), "GPS");
			line.add(last);
			// The list row shows the raw strings, not the converted point, e.g. "date time
			// lat,lng".
			mDataAdapter.add(point.upDate + " " + point.upTime + "  " + point.wdata + "," + point.ndata);
		}
		aMap.addPolyline(line);
		// last is never null here because the list was checked as non-empty; hue 210 tints the
		// default marker.
		aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(210.0F))
				.title(MyApplication.getInstance().getLoginInfo().childName).position(last));
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(last));
	}

	@Override
	public void RequestError(Object tag, int code, String msg) {
		if (REQUEST_DATA.equals(tag)) {
			hideProgressDialog();
			try {
				// The error text is read as JSON and its "msg" field shown; text that isn't JSON
				// only logs a stack trace, with no toast.
				UIHelper.showToast(this, new JSONObject(msg).optString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
