/*
 * Final step of a password reset. The save button reads the new password twice and passes it to
 * `UserCenterUtil.getResetPasswordByCode` together with the phone and code from the intent extras;
 * that method validates the input and posts it. The reply comes back through AsyncRequest. Success
 * closes RegisterActivity and this screen; an error shows the server's message or a network hint.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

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

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.usercenter.utils.UserCenterUtil;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 忘记密码-设置新密码: after RegisterActivity checked the code ("userContent" phone, "code"), back to login on success.
 */
public class ForgetPwdCompletetActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	/**
	 * The tag sent with the request. This screen has only one request, so the callbacks do not
	 * look at the tag.
	 */
	private static final String REQUEST_RESET_PWD = "request_reset_pwd";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_forget_pwd_complete_activity);
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("设置新密码");
		topbar.setonTopbarNewLeftLayoutListener(this);
		findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = ((EditText) findViewById(R.id.edt_pwd)).getText().toString().trim();
				String pwdConfirm = ((EditText) findViewById(R.id.edt_pwd_confim)).getText().toString().trim();
				// A false result means a validation toast was already shown and nothing was sent,
				// so no progress dialog is opened that no reply would ever close.
				if (UserCenterUtil.getResetPasswordByCode(ForgetPwdCompletetActivity.this, ForgetPwdCompletetActivity.this,
						REQUEST_RESET_PWD, getIntent().getStringExtra("userContent"), getIntent().getStringExtra("code"), pwd, pwdConfirm)) {
					showProgressDialog();
				}
			}
		});
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	@Override
	public void RequestComplete(Object tag, Object data) {
		hideProgressDialog();
		UIHelper.showToast(this, "新密码设置成功");
		// Closes the code-entry screen beneath as well, so going back after success does not
		// return to the code step.
		AppManager.getAppManager().finishActivity(RegisterActivity.class);
		finish(true);
	}

	@Override
	public void RequestError(Object tag, int code, String errorBody) {
		hideProgressDialog();
		String msg = "";
		try {
			// If errorBody is not JSON, the exception leaves msg empty, and a missing "msg" key
			// gives an empty string too. Both fall back to the generic toast.
			msg = new JSONObject(errorBody).optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		UIHelper.showToast(this, TextUtils.isEmpty(msg) ? "设置失败，请检查网络" : msg);
	}
}
