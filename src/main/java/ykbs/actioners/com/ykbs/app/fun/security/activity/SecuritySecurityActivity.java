/*
 * Shows a map and child list for the logged-in watch and checks whether the watch's latest
 * position is inside the default child's safe area. request(1) fetches the children with their
 * areas; the handler fills the list and draws the default child's polygon. A runnable polls
 * request(2) every 10 seconds; each position starts an async reverse geocode, and
 * onRegeocodeSearched places the marker, tests it against the polygon and sends request(3) when
 * outside. Network callbacks are turned into mHandler messages, and the fields lat, lon, polygon
 * and addressName carry state between these callbacks.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;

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
import ykbs.actioners.com.ykbs.app.fun.security.adapter.AdapterSecurityWatch;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanGetAreaList;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanGetPosition;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanGetPositionList;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 安全监控页面
 */

public class SecuritySecurityActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest, AMap.OnMapClickListener, AMap.InfoWindowAdapter, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener,Observer {

	/**
	 * Request tags passed to ApiClient and matched again in RequestComplete and RequestError to
	 * tell responses apart.
	 */
	private static final String REQUEST_DATA = "request_data_area";
	private static final String REQUEST_DATA_PUSH_MSG = "request_data_push_msg";
	private static final String REQUEST_DATA_MORE = "request_data_more_position";
	
	/**
	 * Result of the last containment test, written by IsInSecurityArea before the adapter is told
	 * to redraw.
	 */
	public boolean mIsInSecurityArea;
	
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	private static final int MSG_DATA_MORE_SUCCESS =32 ;
	private static final int MSG_DATA_MORE_FAIL = 33;
	private static final int MSG_DATA_PUSH_SUCCESS = 35;
	private static final int MSG_DATA_PUSH_FAIL = 36;
	
	private ArrayList<BeanGetAreaList> mDataArrayList = null;
	private ListView  mDataListView = null;
	private AdapterSecurityWatch mDataAdapter = null;
	/**
	 * Children parsed from the position-data response; cleared and refilled on every
	 * MSG_DATA_SUCCESS and shared by the adapter and setDefultUpMapList.
	 */
	private ArrayList<BeanGetPositionList> mDataArrayListWatch = null;

	private AMap aMap;
	private MapView mapView;
	MyLocationStyle myLocationStyle;
	private GeocodeSearch geocoderSearch;
	private String addressName;   //地址
	private Marker regeoMarker;
	private MarkerOptions markerOption;
	/**
	 * Stays null until setDefultUpMapList first runs, so containment tests before then count as
	 * outside.
	 */
	private Polygon polygon;
	public String mWatchCode = "";
	/**
	 * Last polled watch position as strings; lat and lon are only replaced when both values in a
	 * response are non-empty.
	 */
	private String lat;
	private String lon;
	private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
	public boolean mIsWork;  //判断手表是否在工作
	
	/**
	 * Created on the main thread during construction, so the network callbacks' messages and all
	 * list and map updates run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				// Cleared before refilling so repeated loads, such as after notify, do not
				// duplicate rows; a null bean leaves the list empty.
				mDataArrayListWatch.clear();
				
				BeanGetPosition data = (BeanGetPosition)msg.obj;
				if(data != null) {
					mDataArrayListWatch.addAll(data.childList);
				}
				String childLat1 = "";
				String childLon1 = "";
				String defChildId = "";
				// The loop does not stop at the first match, so with several children marked "1"
				// the last one decides flag, its coordinates and defChildId.
				boolean flag = false;
 				for (int i = 0; i < mDataArrayListWatch.size(); i++) {
 					if(mDataArrayListWatch.get(i).childDef.equals("1")){   //默认手表子女信息
 						if (mDataArrayListWatch.get(i).childLocation != null && mDataArrayListWatch.get(i).childLocation.size() > 0) {   //获取手表定位
							childLat1 =	mDataArrayListWatch.get(i).childLocation.get(0).childLat;
							childLon1 = mDataArrayListWatch.get(i).childLocation.get(0).childLon;
							flag = true;
							defChildId = mDataArrayListWatch.get(i).childId;
						}else {
							flag = false;
						}
 					}
				}
				
				// A new adapter is built on each load instead of notifying the old one, so it
				// always wraps the freshly filled list.
				mDataAdapter = new AdapterSecurityWatch(SecuritySecurityActivity.this, mDataArrayListWatch);
				mDataListView.setAdapter(mDataAdapter);
 				
				if (flag) {
					// The area is drawn for the default child the loop found.
					setDefultUpMapList(defChildId, childLat1, childLon1); //默认点在地图
				}
								
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				break;
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
 				
				// Expects a body like {"results":{"childLat":..,"childLon":..}}; a missing
				// "results" object throws and is only logged, leaving lat, lon and mIsWork
				// unchanged.
				try { 
					JSONObject jobj = new JSONObject((String) msg.obj); 
				    JSONObject results = jobj.getJSONObject("results");  
					String childLat = results.optString("childLat");
					String childLon = results.optString("childLon");
					
					if (!TextUtils.isEmpty(childLat) && !TextUtils.isEmpty(childLon)) {
						lat = childLat;
						lon = childLon;
						
						// Reverse geocoding is async; the marker and the area check happen later
						// in onRegeocodeSearched.
						getAddress(lat,lon);
						mIsWork = true;
					}else {
						mIsWork = false;
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			case MSG_DATA_MORE_FAIL:
				hideProgressDialog();
				break;	
				
			default:
				hideProgressDialog();
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the value is already in place while the base class's
		// onCreate runs.
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_security_acitivity);
		
		mapView = (MapView) findViewById(R.id.map);
		// The map view must get its onCreate call with the saved state before init() calls getMap
		// on it.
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
		// Unregistering stops notify from firing request(1) on a finished activity.
		ObserverManager.getInstance().removeObserver(this);
		super.onDestroy();
		mapView.onDestroy();
		
 		// Without this, the runnable would keep reposting itself every 10 seconds after the screen
 		// is gone.
 		mHandler.removeCallbacks(runnable);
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

	/**
	 * Order matters: the map must exist before the location style and listeners are set, and
	 * geocoderSearch must exist before the first poll reaches getAddress.
	 */
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("安全区域");
		topbar.setonTopbarNewLeftLayoutListener(this);

		mDataArrayListWatch = new ArrayList<BeanGetPositionList>();
		mDataListView = (ListView) findViewById(R.id.dataListView);
		mDataListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		aMap.setOnMapClickListener(this);
		myLocationStyle = new MyLocationStyle();
		showBlue();
		aMap.setInfoWindowAdapter(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		mDataArrayList = new ArrayList<BeanGetAreaList>();  //POI列表列表
		mWatchCode = MyApplication.getInstance().getLoginInfo().watchCode; //手表编码
		
		// The first poll runs after 1 second while request(1) goes out at once, so a position can
		// arrive before the area polygon has been drawn.
		mHandler.postDelayed(runnable, 1000); 
		request(1);
		
		ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_SECURITY_POINTA_AREA, this);
	}
	
	/*** 定时更新手表位置**/
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			request(2);
			mHandler.postDelayed(this, 10000);
		}
	};
	
	private void showBlue() {
		
		//初始化定位蓝点样式类
		myLocationStyle.myLocationType(4);//连续定位、且将视角移动到地图中心点，定位点依照设备方向旋转，并且会跟随设备移动。
		// The device's own location updates every 10,000 ms.
		myLocationStyle.interval(10000); 
		
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationEnabled(true);

	}
	
	/**
	 * Keeps a single position marker by removing the previous one first; showInfoWindow calls
	 * getInfoWindow, which renders addressName, so the address must be set before this is called.
	 */
	private void addMarkersToMap(LatLng latLng) {
		if(regeoMarker != null){
			regeoMarker.remove();  //先去除掉地图上的Marker点
		}
		markerOption = new MarkerOptions().icon(BitmapDescriptorFactory  //填充在地图上的Marker点
		.defaultMarker(210.0F)).title("标题")
		.position(latLng).snippet("详细信息").draggable(true);
		regeoMarker = aMap.addMarker(markerOption);
		regeoMarker.showInfoWindow();    //在地图上自动弹出标注框
		
	}

	/**
	 * Only flag 1 shows a progress dialog; responses for flag 3 are not matched by RequestComplete
	 * or RequestError, which only check the other two tags.
	 */
	private void request(int flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		String url = "";
		String requestStr = "";
		
		//flag=1请求地理位置, 2=请求下次最新位置，3=推送报警信息
		if(flag == 1){
			url = Setting.getSecurityPositionDataUrl();
			requestStr = REQUEST_DATA;
			map.put("deviceNum", MyApplication.getInstance().getLoginInfo().watchCode);
			showProgressDialog();
		}else if (flag == 2) {
			url = Setting.getSecurityPositionNOwDataUrl();
			requestStr = REQUEST_DATA_MORE;
			map.put("watchId", mWatchCode);
		}else if (flag == 3) {
			requestStr = REQUEST_DATA_PUSH_MSG;
			url = Setting.getSecurityPushAlertMsgUrl();
			
 			map.put("deviceId", mWatchCode);
		}
		// The login token is sent with every kind of request.
		map.put("token", MyApplication.getInstance().getLoginInfo().token);
 		ApiClient.http_post(url, map, null, this, requestStr, false, false,true);
	}

	private void setUpMapList() {
	}
	
	/** 默认地点**/
	public void setDefultUpMapList(String childId, String lat, String lon) {
		PolygonOptions pOption = new PolygonOptions();
		
		aMap.clear();
		for (int i = 0; i < mDataArrayListWatch.size(); i++) {
			if (mDataArrayListWatch.get(i).childId.equals(childId)) {
				for (int j = 0; j < mDataArrayListWatch.get(i).childArea.size(); j++) {
					LatLng latLng = new LatLng( UtilityBase.parseDouble(mDataArrayListWatch.get(i).childArea.get(j).lat),
							UtilityBase.parseDouble(mDataArrayListWatch.get(i).childArea.get(j).lon));
					pOption.add(latLng);
				}
			}
		}
		// Stroke and fill use the same green at alpha 50 of 255, so the area stays translucent
		// over the map.
		polygon = aMap.addPolygon(pOption.strokeWidth(4)
				.strokeColor(Color.argb(50, 26, 201, 27)).fillColor(Color.argb(50, 26, 201, 27)));
	
	}
	
	//判断是否在安全区域内
	private boolean IsInSecurityArea(LatLng latLng){
		// No area drawn yet (no default child with a location) counts as outside.
		boolean flag = polygon != null && polygon.contains(latLng);
		
		mIsInSecurityArea = flag;
		
		if (mDataAdapter != null) mDataAdapter.notifyDataSetChanged();
		 
		return flag;
	}
	
	/** 拨打电话**/
	private void NormalDialogCustomAttr() {
		final NormalDialog dialog = new NormalDialog(this);
		final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_editext_two_item, null);
		dialog.isTitleShow(false)//
		.cornerRadius(5)//
		.content("拨打电话联系孩子?")//
		.contentGravity(Gravity.CENTER)//
		.dividerColor(Color.parseColor("#222222"))//
		.btnTextSize(15.5f, 15.5f)//
		.btnPressColor(Color.parseColor("#E3E3E3"))//
		.widthScale(0.85f)//
		.showAnim(bas_in)//
		.dismissAnim(bas_out)//
		.show();
		dialog.setContentView(textEntryView);
		EditText  sosNum1EditText =  (EditText) textEntryView.findViewById(R.id.num1EditText);
		String phone =  sosNum1EditText.getText().toString().trim();
		LogUtilBase.LogD("TAG", "拨打的手机号："+"--------->"+phone);
		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						textEntryView.setVisibility(View.GONE);
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						textEntryView.setVisibility(View.GONE);
					}
				});
	}
	
	//根据经纬度转换地址
	public void getAddress(String childLat,String childLon){
		if (TextUtils.isEmpty(childLat) || TextUtils.isEmpty(childLon)) {
			return;
		}
		LatLonPoint latLonPoint = new LatLonPoint(UtilityBase.parseDouble(childLat), UtilityBase.parseDouble(childLon));
		LogUtilBase.LogD("TAG", "经纬度===>lat"+this.lat+"----------"+this.lon);
        //latLonPoint 经纬度
        //200f 精度
        //"gps" 坐标系
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200f,"gps");
        // The answer arrives in onRegeocodeSearched, which rebuilds the point from the lat and lon
        // fields rather than from these parameters.
        geocoderSearch.getFromLocationAsyn(query);
 
	}
	
	/**
	 * Fills the info window and routes clicks on its close icon and address text to onClick.
	 */
	private void render(Marker marker, View view) {
		ImageView cancleView = (ImageView) view.findViewById(R.id.cancleView);
		cancleView.setOnClickListener(this);
		TextView  positionTextView = (TextView) view.findViewById(R.id.positionTextView);
		
		//icon的引入  
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.security_phone_icon);  
        ImageSpan imgSpan = new ImageSpan(this, bitmap);      
        SpannableString spanString = new SpannableString("icon");    
        // The ImageSpan replaces all four characters of "icon" (indices 0 to 4), so the appended
        // text shows as the phone bitmap after the address and a space.
        spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		positionTextView.setOnClickListener(this);
		positionTextView.setText(addressName+" ");
		positionTextView.append(spanString);
		
	}
	
	@Override
    public View getInfoWindow(Marker marker) {
         // A fresh view is inflated on every call, so each time the window opens it shows the
         // current addressName.
         View view = null;
         if (view == null) {
              view = LayoutInflater.from(
                   this).inflate(R.layout.security_info_window, null);
          }
         render(marker, view);
         return view;
    }
 
    @Override
    public View getInfoContents(Marker marker) {
         return null;
    }
	 

	/**
	 * Tapping the address opens a dialog whose number field feeds callPhone; the area button opens
	 * SecurityPointAreaActivity with the last polled lat and lon, which are null before the first
	 * position arrives.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancleView:
			regeoMarker.hideInfoWindow(); //隐藏显示AMap中使用的点的InfoWindow窗口
			break;
		case R.id.positionTextView:
			AlertDialog.Builder builder = new AlertDialog.Builder(SecuritySecurityActivity.this,R.style.customDialogBack);
	        //导入布局  
	        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog_editext_two_item, null);  
	        builder.setView(textEntryView);  
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){  
	            public void onClick(DialogInterface dialog, int whichButton){  //单机确定按钮做操作  
	            	EditText  sosNum1EditText =  (EditText) textEntryView.findViewById(R.id.num1EditText);
	        		String phone =  sosNum1EditText.getText().toString().trim();
	        		LogUtilBase.LogD("TAG", "拨打的手机号："+"--------->"+phone);
	        		// The trimmed text is passed on even when empty, which produces the URI
	        		// "tel:".
	        		callPhone(phone);                  
	            }  
	        });  
	        //取消按钮  
	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){  
	            public void onClick(DialogInterface dialog, int whichButton){ }  
	        });  
	              
	        //显示  
	        builder.create().show();  
	        
			break;	
		case R.id.pointAreaImageView:
			Intent intent = new Intent(this, SecurityPointAreaActivity.class);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			this.startActivity(intent, true);
			break;	

		default:
			break;
		}
	}
	
	/**
	 * Asks for CALL_PHONE through PermissionUtil and only places the call in the granted callback;
	 * the rationale path shows a tip and opens the settings screen instead.
	 */
	private void callPhone(String phone) {
		PermissionUtil.getInstance().request(this, new String[]{  
                "android.permission.CALL_PHONE"
        }, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
            	UtilityBase.closeSoftInput(SecuritySecurityActivity.this);
        		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));  
        		SecuritySecurityActivity.this.startActivity(intent, true);
              }

            @Override
            public void onPermissionGranted(String... permission) {
                if (permission != null && permission.length == 0) {
                }
            }

            @Override
            public void onPermissionDenied(String... permission) {
            }

            @Override
            public void onRationalShow(String... permission) {
                if (permission != null) {
                    UIHelper.showToast(SecuritySecurityActivity.this, R.string.permission_tip);
                    PermissionUtil.openSettingActivity(SecuritySecurityActivity.this);
                }
            }
        });
	}

    /**
     * 逆地理编码回调 
     **/
	@Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {//解析result获取地址描述信息
		LatLonPoint latLonPoint = new LatLonPoint(UtilityBase.parseDouble(lat), UtilityBase.parseDouble(lon));
		// The progress dialog is hidden whatever the result code, so a failed lookup does not
		// leave it showing.
		hideProgressDialog();
        // Only result code 1000 with a non-null formatted address leads to a marker, camera move
        // and area check; any other result is dropped without a message.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                  && result.getRegeocodeAddress().getFormatAddress() != null) {
                 // Set before addMarkersToMap because showing the info window renders addressName.
                 addressName = result.getRegeocodeAddress().getFormatAddress()+"附近"; 
                 
                //定位点
    			LatLng latLng = Utils.convert(SecuritySecurityActivity.this, Utils.convertToLatLng(latLonPoint),"GPS");
    			addMarkersToMap(latLng);   //涂上Marker点
    			aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));   //转换地图中心点
                 
                LogUtilBase.LogD("TAG", "逆地理编码回调===>"+this.addressName+"----------"+this.lon);	
 
                
                //判断是否在安全区域内
                boolean flag = IsInSecurityArea(latLng);
                
                // This runs on every poll that lands outside the area, so an alert request can be
                // sent as often as every 10 seconds.
                if (!flag) {  //在安全区域外
                	//推送消息,用于首页显示
                	this.request(3);
				}
            }
       }
 
   }
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
		
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A map tap only hides an open info window; it does not move or add the marker.
		if(regeoMarker != null && regeoMarker.isInfoWindowShown()){   //判断隐藏显示AMap中使用的点的InfoWindow窗口是否已经显示
			regeoMarker.hideInfoWindow(); 
		}

	}
	
	/**
	 * Area data is parsed here before posting, while the position body is passed on as a raw
	 * string and parsed in the handler.
	 */
	@Override
	public void RequestComplete(Object tag, Object result) {
		if(tag.equals(REQUEST_DATA)) {
			BeanGetPosition beanGetPosition = BeanGetPosition.parseBody((String)result);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = beanGetPosition;
			mHandler.sendMessage(msg);
		}else if(tag.equals(REQUEST_DATA_MORE)){
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

	}

	@Override
	public void RequestError(Object tag, int statusCode, String responseStr) {
		// Failures only hide the progress dialog; polling goes on and the previous position stays
		// in place.
		if(tag.equals(REQUEST_DATA)){
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		}else if(tag.equals(REQUEST_DATA_MORE)){
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}

	@Override
	public void notify(String name, Object arg0, Object arg1) {
		// A change to the safe area triggers a full reload, which rebuilds the list and redraws
		// the polygon through MSG_DATA_SUCCESS.
		if(name.equals(ObserverConst.NOTIFY_SECURITY_POINTA_AREA)){
			LogUtilBase.LogD("TAG", "孩子信息修改");
			request(1);
		}

	}

}
