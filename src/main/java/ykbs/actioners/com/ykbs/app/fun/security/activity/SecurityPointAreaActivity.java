/*
 * Lets the user draw a child's safety area on an AMap map and upload it. When the intent carries a
 * latitude that parses to non-zero and a non-empty longitude, the map opens on the child's
 * converted position with a marker; otherwise it shows the device's own location. The top-bar
 * right button switches drawing on and off. While drawing, each map tap adds a vertex and a line
 * from the previous one. Switching off turns the vertices into a polygon and asks whether to
 * upload. Confirming posts them with the token and childId; success notifies observers and closes
 * the screen, and discarding clears the map back to the marker.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class SecurityPointAreaActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener, AsyncRequest, AMap.OnMapClickListener {

    /**
     * Tag for the upload request, checked in both network callbacks.
     */
    private static final String REQUEST_DATA = "request_data_save_area";
    private static final String REQUEST_DATA_MORE = "request_data_more";
    private static final int MSG_DATA_SUCCESS = 10;
    private static final int MSG_DATA_FAIL = 11;
    private static final int MSG_DATA_MORE_SUCCESS = 32;
    private static final int MSG_DATA_MORE_FAIL = 33;
    /**
     * The map view gets each activity lifecycle call forwarded to it in the overrides below, as
     * the AMap SDK requires.
     */
    private MapView mapView;
    private AMap aMap;
    /**
     * lat and lon hold the last tapped vertex. A 0 in either means no vertex yet, which is why the
     * discard paths and a new drawing reset both.
     */
    private double lat;
    private double lon;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    private MarkerOptions markerOption;
    /**
     * Child's position after Utils.convert, used for the marker and the final camera move; null
     * when the intent gave no usable position.
     */
    LatLng mLatLng;
    private Marker regeoMarker;
    String mChildName;
    /**
     * Vertices of the area being drawn, in tap order; the polygon and the uploaded lonlat string
     * both follow this order.
     */
    private ArrayList<LatLng> mLatLngArrayList = null;
    /**
     * True only while drawing is on, between the first and the second press of the right button.
     */
    private boolean isCanPoint = false;
    private Polygon polygon;
    /**
     * Child id taken from the intent and sent with the upload.
     */
    private String childId="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNeedSwipeBack = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_point_area_activity);
        mapView = (MapView) findViewById(R.id.map);
        // The map view must receive onCreate before init() asks it for the map.
        mapView.onCreate(savedInstanceState);
        init();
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
    public void onTopbarRightButtonSelected() {
        pointArea();
    }


    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("设置安全区域");
        topbar.setonTopbarNewLeftLayoutListener(this);
        topbar.setRightText("绘制");
        topbar.setOnTopbarNewRightButtonListener(this);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        Intent intent = this.getIntent();
        String latStr = intent.getStringExtra("lat");
        String lonStr = intent.getStringExtra("lon");
        mChildName = intent.getStringExtra("childName");
        childId= intent.getStringExtra("childId");
        if(!TextUtils.isEmpty(latStr)&&!TextUtils.isEmpty(lonStr)&&UtilityBase.parseFloat(latStr)!=0){
            Double latGet = UtilityBase.parseDouble(latStr);
            Double lonGet = UtilityBase.parseDouble(lonStr);
            LatLonPoint latLonPoint = new LatLonPoint(latGet, lonGet);
            // The camera is first centred on the raw coordinates at zoom 15, then moved to the
            // converted position, and changeLatLng keeps that zoom.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latGet, lonGet), 15));
            // Utils.convert is called with the "GPS" tag, and its result, not the raw intent
            // values, is where the marker is placed.
            mLatLng = Utils.convert(this,Utils.convertToLatLng(latLonPoint), "GPS");
            addMarkersToMap();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
        }else{
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(4);
            // The own-location fix is refreshed every 8000 ms.
            myLocationStyle.interval(8000);
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);
        }



        LogUtilBase.LogD("TAG", "接受传值lat：" + lat + "----lon:" + lon);
        // The vertex list is created before the map-click listener is set, so a tap can never
        // reach a null list.
        mLatLngArrayList = new ArrayList<LatLng>();
        aMap.setOnMapClickListener(this);
        // Shows the drawing instructions each time the screen opens.
        NormalDialogStyleTwo();
    }

    private void addMarkersToMap() {
        // Keeps at most one marker on the map; without the child's position there is none.
        if (mLatLng == null) {
            return;
        }
        // An old marker is removed first, so repeated calls do not stack markers.
        if (regeoMarker != null) {
            regeoMarker.remove();
        }
        // Hue 210 sets the marker colour, and the title shows the child's name in the info window
        // opened just after.
        markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(210.0F))
                .title(mChildName).position(mLatLng).draggable(true);
        regeoMarker = aMap.addMarker(markerOption);
        regeoMarker.showInfoWindow();
    }

    private void showDiolog() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("操作说明")
                .setMessage("请先单击屏幕右上方的绘制按钮，然后在地图上用点击的方法画出安全区域范围，绘制完毕后点击停止完成操作")
                .setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtilBase.LogD("TAG", "setNegativeButton值lat：" + lat + "----lon:" + lon);
                    }
                }).setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.app_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).create(null).show();
    }

    private void NormalDialogStyleTwo() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("请先单击屏幕右上方的绘制按钮，然后在地图上用点击的方法画出安全区域范围，绘制完毕后点击停止完成操作")
                .style(1)
                .titleTextSize(23)
                .title("操作说明")
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        // Both buttons only close the instructions dialog.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                });
    }

    private void pointArea() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        // On the second press the collected taps become a polygon and the upload prompt appears.
        // Taps after that are ignored until drawing is switched on again, with no vertices.
        if (isCanPoint) {
            topbar.setRightText("绘制");
            setSecurityArea();
            isCanPoint = false;
        } else {
            isCanPoint = true;
            mLatLngArrayList.clear();
            lat = 0;
            lon = 0;
            topbar.setRightText("停止");
        }
    }


    private void setSecurityArea() {
        //绘制区域
        PolygonOptions pOption = new PolygonOptions();
        for (int i = 0; i < mLatLngArrayList.size(); i++) {
            pOption.add(mLatLngArrayList.get(i));
        }
        // The polygon joins the vertices in tap order and closes the shape back to the first one.
        // Stroke and fill use the same translucent colour. The tap lines drawn earlier stay on the
        // map under it.
        polygon = aMap.addPolygon(pOption.strokeWidth(4)
                .strokeColor(Color.argb(50, 26, 201, 27))
                .fillColor(Color.argb(50, 26, 201, 27)));
        NormalDialogIsUpload();
    }

    private void sendNewAreaDialog() {
        MyDialog myDialog = new MyDialog(this);
        myDialog.setTitle("操作说明")
                .setMessage("确定上传安全区域范围？")
                .setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLatLngArrayList.clear();
                        lat = 0;
                        lon = 0;
                        aMap.clear();
                        addMarkersToMap();
                    }
                }).setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.app_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        request();
                    }
                }).create(null).show();
    }

    private void NormalDialogIsUpload() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.content("是否确定上传安全区域？")
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        // The first listener discards the drawing and the second uploads it.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mLatLngArrayList.clear();
                        lat = 0;
                        lon = 0;
                        // clear() removes the polygon, the tap lines and the child marker, so
                        // addMarkersToMap is called to put the marker back.
                        aMap.clear();
                        addMarkersToMap();
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // The vertex list is left intact here because request() reads it to build
                        // the upload.
                        request();
                        dialog.dismiss();
                    }
                });
    }

    private void request() {
        Map<String, Object> map = new HashMap<String, Object>();
        final String url = Setting.getSetSecurityAreaUrl();
        // "lon,lat" pairs joined by '-'
        String lonlat = "";
        // For example, vertices (lat 30.1, lon 120.2) then (lat 30.3, lon 120.4) give
        // "120.2,30.1-120.4,30.3", because only the last pair has no trailing '-'.
        for (int i = 0; i < mLatLngArrayList.size(); i++) {
            if (i == (mLatLngArrayList.size() - 1)) {
                lonlat += String.valueOf(mLatLngArrayList.get(i).longitude) + "," + String.valueOf(mLatLngArrayList.get(i).latitude);

            } else {
                lonlat += String.valueOf(mLatLngArrayList.get(i).longitude) + "," + String.valueOf(mLatLngArrayList.get(i).latitude) + "-";
            }
        }
        // The request carries the login token and the child id together with the vertex string.
        map.put("token", MyApplication.getInstance().getLoginInfo().token);
        map.put("childId", childId);
        map.put("lonlat", lonlat);
        ApiClient.http_post_main(url, map, null, this, REQUEST_DATA, false, false, true);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Double latTouch = latLng.latitude;
        Double lonTouch = latLng.longitude;
        if (isCanPoint) {
            LatLng A = new LatLng(lat, lon);
            LatLng B = new LatLng(latTouch, lonTouch);
            // The first tap of a drawing has no previous vertex, because lat and lon were reset to
            // 0, so it draws no line. Taps P1, P2 and P3 draw P1-P2 and P2-P3, and the polygon
            // later adds the closing edge.
            if (lat != 0 && lon != 0) {
                aMap.addPolyline((new PolylineOptions())
                        .add(A, B).width(10).color(Color.argb(100, 65, 138, 236)));
            }
            lat = latTouch;
            lon = lonTouch;
            mLatLngArrayList.add(B);
        }
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // The reply body is not read, so any completed upload counts as added. Observers
        // registered for NOTIFY_SECURITY_POINTA_AREA are notified before the screen closes.
        if (object.equals(REQUEST_DATA)) {
            UIHelper.showToast(this, "添加成功！");
            ObserverManager.getInstance().notify(ObserverConst.NOTIFY_SECURITY_POINTA_AREA, null, "");
            finish(true);
        }
    }

    @Override
    public void RequestError(Object object, int code, String msg) {
        if (object.equals(REQUEST_DATA)) {
            // The server's "msg" is shown, as on the sibling screens.
            String text = msg;
            try {
                // optString falls back to the raw text when there is no "msg" key, and the catch
                // keeps the raw text when it is not JSON. So {"msg":"x"} shows "x", and a plain
                // "timeout" shows "timeout".
                text = new JSONObject(msg).optString("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UIHelper.showToast(this, text);
        }
    }
}
