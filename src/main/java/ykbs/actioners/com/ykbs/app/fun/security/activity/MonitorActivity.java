/*
 * Shows a screen with two camera images and opens a live player for whichever one the user taps.
 * On start it posts the class ID to the server, and RequestComplete stores the class camera's
 * login fields, viewing times and watch flag. Tapping the class image (only when watching is
 * allowed) builds a DeviceInfo from those fields, while the home image always uses one fixed
 * device. loginDevice runs each login on its own thread, which sends the result code back through
 * the main-thread handler. The handler then re-enables both images and either shows an error alert
 * or starts a player activity and closes this screen.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.LoginHelperEX;

import java.util.HashMap;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityMonitorList;
import ykbs.actioners.com.ykbs.app.v380_security.activity.NVPlayerPlayActivity;
import ykbs.actioners.com.ykbs.app.v380_security.activity.NVPlayerPlayFishEyeActivity;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class MonitorActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	
	/**
	 * Tag sent with the video request; RequestComplete and RequestError compare it to recognise
	 * their own reply.
	 */
	private static final String REQUEST_DATA = "request_data_monitor";
	
	/**
	 * Set by each click just before loginDevice reads it; the login thread keeps its own
	 * reference, so a later click does not change a login already running.
	 */
	private DeviceInfo deviceInfo = null;
	
	/**
	 * These start empty and are filled only by RequestComplete; until then mIsWatch stays false
	 * and the class image only shows a toast.
	 */
	private String mDevID = "";
	private String mDivePassword = "";
	private String mUseName = "";
	private boolean mIsWatch = false;
	private String mRouteAddress = "";
	private String mClassName = "";
	
	/**
	 * Built once while the activity is constructed, before RequestComplete runs, so later changes
	 * to the fields above do not reach it.
	 */
	private DeviceInfo deviceTest2 = new DeviceInfo(-1, UtilityBase.parseInt(mDevID), mDevID, mRouteAddress, 8800, mUseName, mDivePassword, "ABC", mDevID + ".nvdvr.net",
			Defines.SERVER_SAVE_TYPE_ADD);
	
	/**
	 * The fixed device the home image logs into; the same instance is reused on every click.
	 */
	private DeviceInfo deviceTest1 = new DeviceInfo(-1, 23161850, "23161850", "192.168.1.1", 8800, "admin", "", "ABC", "23161850.nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
	
	/**
	 * Written on the main thread by loginDevice and read by login threads, hence volatile.
	 * Example: two quick clicks give IDs 1 and 2; thread 1 then compares 1 with 2 and sends
	 * nothing.
	 */
	private volatile int m_loginID = 0;
	
	private LoginHandle _deviceParam = null;
	
	ImageView monitorOneImageView;
	ImageView monitorHomeImageView;
	
	/**
	 * Value the login thread puts in arg1; the handler ignores messages without it.
	 */
	static final int HANDLE_MSG_CODE_LOGIN_RESULT = 16;
	static final int HANDLE_MSG_CODE_LOGIN_RESULT2 = 17;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_monitor_activity);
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
		topbar.setTopbarTitle("监控视频");
		topbar.setonTopbarNewLeftLayoutListener(this);
		
		monitorOneImageView = (ImageView) findViewById(R.id.monitorOneImageView);
		monitorOneImageView.setOnClickListener(mOnClickListener);
		monitorHomeImageView = (ImageView) findViewById(R.id.monitorHomeImageView);
		monitorHomeImageView.setOnClickListener(mOnClickListener);
		
		// Runs after the views are bound, because RequestComplete writes into palyTimeTextView.
		request();
	}
	
	private void request() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("classId", MyApplication.getInstance().getLoginInfo().classId);
		// Hidden again by RequestComplete or RequestError, whichever receives this tag.
		showProgressDialog();
		// This activity is the callback, so the reply arrives in RequestComplete or RequestError
		// tagged REQUEST_DATA.
		ApiClient.http_post_main(Setting.getSecurityFindVideoUrlUrl(), param, null, this, REQUEST_DATA, false, false, true);
	}
	
	/**
	 * 等待登陆动画开始
	 */
	private void showMyProgressDialog() {
		// A layout without this loading view skips the change; when the view exists, playImageView
		// is expected to exist too.
		LinearLayout firstLoadDataLayout = (LinearLayout)findViewById(R.id.firstLoadDataLayout);
		if (firstLoadDataLayout != null) {
			firstLoadDataLayout.setVisibility(View.VISIBLE);
			ImageView playImageView = (ImageView)findViewById(R.id.playImageView);
			playImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 第二个monitorImageView动画开始
	 */
	private void showSecondProgressDialog() {
		LinearLayout secondLoadDataLayout = (LinearLayout)findViewById(R.id.secondLoadDataLayout);
		if (secondLoadDataLayout != null) {
			secondLoadDataLayout.setVisibility(View.VISIBLE);
			ImageView secondPlayImageView = (ImageView)findViewById(R.id.secondPlayImageView);
			secondPlayImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 等待登陆动画停止
	 */
	private void hideMyProgressDialog() {
		// Both loading views are reset because the handler does not know which image started the
		// login.
		LinearLayout firstLoadDataLayout = (LinearLayout)findViewById(R.id.firstLoadDataLayout);
		if (firstLoadDataLayout != null) {
			firstLoadDataLayout.setVisibility(View.GONE);
			ImageView playImageView = (ImageView)findViewById(R.id.playImageView);
			playImageView.setVisibility(View.VISIBLE);
			
		}
		LinearLayout secondLoadDataLayout = (LinearLayout)findViewById(R.id.secondLoadDataLayout);
		if (secondLoadDataLayout != null) {
			secondLoadDataLayout.setVisibility(View.GONE);
			ImageView secondPlayImageView = (ImageView)findViewById(R.id.secondPlayImageView);
			secondPlayImageView.setVisibility(View.VISIBLE);
		}
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.monitorOneImageView:
				if(mIsWatch){   //如果允许观看
					// Rebuilt on every click from the values the last server reply stored, so the
					// login always uses current data.
					deviceInfo = new DeviceInfo(-1, UtilityBase.parseInt(mDevID), mDevID, mRouteAddress, 8800, mUseName, mDivePassword, "ABC", mDevID + ".nvdvr.net",
						Defines.SERVER_SAVE_TYPE_ADD);
					showMyProgressDialog();
					// Stops a second tap from starting another login; the handler makes it
					// clickable again on any result.
					monitorOneImageView.setClickable(false);
					loginDevice(mClassName);
				}else{
					UIHelper.showToast(MonitorActivity.this, "抱歉，现在不能观看");
				}
				
				break;
			case R.id.monitorHomeImageView:
				// This button always uses the fixed deviceTest1 and its own name; the class name
				// taken from the response stays for the class camera.
				deviceInfo = deviceTest1;
				String homeName = "商务中心";
				LogUtilBase.LogD("TAG", "点击btn时候mClassName的值：" + homeName);

				showSecondProgressDialog();
				monitorHomeImageView.setClickable(false);
				loginDevice(homeName);
				break;
			
			default:
				break;
			}
			
		}
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages tagged 16 in arg1 are handled, and none once the user has left. Every
			// outcome re-enables both images, so either device can be tried again.
			if (msg.arg1 == HANDLE_MSG_CODE_LOGIN_RESULT && !isFinishing()) {
				hideProgressDialog();
				monitorOneImageView.setClickable(true);
				monitorHomeImageView.setClickable(true);
				// arg2 holds the login result code; each failure code below hides the loading view
				// and shows an alert whose text matches that code.
				switch (msg.arg2) {
				case -261:
					hideMyProgressDialog();
					ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_PWDError));
					break;
				// Also the code the login thread sends when the login call returns null.
				case -257:
					hideMyProgressDialog();
					ShowAlert(getString(R.string.alert_title_login_failed) + "  (" + getString(R.string.notice_Result_BadResult) + ")", getString(R.string.alert_connect_tips));
					break;
				case -262:
					hideMyProgressDialog();
					ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_Old_Version));
					break;
				case -260:
					hideMyProgressDialog();
					hideProgressDialog();
					ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_UserNoExist));
					break;
				case -259:
					hideMyProgressDialog();
					ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_VerifyFailed));
					break;
				
				// Success: the bundle carries device_param and className and is passed unchanged
				// to the player. Camera types 1 and 2 open the fish-eye player, all other types
				// the standard one, and this screen then closes.
				case 256:
					Bundle bundle = msg.getData();
					LoginHandle loginHandle = (LoginHandle) bundle.getParcelable("device_param");
					int nCamPlatType = loginHandle.getCamType();
					if (nCamPlatType == 1 || nCamPlatType == 2) {
						Intent intent = new Intent(MonitorActivity.this, NVPlayerPlayFishEyeActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					} else {
						System.out.println("loginHandle  = " + loginHandle.getnDeviceID());
						Intent intent = new Intent(MonitorActivity.this, NVPlayerPlayActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
					break;
				
				// Any result code not listed above gets the generic connect-failed alert with an
				// empty message.
				default:
					hideMyProgressDialog();
					ShowAlert(getString(R.string.alert_title_login_failed) + "  (" + getString(R.string.notice_Result_ConnectServerFailed) + ")", "");
					break;
				}
			}
		}
	};
	
	/**
	 * Each login bumps m_loginID and hands the new value, with the name the player shows, to its
	 * thread. A thread that sees a newer login was requested, before or after its login call, does
	 * nothing, so only the latest request reports back.
	 */
	private void loginDevice(String className) {
		// Only the main thread increments the counter, so the non-atomic ++ cannot lose an update.
		m_loginID++;
		new DeviceLoginThread(deviceInfo, m_loginID, className).start();
	}
	
	class DeviceLoginThread extends Thread {
		
		DeviceInfo info = null;
		int nLoginID = 0;
		String className;
		
		public DeviceLoginThread(DeviceInfo info, int nLoginID, String className) {
			this.info = info;
			this.nLoginID = nLoginID;
			this.className = className;
		}
		
		@Override
		public void run() {
			// The ID is checked before the blocking login call and again after it.
			if (nLoginID == m_loginID) {
				LoginHandle deviceParam = null;
				if (this.info.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO) {
					_deviceParam = LoginHelperEX.getDeviceParamEX(this.info, this.info.getStrMRServer(), this.info.getnMRPort());
				} else {
					deviceParam = LoginHelperEX.getDeviceParamEX(this.info);
				}
				if (nLoginID != m_loginID) {
					return;
				}
				// Three outcomes: 256 sends the login handle and name, a null handle is reported
				// as -257, and any other handle sends its own result code.
				if (deviceParam != null && deviceParam.getnResult() == 256) {
					Message msg = handler.obtainMessage();
					msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
					msg.arg2 = 256;
					Bundle data = new Bundle();
					data.putParcelable("device_param", deviceParam);
					// The name is the one the click handed to this login.
					data.putString("className", className);
					LogUtilBase.LogD("TAG", "mClassName的值：" + className);
					msg.setData(data);
					handler.sendMessage(msg);
				} else if (deviceParam == null) {
					Message msg = handler.obtainMessage();
					msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
					msg.arg2 = -257;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
					msg.arg2 = deviceParam.getnResult();
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * The OK button sets RESULT_OK for whoever started this activity; any exception while building
	 * or showing the dialog is caught and dropped, leaving the screen as it is.
	 */
	private void ShowAlert(String szTitle, String szMessage) {
		try {
			new AlertDialog.Builder(this).setTitle(szTitle).setMessage(szMessage).setIcon(R.drawable.icon).setPositiveButton(getString(R.string.alert_btn_OK),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							setResult(RESULT_OK);
						}
					}).show();
		}
		catch (Exception e) {
			
		}
	}
	
	@Override
	public void RequestComplete(Object tag, Object data) {
		// Data is treated as the raw response body string that parseBody turns into the bean.
		if (tag.equals(REQUEST_DATA)) {
			hideProgressDialog();
			BeanSecurityMonitorList bean = BeanSecurityMonitorList.parseBody((String) data);
			// When parsing gives null, the earlier field values and the current watch flag stay
			// unchanged.
			if(bean != null){
				String isWatch = bean.isWatch;
				// These values feed the DeviceInfo built when the class image is tapped.
				mUseName = bean.chClasss.deviceName;
				mDevID = bean.chClasss.videoNum;
				mDivePassword = bean.chClasss.routePass;
				mRouteAddress = bean.chClasss.routeAddress;
				mClassName = bean.chClasss.name;
				String morningWatchTime = bean.chClasss.morningWatchTime;
				String afternoonWatchTime = bean.chClasss.afternoonWatchTime;
				
				TextView palyTimeTextView = (TextView)findViewById(R.id.palyTimeTextView);
				// Both times are shown as the server sent them, without any parsing.
				palyTimeTextView.setText("上午：" + morningWatchTime + "    下午：" + afternoonWatchTime);
				
				// Only the exact lowercase string "true" allows viewing; null, empty or "TRUE" all
				// leave mIsWatch false.
				if(!TextUtils.isEmpty(isWatch) && isWatch.equals("true")){
					mIsWatch = true;
				}else{
					mIsWatch = false;
				}
				
			}
		}
	}
	
	@Override
	public void RequestError(Object tag, int errorCode, String errorMsg) {
		// On failure only the dialog is hidden; the fields keep their defaults, so tapping the
		// class image shows the toast.
		if (tag.equals(REQUEST_DATA)) {
			hideProgressDialog();
		}
	}
	
}
