/*
 * Lets the user type feedback and post it when the top bar's right button is pressed. The post
 * sends the login token, the content and a fixed userType of guardian to the suggestion URL.
 * Replies come back through the AsyncRequest callbacks, which act only on the REQUEST_NOTES tag
 * and turn the outcome into a message for mHandler. The handler hides the progress dialog and
 * shows a toast; on success it also notifies observers of NOTIFY_ACCOMPANY_NOTES_LIST and closes
 * the screen. Empty input is stopped before any request is made.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.ObserverManager;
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
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class SettingFeedBackActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener, AsyncRequest{

	/**
	 * Tag passed with the post and matched in both callbacks, so replies to other requests are
	 * ignored.
	 */
	private static final String REQUEST_NOTES = "request_notes";

	//消息
	private static final int MSG_PUB_SUCCESS = 0X14;
	//消息
	private static final int MSG_PUB_FAIL = 0X15;

	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) { // 分支判断
			case MSG_PUB_SUCCESS: {
				hideProgressDialog();
				ObserverManager.getInstance().notify(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, null, null);
				UIHelper.showToast(SettingFeedBackActivity.this, "发表成功！");
				finish(true);
			}
			break;
			case MSG_PUB_FAIL:{
				hideProgressDialog();
				String msgStr = (String) msg.obj;
				UIHelper.showToast(SettingFeedBackActivity.this, "发表失败！");
			}
			break;
			default:
				break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback_activity);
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

	/**
	 * topbar back选择事件
	 */
	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/**
	 * topbar 发表选择事件
	 */
	@Override
	public void onTopbarRightButtonSelected() {
		pubNotesWords();
	}

	/**
	 * 提交反馈
	 */
	private void pubNotesWords(){
		EditText contentEditText = (EditText) findViewById(R.id.contentEditText);
		// Because of trim, input made only of spaces counts as empty and gets the prompt instead
		// of a request.
		String content = contentEditText.getText().toString().trim();
		String token = MyApplication.getInstance().getLoginInfo().token;
		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(this, "请输入反馈内容");
		}else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("token", token);
			map.put("content", content);
			map.put("userType","guardian");
			ApiClient.http_post(Setting.pubsaveSuggesUrl(), map, null, this, REQUEST_NOTES, true);
		}
	}

	/**
	 * 初始化界面资源
	 */
	private void init(){
		//topbar
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("用户反馈");
		topbar.setRightText("发表");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);
	}

	/**
	 * 网络请求返回成功
	 */
	@Override
	public void RequestComplete(Object tag, Object object) {
		if (tag.equals(REQUEST_NOTES)) {
			String response = (String) object;
			try {
				JSONObject json = new JSONObject(response);
				String states = json.optString("states");
				// Only the exact text "true" in states counts as success; a missing states field
				// yields an empty string from optString and falls to failure.
				if (states.equals("true")) {
					mHandler.sendEmptyMessage(MSG_PUB_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(MSG_PUB_FAIL);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not JSON is treated as a failure, so the progress dialog is
				// still hidden and a toast shown.
				mHandler.sendEmptyMessage(MSG_PUB_FAIL);
			}
		} 
	}

	/**
	 * 网络请求返回失败
	 */
	@Override
	public void RequestError(Object tag, int code, String msg) {
		// Network errors for this tag take the same failure path as a rejected reply.
		if (tag.equals(REQUEST_NOTES)) {
			mHandler.sendEmptyMessage(MSG_PUB_FAIL);
		} 
	}

}
