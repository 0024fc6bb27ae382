/*
 * Edits a phone book of up to five name/number pairs for the logged-in watch. init fills the
 * fields from the "name1".."name5" and "num1".."num5" extras. The save button runs saveTelNum,
 * which reads and trims every field, keeps only pairs with both a name and a number, and posts
 * three matching comma-separated lists: names, phones, and the 1-based slot numbers as "typeId".
 * The reply's "msg" is shown, and a parsable success reply also closes the screen.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 电话本
 *
 */
public class SecuritySettingTelActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	/**
	 * Tag matched in RequestComplete and RequestError so only this screen's save reply is handled.
	 */
	private static final String REQUEST_DATA = "request_data_tel";

	/**
	 * These first hold the values from the extras, then saveTelNum replaces them with the trimmed
	 * text of each field.
	 */
	private String mNum1, mNum2, mNum3, mNum4, mNum5;
	private String mName1, mName2, mName3, mName4, mName5;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_setting_tel_activity);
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

	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("电话本");
		topbar.setonTopbarNewLeftLayoutListener(this);

		Button saveButton = (Button) this.findViewById(R.id.saveButton);
		saveButton.setOnClickListener(mOnClickListener);

		// The launching intent must carry extras, because the bundle is read without a null check.
		Bundle bundle = this.getIntent().getExtras();
		mNum1 = bundle.getString("num1");
		mNum2 = bundle.getString("num2");
		mNum3 = bundle.getString("num3");
		mNum4 = bundle.getString("num4");
		mNum5 = bundle.getString("num5");

		mName1 = bundle.getString("name1");
		mName2 = bundle.getString("name2");
		mName3 = bundle.getString("name3");
		mName4 = bundle.getString("name4");
		mName5 = bundle.getString("name5");

		EditText nameEditText1 = (EditText) this
				.findViewById(R.id.nameEditText1);
		EditText nameEditText2 = (EditText) this
				.findViewById(R.id.nameEditText2);
		EditText nameEditText3 = (EditText) this
				.findViewById(R.id.nameEditText3);
		EditText nameEditText4 = (EditText) this
				.findViewById(R.id.nameEditText4);
		EditText nameEditText5 = (EditText) this
				.findViewById(R.id.nameEditText5);
		EditText phoneEditText1 = (EditText) this
				.findViewById(R.id.phoneEditText1);
		EditText phoneEditText2 = (EditText) this
				.findViewById(R.id.phoneEditText2);
		EditText phoneEditText3 = (EditText) this
				.findViewById(R.id.phoneEditText3);
		EditText phoneEditText4 = (EditText) this
				.findViewById(R.id.phoneEditText4);
		EditText phoneEditText5 = (EditText) this
				.findViewById(R.id.phoneEditText5);

		// A null or empty extra leaves that field with its layout default text.
		if (!TextUtils.isEmpty(mName1)) {
			nameEditText1.setText(mName1);
		}
		if (!TextUtils.isEmpty(mName2)) {
			nameEditText2.setText(mName2);
		}
		if (!TextUtils.isEmpty(mName3)) {
			nameEditText3.setText(mName3);
		}
		if (!TextUtils.isEmpty(mName4)) {
			nameEditText4.setText(mName4);
		}
		if (!TextUtils.isEmpty(mName5)) {
			nameEditText5.setText(mName5);
		}

		if (!TextUtils.isEmpty(mNum1)) {
			phoneEditText1.setText(mNum1);
		}

		if (!TextUtils.isEmpty(mNum2)) {
			phoneEditText2.setText(mNum2);
		}

		if (!TextUtils.isEmpty(mNum3)) {
			phoneEditText3.setText(mNum3);
		}

		if (!TextUtils.isEmpty(mNum4)) {
			phoneEditText4.setText(mNum4);
		}

		if (!TextUtils.isEmpty(mNum5)) {
			phoneEditText5.setText(mNum5);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.saveButton: {
				saveTelNum();
				break;
			}

			default: {
				break;
			}
			}
		}
	};

	/**
	 * The fields are looked up again here, so saving always uses what is on screen now, not the
	 * values from the extras.
	 */
	public void saveTelNum() {
		EditText nameEditText1 = (EditText) this
				.findViewById(R.id.nameEditText1);
		EditText nameEditText2 = (EditText) this
				.findViewById(R.id.nameEditText2);
		EditText nameEditText3 = (EditText) this
				.findViewById(R.id.nameEditText3);
		EditText nameEditText4 = (EditText) this
				.findViewById(R.id.nameEditText4);
		EditText nameEditText5 = (EditText) this
				.findViewById(R.id.nameEditText5);
		EditText phoneEditText1 = (EditText) this
				.findViewById(R.id.phoneEditText1);
		EditText phoneEditText2 = (EditText) this
				.findViewById(R.id.phoneEditText2);
		EditText phoneEditText3 = (EditText) this
				.findViewById(R.id.phoneEditText3);
		EditText phoneEditText4 = (EditText) this
				.findViewById(R.id.phoneEditText4);
		EditText phoneEditText5 = (EditText) this
				.findViewById(R.id.phoneEditText5);

		// 联系人
		mName1 = nameEditText1.getText().toString().trim();
		// Trimming makes a whitespace-only name or number count as empty, so that pair is skipped.
		mNum1 = phoneEditText1.getText().toString().trim();
		mName2 = nameEditText2.getText().toString().trim();
		mNum2 = phoneEditText2.getText().toString().trim();
		mName3 = nameEditText3.getText().toString().trim();
		mNum3 = phoneEditText3.getText().toString().trim();
		mName4 = nameEditText4.getText().toString().trim();
		mNum4 = phoneEditText4.getText().toString().trim();
		mName5 = nameEditText5.getText().toString().trim();
		mNum5 = phoneEditText5.getText().toString().trim();

		String nameStr = "";
		String phoneStr = "";
		String type = "";

		// A pair is sent only when both parts are non-empty; a name without a number, or a number
		// without a name, is dropped. For example, complete pairs 1 and 3 give name "A,C,", phone
		// "111,333," and typeId "1,3,". Slot 5 adds no comma, so all five complete give typeId
		// "1,2,3,4,5".
		if (!TextUtils.isEmpty(mName1) && !TextUtils.isEmpty(mNum1)) {
			nameStr += mName1 + ",";
			phoneStr += mNum1 + ",";
			type += "1,";
		}

		if (!TextUtils.isEmpty(mName2) && !TextUtils.isEmpty(mNum2)) {
			nameStr += mName2 + ",";
			phoneStr += mNum2 + ",";
			type += "2,";
		}

		if (!TextUtils.isEmpty(mName3) && !TextUtils.isEmpty(mNum3)) {
			nameStr += mName3 + ",";
			phoneStr += mNum3 + ",";
			type += "3,";
		}

		if (!TextUtils.isEmpty(mName4) && !TextUtils.isEmpty(mNum4)) {
			nameStr += mName4 + ",";
			phoneStr += mNum4 + ",";
			type += "4,";
		}

		if (!TextUtils.isEmpty(mName5) && !TextUtils.isEmpty(mNum5)) {
			nameStr += mName5;
			phoneStr += mNum5;
			type += "5";
		}

		// There is no all-empty check: with no complete pair, three empty strings are still
		// posted.
		Map<String, Object> map = new HashMap<String, Object>();
		// The watch code is sent under the key "deviceId".
		map.put("deviceId", MyApplication.getInstance().getLoginInfo().watchCode);
		map.put("name", nameStr);
		map.put("phone", phoneStr);
		map.put("typeId", type);

		showProgressDialog();
		ApiClient.http_post_main(Setting.getSecuritySendDianhuaUrl(), map,
				null, this, REQUEST_DATA, false, false, true);
	}

	@Override
	public void RequestComplete(Object object, Object data) {
		// data is parsed as a JSON string. "msg" is shown even when empty, and any parsable reply
		// closes the screen; unparsable JSON leaves it open with the dialog hidden.
		if (object.equals(REQUEST_DATA)) {
			hideProgressDialog();
			JSONObject json;
			try {
				json = new JSONObject((String) data);
				String msgStr = json.optString("msg");
				UIHelper.showToast(this, msgStr);
				finish(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void RequestError(Object object, int statusCode, String responseString) {
		if (object.equals(REQUEST_DATA)) {
			hideProgressDialog();
			JSONObject json;
			try {
				// The error body's "msg" is shown and the screen stays open for another try; a
				// non-JSON body only prints a stack trace.
				json = new JSONObject(responseString);
				String msgStr = json.optString("msg");
				UIHelper.showToast(this, msgStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
