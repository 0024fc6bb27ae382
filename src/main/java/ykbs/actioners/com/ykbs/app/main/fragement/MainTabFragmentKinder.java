/*
 * Kindergarten tab whose seven tiles open kindergarten activities through MainTabActivity, but
 * only for a logged-in user with a classId. Each time the tab becomes visible it posts the classId
 * to the class-name URL. RequestComplete parses the reply and shows "tenantName--className" in a
 * header text view, and RequestError toasts the server's "msg". init registers the fragment for
 * NOTIFY_SETTING_MODIFY_CHILD and onDestroy removes that registration. notify only logs the event.
 * The root view is inflated once in onCreate and reused by every onCreateView.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderKeChengActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderNotifyActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderPhotosActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderQingJiaActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderShiPuActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderSignViewActivity;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.activity.KinderTopicActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;

public class MainTabFragmentKinder extends BaseFragment implements Observer, AsyncRequest {
	private View mMainView = null;

	private boolean mInitDataSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_tab_fragment_kinder, null, false);

		init();
	}

	@Override
	public void onDestroy() {
		// Undoes the addObserver call made in init, so the manager's observer list no longer holds
		// this fragment once it is destroyed.
		ObserverManager.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup vp = (ViewGroup) mMainView.getParent();
		if (vp != null) {
			vp.removeView(mMainView);
		}
		return mMainView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) { // 在最前端显示 相当于Activity中的onResume();
            // Runs on every transition to visible, not just the first, so the class name is
            // fetched again each time the tab is shown.
            requestClassName();
			if (!mInitDataSuccess) {
				mInitDataSuccess = true;
			}
		}
	}

	private void init() {
		// All seven tiles share mOnClickListener, which picks the target activity from the clicked
		// view's id.
		LinearLayout qianDaoLayout = (LinearLayout) mMainView
				.findViewById(R.id.qianDaoLayout);
		LinearLayout noticeLayout = (LinearLayout) mMainView
				.findViewById(R.id.noticeLayout);
		LinearLayout topicLayout = (LinearLayout) mMainView
				.findViewById(R.id.topicLayout);
		LinearLayout keChengLayout = (LinearLayout) mMainView
				.findViewById(R.id.keChengLayout);
		LinearLayout shiPuLayout = (LinearLayout) mMainView
				.findViewById(R.id.shiPuLayout);
		LinearLayout photoLayout = (LinearLayout) mMainView
				.findViewById(R.id.photoLayout);
		LinearLayout qingJiaLayout = (LinearLayout) mMainView
				.findViewById(R.id.qingJiaLayout);

		qianDaoLayout.setOnClickListener(mOnClickListener);
		noticeLayout.setOnClickListener(mOnClickListener);
		topicLayout.setOnClickListener(mOnClickListener);
		keChengLayout.setOnClickListener(mOnClickListener);
		shiPuLayout.setOnClickListener(mOnClickListener);
		photoLayout.setOnClickListener(mOnClickListener);
		qingJiaLayout.setOnClickListener(mOnClickListener);

		ObserverManager.getInstance().addObserver(
				ObserverConst.NOTIFY_SETTING_MODIFY_CHILD, this);
	}


	private void requestClassName() {
		// Needs getLoginInfo() to return a non-null object. An empty or null classId is still put
		// in the map and sent.
		String classId = MyApplication.getInstance().getLoginInfo().classId;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("classId", classId);

		// The response comes back through RequestComplete or RequestError tagged with
		// REQUEST_CLASS_NAME, which is how those callbacks tell this request apart. classId is
		// sent even when empty.
		ApiClient.http_post_main(Setting.getFindClassNameUrl(), map, null, this, REQUEST_CLASS_NAME, true);

	}

    /**
     * RequestComplete and RequestError compare the callback's first argument against this tag with
     * equals to recognise the class-name reply.
     */
    private static final String REQUEST_CLASS_NAME = "request_refersh_class_name";

    private void showClassName(String className) {
        TextView textView = (TextView)mMainView.findViewById(R.id.nameKinderTextView);
        // Drawable alpha runs from 0 to 255, so 80 leaves the header background about 31% opaque.
        // The text view must have a background drawable.
        textView.getBackground().setAlpha(80);

        String tenantName = MyApplication.getInstance().getLoginInfo().tenantName;
        // The text changes only when both parts are non-empty, so a missing tenant or class name
        // leaves the layout's existing text in place.
        if(!TextUtils.isEmpty(tenantName) && !TextUtils.isEmpty(className)) {
            textView.setText(tenantName+"--"+className);
        }
    }

	public void refresh() {
	}

	@Override
	public void notify(String name, Object value, Object extra) {
		// Event name must be non-null. Other event names are ignored.
		if (name.equals(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD)) {
			LogUtilBase.LogD("TAG", "孩子信息修改_幼儿园");
		}
	}

    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_CLASS_NAME)) {
            try {
                // The body must hold a "results" object. A missing key or a non-object value throws
                // JSONException, which is only logged.
                JSONObject jsonObject = new JSONObject((String) data);
                JSONObject resultsObject = jsonObject.getJSONObject("results");
                String className = resultsObject.optString("className");
                String msgStr = jsonObject.optString("msg");
                // optString returns "" for a missing key, so the header is updated only when the
                // reply carries a non-empty "msg". A missing "className" becomes "" and is then
                // skipped by showClassName.
                if(!TextUtils.isEmpty(msgStr)) {
                    showClassName(className);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RequestError(Object object, int code, String data) {
        if (object.equals(REQUEST_CLASS_NAME)) {
            try {
                // The error body must be JSON text. Otherwise the JSONException is only printed
                // and no toast appears.
                JSONObject jsonObject = new JSONObject(data);
                String msgStr = jsonObject.optString("msg");
                if(!TextUtils.isEmpty(msgStr)) {
                    UIHelper.showToast(getActivity(), msgStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

            int rid = v.getId();

            // Checked before the switch, so with no classId none of the seven tiles opens anything
            // and a toast explains why.
            String classId = MyApplication.getInstance().getLoginInfo().classId;
            if(TextUtils.isEmpty(classId)) {
                UIHelper.showToast(getActivity(), "您还没有加入我们的幼儿园，暂时不能使用该功能");
                return;
            }

			switch (rid) {

			case R.id.qianDaoLayout:
				Intent intent = new Intent(getActivity(),
						KinderSignViewActivity.class);
				MainTabActivity.getInstance().startActivity(intent, true);
				break;

			case R.id.noticeLayout:
				Intent noticeintent = new Intent(getActivity(),
						KinderNotifyActivity.class);
				MainTabActivity.getInstance()
						.startActivity(noticeintent, true);
				break;
			case R.id.topicLayout:
				Intent topicintent = new Intent(getActivity(),
						KinderTopicActivity.class);
				MainTabActivity.getInstance().startActivity(topicintent, true);
				break;
			case R.id.keChengLayout:

				Intent keChengintent = new Intent(getActivity(),
						KinderKeChengActivity.class);
				MainTabActivity.getInstance()
						.startActivity(keChengintent, true);
				break;

			case R.id.shiPuLayout:

				Intent shiPuintent = new Intent(getActivity(),
						KinderShiPuActivity.class);
				MainTabActivity.getInstance().startActivity(shiPuintent, true);
				break;

			case R.id.photoLayout:

				Intent photointent = new Intent(getActivity(),
						KinderPhotosActivity.class);
				MainTabActivity.getInstance()
						.startActivity(photointent, true);
				break;
			case R.id.qingJiaLayout:

				Intent qingJiaintent = new Intent(getActivity(),
						KinderQingJiaActivity.class);
				MainTabActivity.getInstance().startActivity(qingJiaintent,
						true);
				break;

			// Clicks from any view id other than the seven tiles do nothing.
			default:
				break;
			}
		}
	};

}
