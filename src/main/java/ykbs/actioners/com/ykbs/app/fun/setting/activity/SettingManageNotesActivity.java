/*
 * Shows two notification switches (album and notice) and keeps them in step with the server. On
 * start it fetches both flags and sets the toggles. Each user tap posts that switch's new state
 * with a type number. Network callbacks only post messages to mHandler, which hides the progress
 * dialog and, for the fetch, applies the flags to the toggles. The isPressed check in each
 * listener keeps the toggles from echoing the fetched values back to the server.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;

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
 * 设置管理——>通知管理
 * 
 * @Package : ykbs.actioners.com.ykbs.app.fun.setting.activity
 * @ClassName: SettingManageNotesActivity
 * @Description: 设置管理——>通知管理
 */
public class SettingManageNotesActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	/**
	 * Tags the two calls: REQUEST_DATA marks a switch update and REQUEST_DATA_MORE marks the
	 * initial fetch of both flags.
	 */
	private static final String REQUEST_DATA = "request_data_setting_hard";
	private static final String REQUEST_DATA_MORE = "request_data_more_setting_hard";

	private static final int MSG_DATA_SUCCESS = 17;
	private static final int MSG_DATA_FAIL = 18;
	private static final int MSG_DATA_MORE_SUCCESS = 19;
	private static final int MSG_DATA_MORE_FAIL = 20;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_manger_notes_activity);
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
		topbar.setTopbarTitle("通知管理");
		topbar.setonTopbarNewLeftLayoutListener(this);
		ToggleButton mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		ToggleButton notifyBtn = (ToggleButton) findViewById(R.id.notifyBtn);
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Converts the toggle state to "1" for on and "0" for off, the same encoding the
				// fetch reply uses.
				String stataus = "0";
				if (isChecked) {
					stataus = "1";
				} else {
					stataus = "0";
				}
				// Only a user tap sends an update; setChecked calls from the fetch result fire
				// this listener too but are not pressed, so they send nothing.
				if (buttonView.isPressed()) {
					request(false, stataus, 0);
				}
			}
		});
		notifyBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String stataus = "0";
				if (isChecked) {
					stataus = "1";
				} else {
					stataus = "0";
				}
				if (buttonView.isPressed()) {
					// Type 1 identifies the notice switch, while the album switch sends type 0.
					request(false, stataus, 1);
				}
			}
		});

		// The initial fetch needs no status or type, so only the token is sent.
		request(true, "", 0);
	}

	/**
	 * 获取通知设置，或提交通知开关状态到后台
	 */
	private void request(boolean flag, String stataus, int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		String request = "";
		String url = "";
		String token = MyApplication.getInstance().getLoginInfo().token;
		// flag true fetches the current settings; false saves one switch, adding its type and
		// status to the token-only map.
		if (flag) {
			request = REQUEST_DATA_MORE;
			url = Setting.getSettingFindNoticeUrl();
		} else {
			request = REQUEST_DATA;
			map.put("type", type + "");
			map.put("status", stataus);
			url = Setting.getSettingSaveIsShowNoticeUrl();
		}
		map.put("token", token);
		ApiClient.http_post(url, map, null, this, request, false, false, true);
		showProgressDialog();
	}

	/**
	 * 请求执行完毕
	 */
	@Override
	public void RequestComplete(Object object, Object data) {
		// An update reply is treated as success without reading its body; only the fetch reply is
		// passed on for parsing.
		if (object.equals(REQUEST_DATA)) {
			// 上传数据成功
			mHandler.sendEmptyMessage(MSG_DATA_SUCCESS);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			// 获取数据成功
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_DATA_MORE_SUCCESS;
			msg.obj = data;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 请求失败
	 */
	@Override
	public void RequestError(Object object, int errorId, String errorMessage) {
		// Failures of either call only hide the progress dialog, leaving the toggles as they were.
		if (object.equals(REQUEST_DATA)) {
			mHandler.sendEmptyMessage(MSG_DATA_FAIL);
		} else if (object.equals(REQUEST_DATA_MORE)) {
			mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result;
			JSONObject jsonResult;
			switch (msg.what) {
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				break;
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
				try {
					ToggleButton mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
					ToggleButton notifyBtn = (ToggleButton) findViewById(R.id.notifyBtn);
					result = (String) msg.obj;
					jsonResult = new JSONObject(result);
					// Both flags are read from the top level of the reply; a missing field reads
					// as an empty string.
					String noticeFlag = jsonResult.optString("noticeFlag");
					String albumFlag = jsonResult.optString("albumFlag");
					// Only "0" turns a switch off; any other value, including an empty or missing
					// field, turns it on.
					if (albumFlag.equals("0")) {
						mTogBtn.setChecked(false);
					} else {
						mTogBtn.setChecked(true);
					}
					if (noticeFlag.equals("0")) {
						notifyBtn.setChecked(false);
					} else {
						notifyBtn.setChecked(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_DATA_MORE_FAIL:

				hideProgressDialog();
				break;
			// Any other message also hides the progress dialog.
			default:
				hideProgressDialog();
				break;
			}
		}
	};
}
