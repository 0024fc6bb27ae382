/*
 * Lets the user publish a diary text. The top bar's right button triggers pubNotesWords, which
 * posts the trimmed text with the login token. The reply arrives through RequestComplete or
 * RequestError, which only post MSG_PUB_SUCCESS or MSG_PUB_FAIL to mHandler. Success notifies
 * NOTIFY_ACCOMPANY_NOTES_LIST observers and closes the screen, while failure keeps it open.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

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

public class NotesActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener, AsyncRequest {

	private static final String REQUEST_NOTES = "request_notes";
	private static final int MSG_PUB_SUCCESS = 20;
	private static final int MSG_PUB_FAIL = 21;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.accompany_notes_activity);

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
	
	@Override
	public void onTopbarRightButtonSelected() {
		pubNotesWords();
	}

	/**
	 * The text is trimmed before the check, so input made only of spaces counts as empty: it shows
	 * a toast and sends no request. The token is read even on that path. The reply is tagged
	 * REQUEST_NOTES, the only tag the callbacks act on.
	 */
	private void pubNotesWords() {
		EditText editText = (EditText) findViewById(R.id.contentEditText);
		String content = editText.getText().toString().trim();
		String token = MyApplication.getInstance().getLoginInfo().token;

		if (TextUtils.isEmpty(content)) {
			UIHelper.showToast(this, "请输入日记内容");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("content", content);
			params.put("typeId", "1");
			ApiClient.http_post(Setting.pubNotesWordsUrl(), params, null, this, REQUEST_NOTES, true);
		}
	}

	/** 初始化数据 */
	private void init() {
		CustomTopBarNew mTopbar = (CustomTopBarNew) findViewById(R.id.topbar);
		mTopbar.setTopbarTitle("日记");
		// The right text labels the bar's right button, whose presses reach
		// onTopbarRightButtonSelected and start the publish.
		mTopbar.setRightText("发表");
		mTopbar.setonTopbarNewLeftLayoutListener(this);
		mTopbar.setOnTopbarNewRightButtonListener(this);
	}

	/**
	 * A field of the activity, so it binds to the main thread's Looper. The toasts and finish run
	 * there whatever thread delivers the callbacks.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PUB_SUCCESS: {
					hideProgressDialog();
					ObserverManager.getInstance().notify(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, null, null);
					UIHelper.showToast(NotesActivity.this, "发表成功！");
					finish(true);
					break;
				}
				// Failure leaves the text in the editor, so the user can press publish again.
				case MSG_PUB_FAIL: {
					hideProgressDialog();
					UIHelper.showToast(NotesActivity.this, "发表失败！");
					break;
				}

				default:
					break;
			}
		}
	};

	@Override
	public void RequestComplete(Object tag, Object result) {
		// The result is cast to String and parsed as JSON; the tag check keeps replies under other
		// tags away from the parse.
		if (tag.equals(REQUEST_NOTES)) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);

				// Success only when "states" is exactly the string "true". optString gives "" when
				// the key is absent, which also fails. Any response other than "true" goes through
				// MSG_PUB_FAIL.
				String isResult = jsonObject.optString("states");
				boolean isSuccess = false;

				if (isResult.equals("true")) {
					isSuccess = true;
				}
				if (isSuccess) {
					mHandler.sendEmptyMessage(MSG_PUB_SUCCESS);

				} else {
					mHandler.sendEmptyMessage(MSG_PUB_FAIL);
				}

			} catch (JSONException e) {
				// Unparseable bodies are logged and go through MSG_PUB_FAIL.
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_PUB_FAIL);
			}
		}
	}

	@Override
	public void RequestError(Object tag, int statusCode, String error) {

		// Any request error under this tag shows the same failure toast as a rejected post.
		if (tag.equals(REQUEST_NOTES)) {
			mHandler.sendEmptyMessage(MSG_PUB_FAIL);
		}
	}

}
