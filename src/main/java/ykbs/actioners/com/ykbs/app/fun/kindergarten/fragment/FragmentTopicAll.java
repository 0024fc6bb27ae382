/*
 * Shows a pull-to-refresh, paged list of kindergarten topics whose source URL is chosen by the
 * integer "Type" argument, and lets the user reply to and like topics in place. Data flows one
 * way: request posts to the server, the AsyncRequest callbacks RequestComplete and RequestError
 * turn each response into a Handler message keyed by the request tag, and mHandler then updates
 * mDataArrayList, the adapter and the refresh layout. The first page loads when the fragment first
 * becomes visible, again on pull-to-refresh, and one second after an observer notification for
 * this type. Scrolling to the end asks for the next page. Reply and like updates all act on the
 * row at mOpePosition, which must point at the topic being changed before they are called.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.PopUtil;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.GoogleRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.AutoScrollListView;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter.AdapterTopicComment;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanKindertTopicList;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicComment;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicCommentList;
import ykbs.actioners.com.ykbs.app.widget.ListViewForScrollview;

/**
 * Implements AsyncRequest for server responses, the two refresh-layout listeners for refresh and
 * load-more, and Observer for reload notifications sent elsewhere.
 */
public class FragmentTopicAll extends BaseFragment implements
		AsyncRequest, SwipeRefreshLayout.OnRefreshListener,
		GoogleRefreshLayout.OnLoadListener, Observer {
	private Context mCtx;
	private View mMainView = null;
	/**
	 * Set once the first page has been requested, so later visibility changes don't reload;
	 * cleared in onDestroy.
	 */
	private boolean mInitDataSuccess = false;

	/**
	 * Backing list for the adapter; the handler clears and refills it on a fresh load and appends
	 * to it on load-more.
	 */
	private ArrayList<BeanTopicComment> mDataArrayList = null;
	/**
	 * Assigned only when a first-page load succeeds; the reply and like updates call
	 * notifyDataSetChanged on it, so they need such a load first.
	 */
	private AdapterTopicComment mDataAdapter = null;

	private int mId = 0;
	private int mPosition = 0;

	/**
	 * Request tags are passed to ApiClient and come back as the callbacks' first argument, which
	 * is how RequestComplete and RequestError tell a fresh load, a load-more and a reply apart.
	 */
	private static final String REQUEST_DATA = "request_data";
	private static final String REQUEST_DATA_MORE = "request_data_more";
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;
	private static final int MSG_DATA_MORE_SUCCESS = 12;
	private static final int MSG_DATA_MORE_FAIL = 13;

	private GoogleRefreshLayout mGoogleRefreshLayout = null;
	private AutoScrollListView mDataListView = null;

	/**
	 * Last page shown: a fresh load resets it to 1, and it rises only when a load-more returns
	 * rows.
	 */
	private int mCurrentPage = 1;

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once with no parent, so the same view is reused across onCreateView calls; init
		// needs it before it can look up children.
		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.kinder_topic_detail_fragment, null, false);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated once in onCreate and returned again each time the view is
		// recreated. A View can have only one parent, so it alone is detached from the old one
		// first.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used when the reply popup closes the soft keyboard; cleared again on detach.
		mCtx = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCtx = null;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Unregisters this fragment from the observer registry it joined in init.
		ObserverManager.getInstance().removeObserver(this);
		super.onDestroy();
		// Resetting the flag lets the next visible hint trigger a first-page load again.
		mInitDataSuccess = false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first page loads only the first time the fragment is shown, not when it is created;
		// later shows reuse the loaded list until a refresh.
		if (isVisibleToUser && !mInitDataSuccess) {
			mInitDataSuccess = true;
			initData();
		}
	}

	private void init() {

		mDataListView = (AutoScrollListView) mMainView.findViewById(R.id.dataListView);
		mDataListView.setAdapter(new AdapterTopicComment(this, mDataArrayList));

		if (mDataArrayList == null) {
			mDataArrayList = new ArrayList<BeanTopicComment>();
		}

		mGoogleRefreshLayout = (GoogleRefreshLayout) mMainView
				.findViewById(R.id.swipeLayout);
		mGoogleRefreshLayout.setOnRefreshListener(this);
		mGoogleRefreshLayout.setOnLoadListener(this);
		mGoogleRefreshLayout.setColorScheme(R.color.color_listview_refresh_1,
				R.color.color_listview_refresh_2,
				R.color.color_listview_refresh_3,
				R.color.color_listview_refresh_4);

		mCtx = getActivity();
		Bundle data = getArguments();
		// Missing or empty arguments leave type at its default 0, the all-topics list.
		if (data != null && data.size() > 0) {
			type = data.getInt("Type");
			LogUtilBase.LogD("TAG", "测试TYPE:====>" + type);
		}
		// The key includes the type, so each type's fragment reloads only on its own notification;
		// for example, type 1 listens on NOTIFY_KINDER_TOPIC_LIST + "_1".
		ObserverManager.getInstance().addObserver(
				ObserverConst.NOTIFY_KINDER_TOPIC_LIST + "_" + type, this);
	}

	public void initData() {
		// The spinner is turned on after 100 ms through the handler, while the request itself
		// starts right away.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mGoogleRefreshLayout.setRefreshing(true);
			}
		}, 100);
		request(false);
	}

	/**
	 * Selects the list URL in request and the observer key; read from the "Type" argument in init.
	 */
	int type;

	private void request(boolean isMore) {
		// Types other than 0, 1 and 2 match no branch and keep this empty URL.
		String url = "";
		if (type == 0) {// 全部话题
			url = Setting.getKinderAllTopicUrl();
		} else if (type == 1) {// 我的发布
			url = Setting.getKinderFindMyTopicListcUrl();
		} else if (type == 2) {// 我的回复
			url = Setting.getKinderFindMyRepTopicListUrl();
		}
		String request = "";
		int page = 1;
		// Load-more asks for the page after the last one shown without changing mCurrentPage. For
		// example, with mCurrentPage 2 it requests page 3, and only a non-empty answer moves
		// mCurrentPage to 3 in the handler.
		if (isMore) {// 加载更多
			request = REQUEST_DATA_MORE;
			page = mCurrentPage + 1;
		} else {
			request = REQUEST_DATA;
			page = 1;
			mCurrentPage = page;
		}

		String token = MyApplication.getInstance().getLoginInfo().token;
		// Every list request sends the page, the login token and the class id from the current
		// login info.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pageNo", page);
		map.put("token", token);
		map.put("classId", MyApplication.getInstance().getLoginInfo().classId);

		// The response comes back through RequestComplete or RequestError, tagged with request.
		ApiClient.http_post(url, map, null, this, request, false, false, true);
	}

	/**
	 * Reply row built in requestCommentReply before the post; the success branch fills in its id
	 * and appends it. Only the latest pending reply is held.
	 */
	BeanTopicCommentList mBeanTopicCommentList = null;

	/**
	 * Appends a confirmed reply to the topic at mOpePosition, creating the replies list on first
	 * use, and bumps the textual reply count.
	 */
	private void addCommentReply(BeanTopicCommentList beanTopicComment) {
		ArrayList<BeanTopicCommentList> replys = mDataArrayList.get(
				mOpePosition).topic.replys;
		if (replys == null) {
			mDataArrayList.get(mOpePosition).topic.replys = new ArrayList<BeanTopicCommentList>();
		}
		mDataArrayList.get(mOpePosition).topic.replys.add(beanTopicComment);

		// replyCount is kept as a string, so it is parsed, incremented and turned back into text;
		// for example, "3" becomes "4".
		mDataArrayList.get(mOpePosition).topic.replyCount = UtilityBase
				.parseInt(mDataArrayList.get(mOpePosition).topic.replyCount) + 1
				+ "";
		mDataAdapter.notifyDataSetChanged();

		int dingWeiSize = 0;
		dingWeiSize += mOpePosition;
		LogUtilBase.LogD("TAG", "mOpePosition：所在list位置：" + mOpePosition);
		// Scrolls so the changed row is on screen; the target index is just mOpePosition.
		mDataListView.requestPositionToScreen(dingWeiSize, true);
	}

	/**
	 * Index into mDataArrayList of the topic a reply or like applies to. It is public and is not
	 * set in this class beyond its start value, so callers set it first.
	 */
	public int mOpePosition = 0;

	/**
	 * Marks the topic at mOpePosition as liked by the user and appends the given like entry, then
	 * refreshes the list and scrolls to the row.
	 */
	public void upDataPraiseView(BeanTopicCommentList beanTopicComment) {
		ArrayList<BeanTopicCommentList> thumbups = mDataArrayList.get(
				mOpePosition).topic.thumbups;
		if (thumbups == null) {
			mDataArrayList.get(mOpePosition).topic.thumbups = new ArrayList<BeanTopicCommentList>();
		}
		mDataArrayList.get(mOpePosition).isThumbup = "1";
		mDataArrayList.get(mOpePosition).topic.thumbups.add(beanTopicComment);

		mDataAdapter.notifyDataSetChanged();

		int dingWeiSize = 0;
		dingWeiSize += mOpePosition;
		LogUtilBase.LogD("TAG", "mOpePosition：所在list位置：" + mOpePosition);
		mDataListView.requestPositionToScreen(dingWeiSize, true);

		isCanPraiseView = true;
	}

	/**
	 * Reverses a like: it flags the topic as unliked and removes one thumbup entry from its list.
	 */
	public void upDataCancelPraiseView(BeanTopicCommentList beanTopicComment) {
		ArrayList<BeanTopicCommentList> thumbups = mDataArrayList.get(
				mOpePosition).topic.thumbups;
		if (thumbups == null) {
			mDataArrayList.get(mOpePosition).topic.thumbups = new ArrayList<BeanTopicCommentList>();
		}
		mDataArrayList.get(mOpePosition).isThumbup = "0";
		// Drops this guardian's own thumbup entry, not another liker's.
		String guardianId = MyApplication.getInstance().getLoginInfo().guardianId;
		for (BeanTopicCommentList t : mDataArrayList.get(mOpePosition).topic.thumbups) {
			if (guardianId != null && guardianId.equals(t.guardianId)) {
				mDataArrayList.get(mOpePosition).topic.thumbups.remove(t);
				// Stops right after the remove, since continuing a for-each over the list it just
				// changed would throw ConcurrentModificationException. Only the first match goes;
				// with a null guardianId nothing is removed, but the flag still becomes "0".
				break;
			}
		}

		mDataAdapter.notifyDataSetChanged();

		int dingWeiSize = 0;
		dingWeiSize += mOpePosition;
		LogUtilBase.LogD("TAG", "mOpePosition：所在list位置：" + mOpePosition);
		mDataListView.requestPositionToScreen(dingWeiSize, true);

		isCanPraiseView = true;
	}

	/**
	 * 新增评论回复
	 * 
	 * @param isComment : 是否回复评论标识
	 * @param sendContent : 回复内容
	 * @param topicId : 话题id
	 * @param ToUserID : 回复评论的用户ID
	 */
	boolean mIsComment = false;
	ListViewForScrollview mReplyListView;

	/**
	 * Posts the reply text for topicId under the REQUEST_COMMENT tag and prepares the local row
	 * that addCommentReply adds once the server accepts it. Only content, token and topicId are
	 * sent.
	 */
	public void requestCommentReply(boolean isComment, String sendContent,
			String topicId, String ToUserID, String ToUserName) {
		mIsComment = isComment;

		String token = MyApplication.getInstance().getLoginInfo().token;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("content", sendContent);
		map.put("token", token);
		map.put("topicId", topicId);

		String url = Setting.getKinderReplyUrl();
		mBeanTopicCommentList = new BeanTopicCommentList();
		mBeanTopicCommentList.guardianName = MyApplication.getInstance()
				.getLoginInfo().guardianName;
		mBeanTopicCommentList.content = sendContent;
		mBeanTopicCommentList.guardianId = MyApplication.getInstance()
				.getLoginInfo().guardianId;
		// The id stays empty until the success handler copies topicRepId from the response.
		mBeanTopicCommentList.id = "";
		ApiClient.http_post_main(url, map, null, this, REQUEST_COMMENT, true);
	}

	private static final String REQUEST_COMMENT = "request_comment";
	private static final int MSG_DATA_MORE_REPLY_FAIL = 15;
	private static final int MSG_DATA_MORE_REPLY_SUCCESS = 14;

	/**
	 * Public flag; both like updates set it back to true after refreshing the row.
	 */
	public boolean isCanPraiseView = true;

	/**
	 * Shows a bottom popup with a text box; sending a non-empty reply calls requestCommentReply,
	 * clears the box and closes the popup.
	 */
	public void showPopSend(final boolean isComment, final String topicId,
			final String ToUserID) {

		final View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.app_comment_reply_pop, null);

		final EditText contentEditText = (EditText) view
				.findViewById(R.id.contentEditText);
		// Input is capped at 500 characters.
		contentEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				500) });
		final ImageView sendImageView = (ImageView) view
				.findViewById(R.id.sendImageView);

		// Touching the popup outside the text box closes the keyboard; returning false leaves the
		// event to normal handling.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.popCloseSoftInput(mCtx, view);
				return false;
			}
		});

		contentEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// The send icon shows only while the box has any text, spaces included; the click
				// handler trims, so a spaces-only entry gets the empty-content toast.
				if (content.length() > 0) {
					sendImageView.setVisibility(View.VISIBLE);
				} else {
					sendImageView.setVisibility(View.GONE);
				}

			}
		});

		sendImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = contentEditText.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					UIHelper.showToast(getActivity(), "请输入回复内容");
				} else if (content.length() > 500) {
					UIHelper.showToast(getActivity(), "请输入500字以内回复内容");
				} else {

					requestCommentReply(isComment, content, topicId, ToUserID,
							null);

					contentEditText.setText("");
					PopUtil.getInstance().dismissPopWindow();
				}
			}
		});

		UtilityBase.openSoftInput(getActivity());
		PopUtil.getInstance().showPopWindow(getActivity(), null, view,
				Gravity.BOTTOM, null, true);
	}

	/**
	 * 控制列表没有数据时无数据提示是否显示
	 */
	private void showHideNoDataLayout() {
		// Looked up on each call; a layout without noDataLayout is skipped.
		LinearLayout noDataLayout = (LinearLayout) mMainView
				.findViewById(R.id.noDataLayout);
		if (noDataLayout != null) {
			if (mDataArrayList != null && mDataArrayList.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Created with no Looper argument, it runs on the thread that constructed the fragment, so
	 * callback results reach the views through messages on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				// A fresh load replaces the whole list; a null body leaves it empty.
				mDataArrayList.clear();// 清除list
				BeanKindertTopicList data = (BeanKindertTopicList) msg.obj;
				if (data != null) {
					if (data.results != null && data.results.size() > 0) {
						mDataArrayList.addAll(data.results);
					} else {
						UIHelper.showToast(getActivity(),
								R.string.no_data_more);
					}
				}
				if (mDataArrayList != null && mDataArrayList.size() > 0) {
					showHideNoDataLayout();
				} else {
					showHideNoDataLayout();
					if (mDataArrayList != null && mDataArrayList.size() > 0) {
						mDataArrayList.clear();
					}
				}
				// A new adapter is set on each fresh load, and this is where mDataAdapter is first
				// assigned.
				mDataAdapter = new AdapterTopicComment(FragmentTopicAll.this,
						mDataArrayList);
				mDataListView.setAdapter(mDataAdapter);
				// Delayed 100 ms like the setRefreshing(true) post in initData, so when the
				// response comes back quickly the off call still runs after the on call.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);

					}
				}, 100);

				// A first page shorter than 10 items is taken as the last page, and load-more is
				// switched off; a full page switches it back on.
				if (mDataArrayList != null && mDataArrayList.size() > 0) {
					if (mDataArrayList.size() < 10) {
						mGoogleRefreshLayout.setLoadMoreFinish(true);
						LogUtilBase.LogD("TAG", "不会加载更多？");
					} else {
						mGoogleRefreshLayout.setLoadMoreFinish(false);
					}
				} else {
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}

				break;
			// A failed fresh load keeps the old rows; it only stops the spinner and updates the
			// empty hint.
			case MSG_DATA_FAIL:
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGoogleRefreshLayout.setRefreshing(false);
					}
				}, 100);
				showHideNoDataLayout();
				break;
			// Appends the next page. An empty page shows a toast and turns load-more off, leaving
			// mCurrentPage unchanged.
			case MSG_DATA_MORE_SUCCESS:
				ArrayList<BeanTopicComment> dataMoreList = new ArrayList<BeanTopicComment>();
				BeanKindertTopicList dataMore = (BeanKindertTopicList) msg.obj;
				if (dataMore != null && dataMore.results != null) {
					dataMoreList.addAll(dataMore.results);
				}
				if (dataMoreList != null && dataMoreList.size() > 0) {
					mDataArrayList.addAll(dataMoreList);
					mDataAdapter.notifyDataSetChanged();

					mCurrentPage++;
				} else {
					UIHelper.showToast(getActivity(), R.string.no_data_more);
					mGoogleRefreshLayout.setLoadMoreFinish(true);
				}
				// The loading state is cleared in both outcomes.
				mGoogleRefreshLayout.setLoading(false);
				break;
			// msg.obj is the raw response or error text; a JSON "msg" field in it is shown as a
			// toast, and unparsable text is only logged.
			case MSG_DATA_MORE_FAIL:
				mGoogleRefreshLayout.setLoading(false);
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					String str = json.optString("msg");
					if (!TextUtils.isEmpty(str)) {
						UIHelper.showToast(getActivity(), str);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Confirms the reply, closes the keyboard and adds the prepared row with its server
			// id.
			case MSG_DATA_MORE_REPLY_SUCCESS:
				UIHelper.showToast(getActivity(), "回复成功！");
				UtilityBase.closeSoftInput(getActivity());
				String topicRepId = "";
				try {
					JSONObject mainJson = new JSONObject((String) msg.obj);
					// "results" must be a JSON object. On any parse failure topicRepId stays empty,
					// but the reply row is still added.
					JSONObject json = (JSONObject) mainJson.get("results");
					topicRepId = json.optString("topicRepId");
					if (TextUtils.isEmpty(topicRepId)) {
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				mBeanTopicCommentList.id = topicRepId;
				addCommentReply(mBeanTopicCommentList);

				break;
			// On failure the prepared row is kept but not added; the next send replaces it.
			case MSG_DATA_MORE_REPLY_FAIL:
				UIHelper.showToast(getActivity(), "回复失败，请稍后再试");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1.
		request(false);
	}

	@Override
	public void onLoad() {
		// Reaching the end of the list asks for page mCurrentPage + 1.
		request(true);
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// If parseBody returns null, the request's failure message is sent instead.
		if (object.equals(REQUEST_DATA)) {
			BeanKindertTopicList been = BeanKindertTopicList
					.parseBody((String) data);
			if (been != null) {
				Message msg1 = mHandler.obtainMessage();
				msg1.what = MSG_DATA_SUCCESS;
				msg1.obj = been;
				mHandler.sendMessage(msg1);
			} else {
				mHandler.sendEmptyMessage(MSG_DATA_FAIL);
			}
		} else if (object.equals(REQUEST_DATA_MORE)) {
			BeanKindertTopicList been = BeanKindertTopicList
					.parseBody((String) data);
			if (been != null) {
				Message msg1 = mHandler.obtainMessage();
				msg1.what = MSG_DATA_MORE_SUCCESS;
				msg1.obj = been;
				mHandler.sendMessage(msg1);
			} else {
				Message msg1 = mHandler.obtainMessage();
				msg1.what = MSG_DATA_MORE_FAIL;
				msg1.obj = data;
				mHandler.sendMessage(msg1);
			}
		} else if (object.equals(REQUEST_COMMENT)) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_REPLY_SUCCESS;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void RequestError(Object object, int errorCode, String data) {
		if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_FAIL;
			msg.obj = data;
			mHandler.sendMessage(msg);
		} else if (object.equals(REQUEST_COMMENT)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_REPLY_FAIL);
		}
	}

	@Override
	public void notify(String name, Object source, Object data) {// 观察者模式的消息处理
		// Only the notification for this fragment's type triggers a reload, one second later,
		// showing the spinner and resetting the list to page 1.
		if (name.equals(ObserverConst.NOTIFY_KINDER_TOPIC_LIST + "_" + type)) {
			LogUtilBase.LogD("TAG", "NOTIFY_KINDER_TOPIC_LIST=========>" + data);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 在这里执行定时请求网络
					initData();
				}
			}, 1000);
		}
	}
}
