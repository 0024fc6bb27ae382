/*
 * Login screen. `login` checks the phone and password, then posts them with the REQUEST_LOGIN tag.
 * `RequestComplete` parses the reply's "results" into LoginInfo, stores it with the typed
 * password, connects the chat service when a chat token is present, and opens the main screen.
 * `mPwd` carries the password from the request to the reply. `mIsRoot` decides whether back exits
 * the app or only closes this screen.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import ykbs.actioners.R;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.chat.SealAppContext;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 登录: phone + password; entries to register and to the forgotten password (RegisterActivity with "login").
 * As the root screen (launch, logout) back leaves the app; opened over another screen it closes.
 */
public class LoginActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	private static final String REQUEST_LOGIN = "request_login";
	/**
	 * Decided once in onCreate: true when the intent carries "first_enter" or this activity is the
	 * root of its task. It also hides the back arrow.
	 */
	private boolean mIsRoot;
	/**
	 * Password of the most recent `login` call; `RequestComplete` stores this value, because the
	 * reply does not contain it.
	 */
	private String mPwd = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_login_activity);
		// The first use ends here, after the guide: later starts take the login/tabs routes
		AppConfig.setConfig(this, "appFirstUse", false);
		// Either condition is enough for root behaviour; "first_enter" defaults to false when
		// absent.
		mIsRoot = getIntent().getBooleanExtra("first_enter", false) || isTaskRoot();

		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("登录");
		topbar.setonTopbarNewLeftLayoutListener(this);
		if (mIsRoot) {
			topbar.setTopbarLeftLayoutHide();
		}
		findViewById(R.id.loginButton).setOnClickListener(mOnClickListener);
		findViewById(R.id.registerTextView).setOnClickListener(mOnClickListener);
		findViewById(R.id.forgetPwdTextView).setOnClickListener(mOnClickListener);
	}

	/**
	 * Root: `AppExit` leaves the app. Otherwise the screen closes with the same slide animations
	 * it opened with.
	 */
	@Override
	public void onBackPressed() {
		if (mIsRoot) {
			AppManager.getAppManager().AppExit(this);
		} else {
			finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
		}
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		// The top-bar arrow follows the same rule as the system back key.
		onBackPressed();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.loginButton:
				login();
				break;
			case R.id.registerTextView:
			case R.id.forgetPwdTextView: {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Both texts open RegisterActivity; the "login" extra is true only for forgotten
				// password and false for registration.
				intent.putExtra("login", v.getId() == R.id.forgetPwdTextView);
				startActivityAnim(intent, R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
				break;
			}
			}
		}
	};

	private void login() {
		String phone = ((EditText) findViewById(R.id.edt_phone)).getText().toString().trim();
		mPwd = ((EditText) findViewById(R.id.edt_pwd)).getText().toString().trim();
		// Only the length is checked, not the digits. "1380000000" (10 characters) gets the toast
		// and nothing is sent.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			UIHelper.showToast(this, R.string.usercenter_user_msg);
			return;
		}
		if (TextUtils.isEmpty(mPwd)) {
			UIHelper.showToast(this, "请输入密码");
			return;
		}
		// The phone and password form the request body; the reply reaches `RequestComplete` or
		// `RequestError` with the REQUEST_LOGIN tag.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phone", phone);
		map.put("password", mPwd);
		ApiClient.http_post_main(Setting.getLoginUrl(), map, null, this, REQUEST_LOGIN, false);
		showProgressDialog();
	}

	@Override
	public void RequestComplete(Object tag, Object data) {
		hideProgressDialog();
		LoginInfo info = null;
		try {
			// The reply must be a JSON string with a "results" object. A missing key or malformed
			// text throws, leaving info null, which is reported as a failed login.
			info = LoginInfo.parseLoginInfo(new JSONObject((String) data).getJSONObject("results").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A parsed reply with an empty token also counts as failure, so nothing is stored.
		if (info == null || TextUtils.isEmpty(info.token)) {
			UIHelper.showToast(this, "登录失败");
			return;
		}
		// Login info and password are stored before the main screen is opened.
		LoginInfo.saveLoginInfo(this, info);
		LoginUtil.savePassword(this, mPwd);
		// The chat connection is attempted only with a chat token; login succeeds without one.
		if (!TextUtils.isEmpty(info.ryToken)) {
			RongIM.connect(info.ryToken, SealAppContext.getInstance().getConnectCallback());
		}
		LoginUtil.jumpMainActivity(this);
		// Closes without an animation, so the main screen appears directly.
		finishAnim(0, 0);
	}

	@Override
	public void RequestError(Object tag, int code, String errorBody) {
		hideProgressDialog();
		String msg = "";
		try {
			msg = new JSONObject(errorBody).optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server's "msg" is shown when present; a non-JSON body or a missing key gives the
		// network hint.
		UIHelper.showToast(this, TextUtils.isEmpty(msg) ? "登录失败，请检查网络" : msg);
	}
}
