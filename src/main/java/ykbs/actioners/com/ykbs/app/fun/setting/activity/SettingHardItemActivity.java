/*
 * Shows a bound watch's number, child name and editable watch name taken from the starting intent,
 * and lets the user rename the watch or unbind it from the child. Both actions go through request,
 * which picks a URL, parameters and a tag. The AsyncRequest callbacks read the server's msg field
 * and post one of four message codes to mHandler according to the tag. The handler hides the
 * progress dialog, toasts the message and closes the screen on success. A successful unbind also
 * clears the saved watch code when the unbound child is the logged-in child, and unbinding asks
 * for confirmation first.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class SettingHardItemActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest, CustomTopBarNew.OnTopbarNewRightButtonListener {

	//监听更新硬件回调
	private static final String REQUEST_DATA = "request_data_setting_hardup";

	//监听解除绑定回调
	private static final String REQUEST_DATA_MORE = "request_data_more_setting_hardup";
	//请求响应状态
	//更新监听成功
	private static final int MSG_DATA_SUCCESS = 0X1B;
	//更新监听失败
	private static final int MSG_DATA_FAIL = 0X1C;

	//解除绑定成功
	private static final int MSG_DATA_MORE_SUCCESS = 0X1D;
	//解除绑定失败
	private static final int MSG_DATA_MORE_FAIL = 0X1E;

	//手表id
	private String watchId;
	//儿童id
	private String childId;

	//记录当前手表名称
	private String mWatchName;

	/**
	 * ios对话框
	 */
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both callbacks set obj to the parsed msg text, which is an empty string when the
			// reply lacks msg or does not parse.
			String msgStr = msg.obj.toString();
			switch (msg.what) { // 分支判断
			case MSG_DATA_SUCCESS:
				hideProgressDialog();
				UIHelper.showToast(SettingHardItemActivity.this, msgStr);
				finish(true);
				break;
			case MSG_DATA_FAIL:
				hideProgressDialog();
				UIHelper.showToast(SettingHardItemActivity.this, msgStr);
				break;
			case MSG_DATA_MORE_SUCCESS:
				hideProgressDialog();
				// The current child's watch is unbound, so its code no longer stands for the child.
				LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
				// If the intent carried no childId, or it names another child, the stored login is
				// left unchanged.
				if (childId != null && childId.equals(loginInfo.childId)) {
					loginInfo.watchCode = "";
					LoginInfo.saveLoginInfo(SettingHardItemActivity.this, loginInfo);
				}
				UIHelper.showToast(SettingHardItemActivity.this, msgStr);
				finish(true);
				break;
			case MSG_DATA_MORE_FAIL:{
				hideProgressDialog();
				UIHelper.showToast(SettingHardItemActivity.this, msgStr);
				// The server's own text is shown first, then a generic failure notice.
				UIHelper.showToast(SettingHardItemActivity.this, "操作失败");
				break;
			}
			default:
				hideProgressDialog();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_hard_item_activity);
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

	@Override
	public void onTopbarRightButtonSelected() {
		//解除绑定确认对话框
		NormalDialogStyleOne();
	}

	/**
	 * 初始化界面资源
	 */
	private void init(){
		//topbar
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("硬件详情");
		// This icon is the unbind trigger; tapping it reaches onTopbarRightButtonSelected and
		// opens the confirmation dialog.
		topbar.setRightButton(R.drawable.app_login_icon_cancle);

		topbar.setonTopbarNewLeftLayoutListener(this);
		topbar.setOnTopbarNewRightButtonListener(this);

		Intent intent = getIntent();
		String watchNum = intent.getStringExtra("watchNum");
		String childName = intent.getStringExtra("childName");
		String watchName = intent.getStringExtra("watchName");
		// The "id" extra is the watch id used by both requests; childId is used for unbinding and
		// for the login check after it.
		watchId = intent.getStringExtra("id");
		childId = intent.getStringExtra("childId");

		EditText edt_hard_num = (EditText) findViewById(R.id.edt_hard_num);
		EditText edtNewName = (EditText) findViewById(R.id.edtNewName);
		EditText edtHardName = (EditText) findViewById(R.id.edtHardName);

		edt_hard_num.setText(watchNum);
		edtNewName.setText(childName);
		edtHardName.setText(watchName);
		// Keeps the name as first shown so request(false) can skip a rename that changes nothing.
		mWatchName = watchName;
		
		// The number and child name are read-only; only the watch name field is editable.
		edt_hard_num.setEnabled(false);
		edtNewName.setEnabled(false);
		
		Button completetButton = (Button) findViewById(R.id.completetButton);
		
	}

	/**
	 * 解除绑定确认对话框
	 */
	private void NormalDialogStyleOne(){
		// 普通弹窗样式
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content("确定解除绑定这个设备吗?")
		.showAnim(bas_in)
		.dismissAnim(bas_out)
		.show();

		// The first callback only closes the dialog; the second sends the unbind request and then
		// closes it.
		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						request(true);
						dialog.dismiss();
					}
				});
	}


	/**
	 * 网络请求操作
	 */
	private void request(boolean isDelWatchState){
		EditText edtHardName = (EditText) findViewById(R.id.edtHardName);
		String watchName = edtHardName.getText().toString().trim();
		Map<String, Object> map = new HashMap<String, Object>();
		String URL;
		String token = MyApplication.getInstance().getLoginInfo().token;
		String RequestFlag;
		// The unbind branch sends watchId and childId only, without the token and without checking
		// the name.
		if (isDelWatchState) {
			RequestFlag = REQUEST_DATA_MORE;
			URL = Setting.getSettingDelWatchUrl();
			map.put("watchId", watchId);
			map.put("childId", childId);
		}else {
			// The comparison uses trimmed text, so "Watch " against an original "Watch" counts as
			// unchanged and returns before any progress dialog is shown.
			if (watchName.equals(mWatchName)) {
				UIHelper.showToast(this, "名称没有变化，不需要修改");
				return;
			}
			RequestFlag = REQUEST_DATA;
			URL = Setting.getSettingUpdateWatchNameUrl();
			map.put("token", token);
			map.put("watchId", watchId);
			map.put("watchName", watchName);
		}
		ApiClient.http_post(URL, map, null, this, RequestFlag, false, false, true);
		// Every reply code in the handler, success or failure, hides this dialog.
		showProgressDialog();
	}

	/**
	 * 修改手表名称
	 * @param view
	 */
	public void updateWatch(View view){
		// Renames through request(false), which shows a toast and stops if the name is unchanged.
		request(false);
	}

	@Override
	public void RequestComplete(Object tag, Object object) {
		// The message comes from mHandler, so sendMessage below delivers it to that handler.
		Message msgscan = mHandler.obtainMessage();
		String response = (String) object;
		String msgscanStr = "";
		try {
			JSONObject json = new JSONObject(response);
			msgscanStr = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The outcome is decided by the tag alone; any completed reply counts as success, and the
		// body is read only for its msg text.
		if (tag.equals(REQUEST_DATA)) { //更新成功
			msgscan.what = MSG_DATA_SUCCESS;
			msgscan.obj = msgscanStr;
			mHandler.sendMessage(msgscan);
		}else if(tag.equals(REQUEST_DATA_MORE)){  //解绑请求成功
			msgscan.what = MSG_DATA_MORE_SUCCESS;
			msgscan.obj = msgscanStr;
			mHandler.sendMessage(msgscan);
		}
	}

	@Override
	public void RequestError(Object tag, int errorCode, String msg) {
		Message msgscan = mHandler.obtainMessage();
		String msgerror = "";
		try {
			// The error text is parsed as JSON; plain text fails to parse and leaves an empty
			// toast message.
			JSONObject json = new JSONObject(msg);
			msgerror = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (tag.equals(REQUEST_DATA)) { //更新失败
			msgscan.what = MSG_DATA_FAIL;
			msgscan.obj = msgerror;
			mHandler.sendMessage(msgscan);
		}else if(tag.equals(REQUEST_DATA_MORE)){ //解绑失败
			msgscan.what = MSG_DATA_MORE_FAIL;
			msgscan.obj = msgerror;
			mHandler.sendMessage(msgscan);
		}
	}

}
