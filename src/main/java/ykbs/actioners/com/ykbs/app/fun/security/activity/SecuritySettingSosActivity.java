/*
 * Edits up to three SOS/family phone numbers for the logged-in watch and returns the saved values
 * to the caller. init fills the three fields from the "num1".."num3" extras. The top-bar right
 * button runs submit, which reads the fields back into mNum1..mNum3, joins the non-empty ones and
 * posts them. On success, RequestComplete returns the three values as a result Bundle and closes
 * the screen; on error it shows a toast and stays open.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;

import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * SOS亲情号码设定
 *
 */
public class SecuritySettingSosActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener, CustomTopBarNew.OnTopbarNewRightButtonListener,
		AsyncRequest {
	/**
	 * Tag matched in RequestComplete and RequestError to pick out this screen's save reply.
	 */
	private static final String REQUEST_DATA = "request_data_save_sos";
	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;

	/**
	 * These first hold the numbers from the extras, then the raw field text read by submit. That
	 * text is what the result returns, empty fields included.
	 */
	String mNum1;
	String mNum2;
	String mNum3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_setting_sos_activity);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		this.finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		this.finish(true);
	}

	@Override
	public void onTopbarRightButtonSelected() {
		submit();
	}

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("SOS/亲情号码");
		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setRightText("确定");
		topbar.setOnTopbarNewRightButtonListener(this);

		// The launching intent must carry extras, because the bundle is read without a null check.
		Bundle bundle = this.getIntent().getExtras();
		mNum1 = bundle.getString("num1");
		mNum2 = bundle.getString("num2");
		mNum3 = bundle.getString("num3");

		EditText phoneEditText0 = (EditText) this
				.findViewById(R.id.phoneEditText0);
		EditText phoneEditText1 = (EditText) this
				.findViewById(R.id.phoneEditText1);
		EditText phoneEditText2 = (EditText) this
				.findViewById(R.id.phoneEditText2);

		if (!TextUtils.isEmpty(mNum1)) {
			phoneEditText0.setText(mNum1);
		}

		if (!TextUtils.isEmpty(mNum2)) {
			phoneEditText1.setText(mNum2);
		}

		if (!TextUtils.isEmpty(mNum3)) {
			phoneEditText2.setText(mNum3);
		}
	}

	private void submit() {
		EditText phoneEditText0 = (EditText) this
				.findViewById(R.id.phoneEditText0);
		// The text is not trimmed, so a field holding only spaces counts as non-empty and is sent.
		mNum1 = phoneEditText0.getText().toString();
		EditText phoneEditText1 = (EditText) this
				.findViewById(R.id.phoneEditText1);
		mNum2 = phoneEditText1.getText().toString();
		EditText phoneEditText2 = (EditText) this
				.findViewById(R.id.phoneEditText2);
		mNum3 = phoneEditText2.getText().toString();

		// When all three fields are empty, only a toast is shown and nothing is posted.
		if (TextUtils.isEmpty(mNum1) && TextUtils.isEmpty(mNum2)
				&& TextUtils.isEmpty(mNum3)) {
			UIHelper.showToast(this, "请输入手机号");
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			String url = Setting.getSecuritySendSosUrl();
			// Empty fields are skipped, so positions are not kept. Numbers "111", "", "333" send
			// "111,333", and "111", "222", "" send "111,222".
			String phone = "";
			if (!TextUtils.isEmpty(mNum1)) {
				phone += mNum1 + ",";
			}
			if (!TextUtils.isEmpty(mNum2)) {
				phone += mNum2 + ",";
			}
			if (!TextUtils.isEmpty(mNum3)) {
				phone += mNum3;
			}
			// A trailing comma is left only when the third number is empty, and it is removed
			// here.
			if (phone.endsWith(",")) {
				phone = phone.substring(0, phone.length() - 1);
			}

			map.put("phone", phone);
			map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);

			showProgressDialog();
			ApiClient.http_post_main(url, map, null, this, REQUEST_DATA,
					false, false, true);
		}
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		if (object.equals(REQUEST_DATA)) {
			hideProgressDialog();

			// Unlike the joined "phone" value, the result keeps each field in its own position,
			// including empty ones. It goes back to the starting activity under the "data" extra.
			Bundle mBundle = new Bundle();
			mBundle.putString("num1", mNum1);
			mBundle.putString("num2", mNum2);
			mBundle.putString("num3", mNum3);

			Intent intent = new Intent(this, SecuritySecurityActivity.class);
			intent.putExtra("data", mBundle);

			this.setResult(RESULT_OK, intent);
			UIHelper.showToast(SecuritySettingSosActivity.this, "保存成功");
			this.finish(true);
		}
	}

	@Override
	public void RequestError(Object object, int statusCode, String responseString) {
		// The error body is not read; the screen stays open so the user can retry.
		if (object.equals(REQUEST_DATA)) {
			hideProgressDialog();
			UIHelper.showToast(SecuritySettingSosActivity.this, "保存失败，请稍后再试");
		}
	}
}
