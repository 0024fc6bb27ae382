/*
 * Shows a paged list of class album entries for the logged-in user's class, with pull-to-refresh
 * and load-more. The initial load and both gestures go through request, which posts the page
 * number, token and class id under a tag that marks a first page or a later one. RequestComplete
 * and RequestError turn each outcome into a Handler message, so list and widget changes all happen
 * in handleMessage. mCurrentPage is reset to 1 by a first-page request and advanced only after a
 * later page returns rows.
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
import ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter.AdapterKinderPhotos;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderPhotosAllList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKinderPhotosList;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class KinderPhotosActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener, SwipeRefreshLayout.OnRefreshListener,
		GoogleRefreshLayout.OnLoadListener, AsyncRequest {
	/**
	 * Tags passed to ApiClient and handed back in the callbacks, where they are compared with
	 * equals to route the response to the right message.
	 */
	private static final String REQUEST_DATA = "request_data_accompany_photos";
	private static final String REQUEST_DATA_MORE = "request_data_more_accompany_photos";

	/**
	 * Handler message codes; they only need to differ from each other within this activity.
	 */
	private static final int MSG_DATA_SUCCESS = 0x19;
	private static final int MSG_DATA_FAIL = 0x1a;
	private static final int MSG_DATA_MORE_SUCCESS = 0x1b;
	private static final int MSG_DATA_MORE_FAIL = 0x1c;

	private boolean mInitDataSuccess = false;

	private GoogleRefreshLayout mGoogleRefreshLayout = null;
	private ListView mDataListView = null;
	private AdapterKinderPhotos mDataAdapter = null;
	private ArrayList<BeanKinderPhotosList> mDataArrayList = null;
	/**
	 * Last page that has been shown. A load-more asks for mCurrentPage + 1 and increments this
	 * only when that page brings rows, so an empty or failed page is requested again next time.
	 */
	private int mCurrentPage = 1;
	int mAccompanyDataSize = 0;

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
		topbar.setTopbarTitle("班级相册");
		topbar.setonTopbarNewLeftLayoutListener(this);

		mDataArrayList = new ArrayList<BeanKinderPhotosList>();
		mDataListView = (ListView) findViewById(R.id.dataListView);
		// A temporary adapter over the still-empty list so the ListView has one before the first
		// response; the first-page handler replaces it.
		mDataListView.setAdapter(new AdapterKinderPhotos(this, mDataArrayList));

		mGoogleRefreshLayout = (GoogleRefreshLayout) findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColorScheme(R.color.color_listview_refresh_1,
				R.color.color_listview_refresh_2,
				R.color.color_listview_refresh_3,
				R.color.color_listview_refresh_4);

		initData();
	}

	private void initData() {
		// The refresh spinner is switched on through a 100 ms delayed post, while the request
		// below is sent at once.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGoogleRefreshLayout.setRefreshing(true);
			}
		}, 100);
		request(false);
	}

	/**
	 * isMore false loads page 1 and resets mCurrentPage; true asks for the page after mCurrentPage
	 * without changing it yet. For example, after two pages are shown mCurrentPage is 2 and a
	 * load-more sends pageNo 3.
	 */
	private void request(boolean isMore) {

		String postUrl = Setting.getKinderFindClassAlbumUrl();
		int currentPage = 1;
		String requestTag = "";
		if (isMore) {
			requestTag = REQUEST_DATA_MORE;
			currentPage = mCurrentPage + 1;
		} else {
			requestTag = REQUEST_DATA;
			currentPage = 1;
			mCurrentPage = currentPage;
		}

		String token = MyApplication.getInstance().getLoginInfo().token;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", currentPage);
		map.put("token", token);
		map.put("classId", MyApplication.getInstance().getLoginInfo().classId);

		ApiClient.http_post(postUrl, map, null, this, requestTag, false, false,
				true);
	}

	/**
	 * Looks the empty-state layout up on each call and shows it only when the list is empty; the
	 * null check covers a layout without that view.
	 */
	private void showHideNoDataLayout() {
		LinearLayout noDataLayout = (LinearLayout) findViewById(R.id.noDataLayout);
		if (noDataLayout != null) {
			if (mDataArrayList == null || mDataArrayList.size() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
			} else {
				noDataLayout.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				// A first-page result replaces everything shown, so the list is cleared even when
				// the response holds no rows.
				mDataArrayList.clear();
				BeanKinderPhotosAllList data = (BeanKinderPhotosAllList) msg.obj;
				if (data != null && data.results != null
						&& data.results.size() > 0) {
					mAccompanyDataSize = data.results.size();
					for (BeanKinderPhotosList item : data.results) {
						mDataArrayList.add(item);
					}
				}

				if (mDataArrayList != null && mDataArrayList.size() > 0) {
					showHideNoDataLayout();
				} else {
					UIHelper.showToast(KinderPhotosActivity.this,
							R.string.no_data);
					showHideNoDataLayout();
					if (mDataArrayList != null && mDataArrayList.size() > 0) {
						mDataArrayList.clear();
					}
				}
				// A fresh adapter is bound on each first-page result. mDataAdapter must be set
				// here before any load-more result arrives, since MSG_DATA_MORE_SUCCESS calls
				// notifyDataSetChanged on it.
				mDataAdapter = new AdapterKinderPhotos(KinderPhotosActivity.this,
						mDataArrayList);
				mDataListView.setAdapter(mDataAdapter);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);
					}
				}, 100);

				// Fewer than 10 rows on the first page is treated as the only page, so load-more
				// is switched off. For example, 7 rows finish loading, while 10 rows leave
				// load-more as it was.
				if (mDataArrayList == null || mDataArrayList.size() <= 0) {
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				} else if (mDataArrayList.size() < 10) {
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				break;
			// A failed first page keeps whatever rows were already shown; only the spinner stops
			// and the empty-state view is updated.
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
				ArrayList<BeanKinderPhotosList> dataMoreList = new ArrayList<BeanKinderPhotosList>();
				BeanKinderPhotosAllList dataMore = (BeanKinderPhotosAllList) msg.obj;
				if (dataMore != null && dataMore.results != null
						&& dataMore.results.size() > 0) {
					dataMoreList.addAll(dataMore.results);
				}
				// New rows are appended to the same list the adapter holds, so
				// notifyDataSetChanged is enough. An empty page shows a toast and stops further
				// load-more.
				if (dataMoreList != null && dataMoreList.size() > 0) {
					mDataArrayList.addAll(dataMoreList);
					mDataAdapter.notifyDataSetChanged();
					mCurrentPage++;
				} else {
					UIHelper.showToast(KinderPhotosActivity.this,
							R.string.no_data_more);
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				// The loading indicator is cleared whether or not the page had rows.
				mGoogleRefreshLayout.setLoading(false);
				break;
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
	public void onRefresh() {
		request(false);
	}

	@Override
	public void onLoad() {
		request(true);
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		Message msg;
		// The body is parsed here and passed as msg.obj; the handler casts it back to
		// BeanKinderPhotosAllList. Tags other than the two known ones are ignored.
		if (object.equals(REQUEST_DATA)) {
			BeanKinderPhotosAllList been = BeanKinderPhotosAllList
					.parseBody((String) data);
			msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_SUCCESS;
			msg.obj = been;
			mHandler.sendMessage(msg);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			BeanKinderPhotosAllList been = BeanKinderPhotosAllList
					.parseBody((String) data);
			msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = been;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(Object object, int code, String msg) {
		// Only the tag is used; the error code and message are not shown to the user.
		if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}
}
