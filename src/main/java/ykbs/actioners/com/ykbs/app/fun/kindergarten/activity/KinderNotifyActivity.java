/*
 * Shows the class notice list page by page, with pull-to-refresh and load-more. request(false)
 * asks for page 1 and resets mCurrentPage, while request(true) asks for the page after
 * mCurrentPage. Responses come back through RequestComplete or RequestError and are posted to
 * mHandler, which updates the list, adapter, empty-state layout and refresh indicators. A first
 * page with fewer than 10 items, or an empty later page, switches load-more off.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.widget.GoogleRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter.AdapterKinderNotify;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderNotifyAllList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderNotifyList;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class KinderNotifyActivity extends BaseFragmentActivity 
implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, SwipeRefreshLayout.OnRefreshListener, GoogleRefreshLayout.OnLoadListener,AsyncRequest{
	/**
	 * Message codes understood by mHandler.
	 */
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	private static final int MSG_DATA_MORE_FAIL = 13;
	
	
	private boolean mInitDataSuccess = false;
	
	private GoogleRefreshLayout mGoogleRefreshLayout = null;
	private ListView mDataListView = null;
	private AdapterKinderNotify mDataAdapter = null;
	
	private ArrayList<BeanKinderNotifyList> mDataArrayList = null;
	
	/**
	 * Tags that tell the callbacks whether a response is a first page or a further page.
	 */
	private static final String REQUEST_DATA = "request_data_accompany_index";
	private static final String REQUEST_DATA_MORE = "request_data_more_accompany_index";
	
	/**
	 * Last page shown; refresh resets it to 1, and it grows only after a non-empty further page.
	 * After a refresh it is 1, onLoad asks for 2, and if page 2 has items it becomes 2, so the
	 * next onLoad asks for 3.
	 */
	private int mCurrentPage = 1;
	private ListView lv;
	
	/**
	 * Item count of the last non-empty first-page response.
	 */
	int mAccompanyDataSize = 0;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				
				// Cleared before filling so a refresh replaces the list instead of appending to
				// it.
				mDataArrayList.clear();
				BeanKinderNotifyAllList data = (BeanKinderNotifyAllList) msg.obj;
				if (data != null && data.results != null && data.results.size() > 0) {
					mAccompanyDataSize = data.results.size();
					for (BeanKinderNotifyList item : data.results) {
						mDataArrayList.add(item);
					}
				}
				
				// Both branches let showHideNoDataLayout decide visibility from the list size;
				// only the empty case also shows a toast.
				if (mDataArrayList != null && mDataArrayList.size() > 0) {
					showHideNoDataLayout();
				} else {
					UIHelper.showToast(KinderNotifyActivity.this, R.string.no_data);
					showHideNoDataLayout();
					if (mDataArrayList != null && mDataArrayList.size() > 0) {
						mDataArrayList.clear();
					}
				}
				
				// A fresh adapter over the refilled list.
				mDataAdapter = new AdapterKinderNotify(KinderNotifyActivity.this, mDataArrayList,lv);
				mDataListView.setAdapter(mDataAdapter);
				
				// The refresh spinner is stopped 100 ms later, matching the delayed start in
				// initData.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);
					}
				}, 100);
				
				// 10 is the page-size threshold: a first page of 7 items is treated as the last
				// and turns load-more off, while exactly 10 leaves it on. An empty first page
				// turns it off as well.
				if (mDataArrayList != null && mDataArrayList.size() > 0) {
					if (mDataArrayList.size() < 10) {
						mGoogleRefreshLayout.setLoadMoreFinish(true);
					}
				} else {
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				break;
				
			case MSG_DATA_FAIL:
				hideProgressDialog();
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);
					}
				}, 100);
				
				showHideNoDataLayout();
				
				break;
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
				
				ArrayList<BeanKinderNotifyList> dataMoreList = new ArrayList<BeanKinderNotifyList>();
				
				BeanKinderNotifyAllList dataMore = (BeanKinderNotifyAllList) msg.obj;
				if (dataMore != null && dataMore.results != null && dataMore.results.size() > 0) {
					dataMoreList.addAll(dataMore.results);
				}
				
				// Only a non-empty page is appended and advances mCurrentPage. An empty one shows
				// the no-more toast and stops further loading.
				if (dataMoreList != null && dataMoreList.size() > 0) {
					mDataArrayList.addAll(dataMoreList);
					
					mDataAdapter.notifyDataSetChanged();
					
					mCurrentPage++;
				} else {
					UIHelper.showToast(KinderNotifyActivity.this, R.string.no_data_more);
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				
				// The loading indicator is ended in both branches.
				mGoogleRefreshLayout.setLoading(false);
				
				break;
			// mCurrentPage is left unchanged here, so the next onLoad asks for the same page
			// again.
			case MSG_DATA_MORE_FAIL:
				hideProgressDialog();
				mGoogleRefreshLayout.setLoading(false);
				break;
			default:
				hideProgressDialog();
				break;
			}
		}
		
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinder_notify_activity);
		
		init();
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
	
	private void init() {
		
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("通知公告");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		mDataArrayList = new ArrayList<BeanKinderNotifyList>();

		mDataListView = (ListView) findViewById(R.id.dataListView);
		// An adapter over the still-empty list is attached so the ListView has one before the
		// first response arrives.
		mDataListView.setAdapter(new AdapterKinderNotify(KinderNotifyActivity.this, mDataArrayList,mDataListView));
		
		mGoogleRefreshLayout = (GoogleRefreshLayout) findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColorScheme(R.color.color_listview_refresh_1, R.color.color_listview_refresh_2, R.color.color_listview_refresh_3, R.color.color_listview_refresh_4);
		
		initData();
	}
	
	private void initData() {
		// The request goes out at once, while the spinner is switched on 100 ms later.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGoogleRefreshLayout.setRefreshing(true);
			}
		}, 100);
		
		request(false);
	}
	
	/**
	 * isMore false: tag REQUEST_DATA, page 1, and mCurrentPage reset to 1. isMore true: tag
	 * REQUEST_DATA_MORE and page mCurrentPage + 1, with mCurrentPage left alone until the response
	 * succeeds.
	 */
	private void request(boolean isMore) {
		String url = Setting.getKinderFindNoticeListUrl();
		String request = "";
		int page = 1;
		if (isMore) {
			request = REQUEST_DATA_MORE;
			page = mCurrentPage + 1;
		} else {
			request = REQUEST_DATA;
			mCurrentPage = page;
		}
		
		String token = MyApplication.getInstance().getLoginInfo().token;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", page);
		map.put("token", token);
		map.put("classId", MyApplication.getInstance().getLoginInfo().classId);
		
		ApiClient.http_post(url, map, null, this, request, false, false, true);
	}
	
	/**
	 * The layout is looked up on each call and skipped if missing; it is visible exactly when the
	 * list is empty.
	 */
	private void showHideNoDataLayout() {
		LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		if (noDataLayout != null) {
			if (mDataArrayList != null && mDataArrayList.size() != 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Pull-to-refresh reloads from page 1.
	 */
	@Override
	public void onRefresh() {
		request(false);
	}

	/**
	 * Reaching the end of the list asks for the next page.
	 */
	@Override
	public void onLoad() {
		request(true);
	}
	
	/**
	 * Both tags parse the body the same way and differ only in the message code. The handler
	 * treats a null result or empty results as an empty page.
	 */
	@Override
	public void RequestComplete(Object object, Object data) {
		if (object.equals(REQUEST_DATA)) {
			BeanKinderNotifyAllList been = BeanKinderNotifyAllList.parseBody((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = been;
			mHandler.sendMessage(msg);
		
		}else if(object.equals(REQUEST_DATA_MORE)){
			BeanKinderNotifyAllList been = BeanKinderNotifyAllList.parseBody((String) data);
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = been;
			mHandler.sendMessage(msg);
		}
		
	}

	/**
	 * Errors only stop the matching indicator; the page counter and list are not touched.
	 */
	@Override
	public void RequestError(Object object, int errorCode, String msg) {
		if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if(object.equals(REQUEST_DATA_MORE)){
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	
	}
}
