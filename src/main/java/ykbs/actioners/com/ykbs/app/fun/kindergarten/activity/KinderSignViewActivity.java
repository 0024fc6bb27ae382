/*
 * Shows a child's monthly sign-in calendar and lets the user sign in for today with the device's
 * location. init loads the month through request(true) and starts getMyLocation, which fills mLat
 * and mLon through showLocation. Both the sign button and the calendar's today cell call
 * signToday, which posts those coordinates through request(false). Network results come back in
 * RequestComplete or RequestError, keyed by the REQUEST_DATA tags, and become mHandler messages
 * that update the views. mDataArrayList, mStatu and data carry state from a load into onReady's
 * calendar, and isChangeDayBg stops the reload after a sign-in from rebuilding it.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.signview.ResolutionUtil;
import ykbs.actioners.com.app.utils.signview.SignAdapter;
import ykbs.actioners.com.app.utils.signview.SignEntity;
import ykbs.actioners.com.app.utils.signview.SignView;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderSignDatasList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderSignList;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 园所签到
 */
@SuppressLint("ClickableViewAccessibility")
public class KinderSignViewActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest{

	/**
	 * Per-day records from the last load, in server order; onReady treats position i as day i+1 of
	 * the month.
	 */
	private ArrayList<BeanKinderSignDatasList> mDataArrayList=null;
	
	/**
	 * Today's status code from the server. onReady reads "0", "1", "2", "5" and "6"; any other
	 * value leaves today's cell and the button unchanged.
	 */
	private String mStatu;
	
	/**
	 * Handler message codes: the first pair reports the calendar load, and the MORE pair reports
	 * the sign-in save.
	 */
	private static final int MSG_DATA_SUCCESS = 0x46;
	private static final int MSG_DATA_FAIL = 0x47;
	private static final int MSG_DATA_MORE_SUCCESS = 0x48;
	private static final int MSG_DATA_MORE_FAIL = 0x49;

	/**
	 * Tags passed to ApiClient and compared in RequestComplete and RequestError to tell the load
	 * apart from the save.
	 */
	private static final String REQUEST_DATA = "request_data_sign";
	private static final String REQUEST_DATA_MORE = "request_data_more_sign";

	private SignView signView;
	/**
	 * Calendar cells built by onReady, one per entry of mDataArrayList; the save-success branch
	 * edits them in place.
	 */
	private List<SignEntity> data;
	/**
	 * Set after a successful sign-in so the reload that follows keeps the locally marked cell
	 * instead of rebuilding the calendar.
	 */
	private boolean isChangeDayBg=false;
	
	private Button mBtnSign;
	
	private LocationManager locationManager;//定位服务
    private String locationProvider;//提供者
    
    /**
     * Converted coordinates as strings, empty until the first fix; request(false) refuses to post
     * while either one is empty.
     */
    private String mLat="";
	private String mLon="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kindergarten_activity);
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
        // Updates were registered on locationListener in getMyLocation; the same listener is
        // removed here behind the permission check the framework call requires.
        if(locationManager != null){//销毁时关闭定位服务
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.removeUpdates(locationListener);
            }
        }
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
	 * 初始化
	 */
	private void init(){
		CustomTopBarNew topbar=(CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("签到");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		mDataArrayList=new ArrayList<BeanKinderSignDatasList>();
		

		signView = (SignView) findViewById(R.id.activity_main_cv);
		mBtnSign=(Button) findViewById(R.id.kinder_sign_btn);

		if (signView != null) {
			signView.setOnTodayClickListener(onTodayClickListener);
		}
		
		if (mBtnSign != null) {
			mBtnSign.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					signToday();
				}
			});
		}
		
		ResolutionUtil resolutionUtil=ResolutionUtil.getInstance();
		LinearLayout.LayoutParams lp_img_1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_img_1.gravity = Gravity.CENTER_HORIZONTAL;
		lp_img_1.topMargin = resolutionUtil.formatVertical(40);
		
		LinearLayout.LayoutParams lp_tv=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_tv.gravity = Gravity.CENTER_HORIZONTAL;
		lp_tv.topMargin = resolutionUtil.formatVertical(40);
		
		LinearLayout.LayoutParams lp_img_2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resolutionUtil.formatVertical(130));
		lp_img_2.topMargin = resolutionUtil.formatVertical(54);
		
		LinearLayout.LayoutParams lp_tv_1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_tv_1.gravity = Gravity.CENTER_VERTICAL;
		lp_tv_1.leftMargin = resolutionUtil.formatHorizontal(43);
		
		LinearLayout.LayoutParams lp_tv_2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp_tv_2.gravity = Gravity.CENTER_VERTICAL;
		lp_tv_2.leftMargin = resolutionUtil.formatHorizontal(44);
		
		// The calendar's height comes from resolutionUtil.formatVertical(818), the same scaling
		// used for the margins above.
		LinearLayout.LayoutParams lp_report_txt=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resolutionUtil.formatVertical(818));
		signView.setLayoutParams(lp_report_txt);
		
		LinearLayout.LayoutParams lp_bt_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resolutionUtil.formatVertical(142));
		lp_bt_1.topMargin=resolutionUtil.formatVertical(111);
		lp_bt_1.leftMargin=resolutionUtil.formatHorizontal(42);
		lp_bt_1.rightMargin=resolutionUtil.formatHorizontal(42);
		
		// The month is loaded before location lookup starts; signing in does not wait for this
		// load, only for mLat and mLon.
		request(true);
		getMyLocation();
	}

    /**
     * Asks for coarse location, then picks a provider, seeds the coordinates from the last known
     * fix and subscribes locationListener to later fixes. request(false) calls it again while the
     * coordinates are still empty, which repeats the provider choice and the subscription.
     */
    private void getMyLocation(){
        PermissionUtil permissionUtil = PermissionUtil.getInstance();
        permissionUtil.request(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionResultCallBack() {
            /**
             * 应该在此回调中执行操作
             */
            @Override
            public void onPermissionGranted() {//权限许可执行此方法
                // Kept in a field so onDestroy can remove the updates registered below.
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                //获取所有可用的位置提供器
                List<String> providers = locationManager.getProviders(true);

                // GPS is preferred over network, but only where fine location is held (approximate location alone
                // uses network). With neither, location is never requested and the sign-in stays blocked by the
                // empty-coordinate check.
                if (providers.contains(LocationManager.GPS_PROVIDER) && ActivityCompat.checkSelfPermission(KinderSignViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    //如果是GPS
                    locationProvider = LocationManager.GPS_PROVIDER;
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    //如果是Network
                    locationProvider = LocationManager.NETWORK_PROVIDER;
                }else{//没有可用的位置提供器
                   UIHelper.showToast(KinderSignViewActivity.this, "未打开GPS定位");
                   return;
                }

                // A cached fix, if there is one, fills mLat and mLon at once, so a sign-in is
                // possible before the first update arrives.
                Location location = locationManager.getLastKnownLocation(locationProvider);
                if (location != null) {
                    //不为空,显示地理位置经纬度
                    showLocation(location);
                    LogUtilBase.LogD("TAG","不为空,显示地理位置经纬度："+location);
                }

                // requestLocationUpdates needs a granted location permission. Updates come at most
                // every 3000 ms and only after a move of at least 1 metre.
                if (ActivityCompat.checkSelfPermission(KinderSignViewActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(KinderSignViewActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    //监视地理位置变化
                    locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
                }
            }

            @Override
            public void onPermissionGranted(String... permissions) {
                if(permissions!=null&&permissions.length==0){
                }
            }

            @Override
            public void onPermissionDenied(String... permissions) {
            }

            /**
             * 提示并打开设置页
             * @param permissions
             */
            @Override
            public void onRationalShow(String... permissions) {
                if(permissions!=null){
                    UIHelper.showToast(KinderSignViewActivity.this,R.string.permission_tip);
                    PermissionUtil.openSettingActivity(KinderSignViewActivity.this);
                }
            }
        });

    }

    //定位时回调的方法
    LocationListener locationListener = new LocationListener() {
        // Each new fix overwrites mLat and mLon through showLocation; the other three callbacks do
        // nothing.
        @Override
        public void onLocationChanged(Location location) {
            //如果位置发生变化,重新显示地理位置经纬度
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Treats the fix as GPS coordinates and converts them with the Baidu CoordinateConverter, so
     * mLat and mLon hold the converted latitude and longitude that request(false) sends as lat and
     * lng.
     */
    private void showLocation(Location location){
        String locationStr = "维度：" + location.getLatitude() + "\n"
                + "经度：" + location.getLongitude();
        //将gps坐标转百度坐标

        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // desLatLng待转换坐标
        LatLng desLatLng = new LatLng(location.getLatitude(),location.getLongitude());

        converter.coord(desLatLng);
        LatLng resultLatLng = converter.convert();
        mLat=String.valueOf(resultLatLng.latitude);
        mLon=String.valueOf(resultLatLng.longitude);
        LogUtilBase.LogD("TAG","如果位置发生变化,重新显示："+resultLatLng+"mLat:"+mLat+"mLon:"+mLon);
    }

	/**
	 * 请求接口
	 */
	private void request(boolean isLoad){
		Map<String, Object> map=new HashMap<String, Object>();
		
		String url;
		String requestStr;
		// With isLoad true, the month's records are loaded using only childId. With false, today's
		// sign-in is saved with childId, tenantId and the current coordinates.
		if (isLoad) {
			url=Setting.getKinderSignUrl();
			requestStr=REQUEST_DATA;
			map.put("childId",MyApplication.getInstance().getLoginInfo().childId);
			
			showProgressDialog();
		}else {
			url=Setting.getSaveKinderSignUrl();
			requestStr=REQUEST_DATA_MORE;
			map.put("childId",MyApplication.getInstance().getLoginInfo().childId);
			map.put("tenantId", MyApplication.getInstance().getLoginInfo().tenantId);
			map.put("lng",mLon);
			map.put("lat",mLat);
			
			// The map is filled before this check, but nothing is posted while either coordinate
			// is empty. Instead, the user is told to turn on GPS and location lookup starts again.
			if (TextUtils.isEmpty(mLat)||TextUtils.isEmpty(mLon)) {
				UIHelper.showToast(this, "请先打开GPS进行定位...");
				getMyLocation();
				return;
			}
		}

		// The reply arrives in RequestComplete or RequestError, tagged with requestStr.
		ApiClient.http_post(url, map, null, this, requestStr, false, false, true);
	}
	
	/**
	 * Builds one SignEntity per server record and gives them to the SignView in a new adapter. For
	 * example, on the 15th, index 14 takes its type from mStatu and may disable the button, while
	 * index 3 (the 4th) takes its type from its own states text.
	 */
	private void onReady() {
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH);

		Calendar calendarToday = Calendar.getInstance();
		int dayOfMonthToday = calendarToday.get(Calendar.DATE);
		
		data = new ArrayList<SignEntity>();
		for (int i = 0; i < mDataArrayList.size(); i++) {
			LogUtilBase.LogD("TAG","签到状态："+mDataArrayList.get(i).states+"---i值===>"+i);
			SignEntity signEntity = new SignEntity();
			// Only today's cell uses mStatu; the record's own states text for today is ignored.
			if (dayOfMonthToday==(i+1)) {
				if (!TextUtils.isEmpty(mStatu)) {
					LogUtilBase.LogD("TAG","当天签到状态："+mStatu+"---i值===>"+i);
					if (mStatu.equals("0")) {
						signEntity.setDayType(SignView.DayType.WAITING.getValue());
					} else if (mStatu.equals("1")) {
						signEntity.setDayType(SignView.DayType.SIGNED.getValue());
						mBtnSign.setEnabled(false);
						mBtnSign.setBackgroundResource(R.drawable.kinder_sign_end_button);
					}else if (mStatu.equals("2")) {
						signEntity.setDayType(SignView.DayType.LEAVE.getValue());
						mBtnSign.setEnabled(false);
						mBtnSign.setBackgroundResource(R.drawable.kinder_sign_cannot_button);
					}else if (mStatu.equals("5")||mStatu.equals("6")) {
						mBtnSign.setEnabled(false);
						signEntity.setDayType(SignView.DayType.REST.getValue());
						mBtnSign.setBackgroundResource(R.drawable.kinder_sign_cannot_button);
					}
				}
			}else {
				// Other days map "正常", "旷", "请" and "休" to signed, absent, leave and rest. Any
				// other text leaves the entity with its default type.
				if(mDataArrayList.get(i).states.equals("正常")){
					signEntity.setDayType(SignView.DayType.SIGNED.getValue());
				}else if (mDataArrayList.get(i).states.equals("旷")) {
					signEntity.setDayType(SignView.DayType.ABSENT.getValue());
				}else if (mDataArrayList.get(i).states.equals("请")) {
					signEntity.setDayType(SignView.DayType.LEAVE.getValue());
				}else if (mDataArrayList.get(i).states.equals("休")) {
					signEntity.setDayType(SignView.DayType.REST.getValue());
					LogUtilBase.LogD("TAG","非当天的状态："+mDataArrayList.get(i).states+"---这i值："+"===>"+i);
				}
			}
			data.add(signEntity);
		}
		
		// Each call replaces the previous adapter with a new one.
		SignAdapter signAdapter = new SignAdapter(data);
		signView.setAdapter(signAdapter);
	}
	
	private void signToday(){
		request(false);
	}
	
	/**
	 * Tapping today's cell in the calendar signs in the same way as the button.
	 */
	private SignView.OnTodayClickListener onTodayClickListener = new SignView.OnTodayClickListener() {
		@Override
		public void onTodayClick() {
			signToday();
		}
	};

	/**
	 * Runs the UI work for each request result on the Looper of the thread that created the
	 * handler, which here is the thread building the activity.
	 */
	@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				
				TextView monthNumTextView = (TextView) findViewById(R.id.monthNumTextView);
				TextView weekNumTextView = (TextView) findViewById(R.id.weekNumTextView);
				BeanKinderSignList dataMy = (BeanKinderSignList) msg.obj;
				// If the parse result is null, the previous records and counts stay, and the
				// calendar is still rebuilt from them unless a sign-in just happened.
				if (dataMy != null) {
					mStatu=dataMy.statu;
					// Server dates replace the list in order, and onReady maps each position to a
					// day of the month.
					mDataArrayList.clear();
					if (dataMy.dates != null) {
						mDataArrayList.addAll(dataMy.dates);
					}
					monthNumTextView.setText(dataMy.monthNum+"天");
					weekNumTextView.setText(dataMy.weekNum+"天");
				}
				
				// After a sign-in, the reload only refreshes the counts and mStatu; the calendar
				// keeps the cell that was marked locally.
				if (!isChangeDayBg) {
					onReady();
				}
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				
				try {
					// The error text is read as JSON and its "msg" field is shown in a toast. Text
					// that is not JSON only has its stack trace printed.
					String msgStr = new JSONObject((String) msg.obj)
							.optString("msg");
					if (!TextUtils.isEmpty(msgStr)) {
						UIHelper.showToast(KinderSignViewActivity.this, msgStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
				
				UIHelper.showToast(KinderSignViewActivity.this, "签到成功！");
				isChangeDayBg=true;
				// Marks today's cell locally at index day-1 when the calendar holds that day.
				int today = signView.getDayOfMonthToday();
				// Example: on the 15th with 30 cells, index 14 is set to signed and the view is
				// redrawn. With fewer than 15 cells, nothing changes.
				if (data != null && data.size() >= today) {
					data.get(today - 1).setDayType(SignView.DayType.SIGNED.getValue());
					signView.notifyDataSetChanged();
				}
				mBtnSign.setEnabled(false);
				mBtnSign.setBackgroundResource(R.drawable.kinder_sign_end_button);
				
				// Reloads the month so the counts and mStatu reflect the new sign-in;
				// isChangeDayBg is already true, so onReady is skipped.
				request(true);
				break;
			case MSG_DATA_MORE_FAIL:
				hideProgressDialog();
				
				try {
					String msgStr = new JSONObject((String) msg.obj)
							.optString("msg");
					if (!TextUtils.isEmpty(msgStr)) {
						UIHelper.showToast(KinderSignViewActivity.this, msgStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				hideProgressDialog();
				break;
			}
		};
	};

	@Override
	public void RequestComplete(Object obj,Object data) {
		// Tags route the callback. A load that completes with null data sends no message, while
		// any completed save is handled as a success.
		if(obj.equals(REQUEST_DATA)){
			if(data!=null){
				// Parsing happens before the hand-off, so the handler only receives the parsed
				// BeanKinderSignList.
				BeanKinderSignList result=BeanKinderSignList.parseBody((String)data);
				
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_SUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}			
		}else if(obj.equals(REQUEST_DATA_MORE)){
			mHandler.sendEmptyMessage(MSG_DATA_MORE_SUCCESS);
		}
	}

	@Override
	public void RequestError(Object obj,int err,String msgErr) {
		// Both kinds of failure forward msgErr, which the handler tries to read as JSON.
		if(obj.equals(REQUEST_DATA)){
			Message msgErro = mHandler.obtainMessage();
			msgErro.what = MSG_DATA_FAIL;
			msgErro.obj = msgErr;
			mHandler.sendMessage(msgErro);
		}else if(obj.equals(REQUEST_DATA_MORE)){
			Message msgErro = mHandler.obtainMessage();
			msgErro.what = MSG_DATA_MORE_FAIL;
			msgErro.obj = msgErr;
			mHandler.sendMessage(msgErro);
		}
	}
}
