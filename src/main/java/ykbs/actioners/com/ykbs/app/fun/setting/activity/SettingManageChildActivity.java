/*
 * Lists the account's children and switches which child is current. request(false, null) fetches
 * the list from the find-child URL. request(true, child) stores the chosen child and posts its cid
 * to the update-child URL. Both send the login token and share one progress dialog. Replies are
 * routed by tag into Handler messages: a list reply rebuilds the adapter, while a successful
 * switch copies the stored child's fields plus the returned watch code into the login info, saves
 * it, notifies observers and reloads the list. Tapping a row opens the edit screen with that
 * child's fields.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.setting.adapter.AdapterSettingChild;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingChildDatasList;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingChildList;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingManageChildList;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 孩子管理
 */
public class SettingManageChildActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,  AsyncRequest, View.OnClickListener{
	
	/**
	 * Tags that RequestComplete and RequestError compare against to tell a list reply from a
	 * switch reply.
	 */
	private final static String REQUEST_DATA = "request_data_setting_child";
	private final static String REQUEST_DATA_MORE = "request_data_more_setting_child";
	
	private ListView mDataListView = null;
	private AdapterSettingChild mDataAdapter = null;
	private ArrayList<BeanSettingChildDatasList> mDataArrayList = null;

	/**
	 * Child passed to the latest request(true, ...). The switch-success branch reads its fields,
	 * so it must be set before that reply arrives.
	 */
	private BeanSettingChildDatasList mBeanSettingChildDatasList;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_manage_child_activity);	
		init();
	}
	/**
	 * Refreshes the list whenever the screen returns, for example from the add or edit screen. On
	 * first launch, init has already sent one request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		//发送请求					
		request(false,null);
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
	 * Handler message codes. Each tag has one success code and one failure code.
	 */
	private final static int MSG_DATA_SUCCESS = 10;
	private final static int MSG_DATA_FAIL = 11;
	private final static int MSG_DATA_MORE_SUCCESS = 12;
	private final static int MSG_DATA_MORE_FAIL = 13;
	/**
	 * Built on the thread constructing the activity, normally the main thread, so adapter and
	 * toast work runs there.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				// Cleared first, so a reply without data empties the list.
				mDataArrayList.clear();
				BeanSettingChildList data = (BeanSettingChildList)msg.obj;	
				if(data!=null){
					mDataArrayList.addAll(data.results);
				}
				// The adapter is rebuilt even when data is null, so the view always matches the
				// cleared or refilled list.
				mDataAdapter = new AdapterSettingChild(SettingManageChildActivity.this, mDataArrayList);
				mDataListView.setAdapter(mDataAdapter);
				
								
				break;
			// Failures only close the dialog; no message is shown.
			case MSG_DATA_FAIL:
				hideProgressDialog();
				break;	
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
				// Only the watch code is taken from this reply. The other child fields come from
				// mBeanSettingChildDatasList.
				BeanSettingChildDatasList item = (BeanSettingChildDatasList)msg.obj;
				
				//保存新的登录信息
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				loginInfo.childId = mBeanSettingChildDatasList.cid;
				loginInfo.childSex = mBeanSettingChildDatasList.csex;
				loginInfo.childImg = mBeanSettingChildDatasList.cimg;
				loginInfo.childName = mBeanSettingChildDatasList.cname;
				loginInfo.childBirthday = mBeanSettingChildDatasList.cday;
				loginInfo.guardianRelation = mBeanSettingChildDatasList.relation;
				loginInfo.className = mBeanSettingChildDatasList.className;
				loginInfo.tenantName = mBeanSettingChildDatasList.tenantName;
				loginInfo.classId = mBeanSettingChildDatasList.classId;
				// The new child's watch, none when it has no watch bound.
				loginInfo.watchCode = item.watchCode;
				LoginInfo.saveLoginInfo(SettingManageChildActivity.this, loginInfo);
				
				//通知修改成功
				ObserverManager.getInstance().notify(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD,
						null, "");		
				UIHelper.showToast(SettingManageChildActivity.this, "更换成功");
				
				// Reloads the list so it reflects the switch.
				request(false,null);
				break;	
			case MSG_DATA_MORE_FAIL:
				hideProgressDialog();
				break;	
			default:
				hideProgressDialog();
				break;
			}
		}
    };
	
	
	private void init()
	{
		//自己封装的新Title
		CustomTopBarNew topbar = (CustomTopBarNew)findViewById(R.id.topbar);
		topbar.setTopbarTitle("孩子管理");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		mDataListView = (ListView) findViewById(R.id.dataListView);	
		mDataArrayList = new ArrayList<BeanSettingChildDatasList>();		
		
		// Sent before the item listener is attached; the reply is handled later through the
		// handler.
		request(false,null);
		
		mDataListView.setOnItemClickListener(mOnItemClickListener);	
		

		TextView startTimeTextView = (TextView) findViewById(R.id.startTimeTextView);
	}
	
	/**
	 * 详细item点击事件
	 */
    AdapterView.OnItemClickListener mOnItemClickListener =new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
    		
    		// The index matches the row because the adapter reads the same mDataArrayList.
    		BeanSettingChildDatasList item =mDataArrayList.get(position);
			Intent intent = new Intent(SettingManageChildActivity.this,SettingManageChildAddActivity.class);
			intent.putExtra("cimg", item.cimg);
			intent.putExtra("cname", item.cname);
			intent.putExtra("cday", item.cday);
			intent.putExtra("csex", item.csex);
			intent.putExtra("cid", item.cid);
			intent.putExtra("isfalse", item.isfalse);
			SettingManageChildActivity.this.startActivity(intent, true);
    	   
    	}
    };
    
	
	
	/**发送请求
	 * 
	 * */
    public void request(boolean flag,BeanSettingChildDatasList been ) {

		String strRequest;
		Map<String, Object> map = new HashMap<String, Object>();   
		
		String strUrl = "";
		
		if (flag) {
			mBeanSettingChildDatasList = been;
			
			strRequest = REQUEST_DATA_MORE;
			map.put("id", been.cid);
			strUrl = Setting.getSettingUpDateChildUrl();
		}else{
			strRequest = REQUEST_DATA;
			strUrl = Setting.getSettingFindChildUrl();
			
		}
		//发送token
		String token = MyApplication.getInstance().getLoginInfo().token;
		// The token is added in both branches.
		map.put("token", token);
		
		showProgressDialog();
		ApiClient.http_post(strUrl, map,null, this,strRequest,false,false,true);
	}
    
  

	@Override
	public void onClick(View v) {
		int rid = v.getId();
		switch (rid) {
		case R.id.startTimeTextView:
			{
				Intent intent = new Intent(SettingManageChildActivity.this,SettingManageChildAddActivity.class);
				intent.putExtra("type", "add");
				startActivity(intent, true);
			}
			break;
		
		default:
			break;
		}
	}
	
	@Override
	public void RequestComplete(Object tag, Object object) {
		if (tag.equals(REQUEST_DATA)) {
			BeanSettingChildList been = BeanSettingChildList.parseBody((String)object);
			// A null parse counts as a failure, which closes the progress dialog.
			if (been!=null) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_SUCCESS;
				msg.obj = been;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(MSG_DATA_FAIL);
			}

		}else if (tag.equals(REQUEST_DATA_MORE)) {
			// The switch reply is accepted only when both the parsed object and its results are
			// present, and only results is passed on.
			BeanSettingManageChildList been = BeanSettingManageChildList.parseBody((String)object);
			if (been!=null&&been.results!=null) {
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_DATA_MORE_SUCCESS;
				msg.obj = been.results;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
			}

		}
	}

	@Override
	public void RequestError(Object tag, int statusCode, String msg) {
		if (tag.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		}else if (tag.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}

}
