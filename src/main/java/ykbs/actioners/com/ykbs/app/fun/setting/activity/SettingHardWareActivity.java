/*
 * Shows the watches bound to the logged-in account and lets the user bind a new one by scanning a
 * QR code. request(false) posts the session token to the find-watch URL. request(true) posts the
 * token, the scanned code held in mCode and the current child's id to the save-watch URL. Each
 * call is tagged with one of two request strings, and the network callbacks turn the tag and
 * parsed body into a Handler message. The handler either refreshes the list, or saves the returned
 * watch code into the shared login info and then reloads the list.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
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
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.qr_codescan.MipcaCaptureActivity;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.setting.adapter.AdapterSettingHardWare;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingGetHard;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingHard;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingHardDatasList;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 硬件管理
 */
public class SettingHardWareActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,AsyncRequest {

	
	/**
	 * Tag sent with the list request and matched in RequestComplete and RequestError to route the
	 * reply. It must differ from REQUEST_DATA_MORE, or bind replies would be handled as list
	 * replies.
	 */
	private final static String REQUEST_DATA = "request_data_setting_hard";
	/**
	 * Tag for the bind request sent by request(true).
	 */
	private final static String REQUEST_DATA_MORE = "request_data_more_setting_hard";
	
	
	private ListView mDataListView = null;
	private AdapterSettingHardWare mDataAdapter = null;
	/**
	 * Backing list shared by every adapter set on mDataListView. Item clicks index into it by
	 * position, so it must stay in step with the adapter on screen.
	 */
	private ArrayList<BeanSettingHardDatasList> mDataArrayList = null;
	/**
	 * Text of the last successful scan. It stays empty until onActivityResult stores a value, and
	 * it is sent as the code field of the bind request.
	 */
	private String mCode="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_hard_ware_activity);	
		init();
	}
	/**
	 * Reloads the list each time the screen comes back, for example after the item screen or the
	 * scanner closes. On first launch, init has already sent the same request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//发送请求					
		request(false);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();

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
	 * 界面初化与初始化数据
	 */
	private void init()
	{
		//自己封装的新Title
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("硬件管理");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		// Created before the adapter so the list view is never bound to a null list. The handler
		// later clears and refills this same instance.
		mDataArrayList = new ArrayList<BeanSettingHardDatasList>();
		
		Button qrScanButton = (Button) findViewById(R.id.qrScanButton);
		qrScanButton.setOnClickListener(mOnClickListener);
		
		mDataListView = (ListView) findViewById(R.id.dataListView);
		mDataListView.setOnItemClickListener(mOnItemClickListener);		
		mDataListView.setAdapter(new AdapterSettingHardWare(SettingHardWareActivity.this,mDataArrayList));
		
		//发送请求					
		request(false);
				
	}
	
  
	/** 请求码 */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    /**
     * Only a successful result for the scan request code is used. The scanner's text under the
     * "result" extra becomes mCode, and the user must confirm before anything is sent.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   	
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if(resultCode== Activity.RESULT_OK){
				 Bundle bundle = data.getExtras();
				 
				mCode = bundle.getString("result");
				addNewWatch();
				 
			}
			break;
		default:
			break;
		}
    }
    
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int rid = v.getId();
			switch (rid) {
			case R.id.qrScanButton:
			    // Asks for camera and storage access first. The scanner is started only from
			    // PermissionCallBack.onPermissionGranted, not here.
			    PermissionUtil.getInstance().request(SettingHardWareActivity.this, new String[]{"android.permission.CAMERA","android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionCallBack());
				
				break;
			default:
				break;
			}
		}
	};
		
	
	/**
	 * 详细item点击事件
	 */
    AdapterView.OnItemClickListener mOnItemClickListener =new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
    		// The position maps straight into mDataArrayList, which matches the rows because the
    		// adapter reads the same list.
    		BeanSettingHardDatasList been = mDataArrayList.get(position);
			Intent intent = new Intent(SettingHardWareActivity.this,SettingHardItemActivity.class);
			intent.putExtra("childName", been.childName);
			intent.putExtra("watchNum", been.watchNum);
			intent.putExtra("watchName", been.watchName);
			intent.putExtra("childId", been.childId);
			intent.putExtra("id", been.id);
			// Started through the main tab activity's instance rather than through this activity.
			MainTabActivity.getInstance().startActivity(intent, true);
    	  
    	}
    };
	
	/**发送请求
	 * 
	 * */
    private void request(final boolean flag) {

		// With flag true, binds mCode to the logged-in child; with false, fetches the bound-watch
		// list. Both read the token from the current login info, so a login must exist.
		String strRequest;
		Map<String, Object> map = new HashMap<String, Object>();   
		
		String strUrl = "";
		String token = MyApplication.getInstance().getLoginInfo().token;
		
		if (flag) {
			strRequest = REQUEST_DATA_MORE;
			strUrl = Setting.getSettingSaveWatchUrl();
			
			map.put("token", token);
			map.put("code", mCode);
			map.put("childId", MyApplication.getInstance().getLoginInfo().childId);
			
		}else{
			strRequest = REQUEST_DATA;
			strUrl = Setting.getSettingFindWatchUrl();
			
			map.put("token", token);
		}
		// The dialog shown here is closed by the handler in each of its four branches.
		showProgressDialog();
		ApiClient.http_post(strUrl, map,null, this,strRequest,false,false,true);
	}
    

    /**
     * 确认绑定扫描到的设备
     */
    private void addNewWatch() 
    {
    	// The negative listener does nothing itself; only the positive button sends the bind
    	// request.
    	new MyDialog(this)
		.setTitle("绑定设备")
		.setMessage("您确定要给宝贝绑定设备吗？如不是，请到设置-孩子管理里进行切换")
		.setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		})
		.setPositiveButton(R.string.app_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				request(true);
			}
		}).create(null).show();
	}
    
	/**
	 * Created on the thread that builds this activity, normally the main thread. List and toast
	 * updates therefore run there, whatever thread delivers the network callbacks.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() 	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_DATA_SUCCESS:

				// Cleared before the null check. When data is null, the list is emptied but no new
				// adapter is set.
				mDataArrayList.clear();
				BeanSettingHard data = (BeanSettingHard)msg.obj;	
				if(data!=null){
					if (data.results!=null&&data.results.size()>0) {
						for (BeanSettingHardDatasList been : data.results) {
							mDataArrayList.add(been);
						}
					}		
					// A new adapter over the same list replaces the old one, which redraws the
					// rows.
					mDataAdapter  = new AdapterSettingHardWare(SettingHardWareActivity.this, mDataArrayList);
					mDataListView.setAdapter(mDataAdapter);
				}
				hideProgressDialog();
				
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				try {
					// msg.obj is the error text from RequestError, and only its JSON "msg" field
					// is shown. Text that is not JSON is logged and no toast appears.
					String msgStr = new JSONObject((String) msg.obj).optString("msg");
					UIHelper.showToast(SettingHardWareActivity.this, msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
				BeanSettingGetHard datamore = (BeanSettingGetHard)msg.obj;	
				if(datamore!=null){
					if (datamore.results!=null) {
						// The watch code returned for the new bind is written into the shared
						// login info and persisted, so screens that read it see the new device.
						String watchCode = datamore.results.watchCode;
						
						LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
						loginInfo.watchCode = watchCode;
						LoginInfo.saveLoginInfo(SettingHardWareActivity.this, loginInfo);
					}
				}
				
				// Reloads the list even when the reply carried no results, so a newly bound watch
				// shows up.
				request(false);
				break;				
			case MSG_DATA_MORE_FAIL:
				hideProgressDialog();
				try {
					String msgStr = new JSONObject((String) msg.obj).optString("msg");
					UIHelper.showToast(SettingHardWareActivity.this, msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}		
		}
	};

	/**
	 * Handler message codes. Each request tag maps to one success code and one failure code.
	 */
	private static final int MSG_DATA_SUCCESS = 17;
	private static final int MSG_DATA_FAIL = 18;
	private static final int MSG_DATA_MORE_SUCCESS = 19;
	private static final int MSG_DATA_MORE_FAIL = 20;
	
	@Override
	public void RequestComplete(Object tag, Object object)
	{
		if (tag.equals(REQUEST_DATA)) {
			// The raw response body is parsed here, before posting, and may yield null, which the
			// handler checks for.
			BeanSettingHard been  =BeanSettingHard.parseBody((String)object);		
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;		
			msg.obj = been;
			mHandler.sendMessage(msg);
			
		}else if (tag.equals(REQUEST_DATA_MORE)) {
			BeanSettingGetHard been  =BeanSettingGetHard.parseBody((String)object);		
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;		
			msg.obj = been;
			mHandler.sendMessage(msg);
			
		}
	}
	
	@Override
	public void RequestError(Object tag, int statusCode, String msg)
	{
		// Only the tag picks the failure code. statusCode is ignored, and the error text travels
		// as msg.obj.
		Message msgscan = mHandler.obtainMessage();
		if (tag.equals(REQUEST_DATA)) {
			msgscan.what = MSG_DATA_FAIL;
			msgscan.obj = msg;
			mHandler.sendMessage(msgscan);
		}else if (tag.equals(REQUEST_DATA_MORE)) {
			msgscan.what = MSG_DATA_MORE_FAIL;
			msgscan.obj = msg;
			mHandler.sendMessage(msgscan);
		}
	}

	/**
	 * Receives the outcome of the permission request made by the scan button.
	 */
	class PermissionCallBack implements PermissionResultCallBack {

		@Override
		public void onPermissionGranted() {
			// Closes the soft keyboard before the scanner opens. The scanner's result comes back
			// through onActivityResult with SCANNIN_GREQUEST_CODE.
			UtilityBase.closeSoftInput(SettingHardWareActivity.this);

			Intent intent = new Intent(SettingHardWareActivity.this, MipcaCaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		}

		@Override
		public void onPermissionGranted(String... per) {
			if(per != null && per.length == 0){
			}
		}

		@Override
		public void onPermissionDenied(String... per) {

		}

		@Override
		public void onRationalShow(String... per) {
			// For any non-null list, shows the permission tip and opens the settings screen
			// through PermissionUtil.
			if(per != null ){
				UIHelper.showToast(SettingHardWareActivity.this, R.string.permission_tip);
				PermissionUtil.openSettingActivity(SettingHardWareActivity.this);
			}
		}
	}
}
