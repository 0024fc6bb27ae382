/*
 * An Android screen that lists security features and routes each tap. Six of the rows open their
 * own screen, and each of those intents carries the "NeedSaveDraft" extra set to true. The love
 * row works differently: it asks for phone-state and storage permissions, then opens a dialog
 * where a count is entered. A count of 10 or less is posted together with the logged-in user's
 * watch code. The result of that post comes back through RequestComplete or RequestError, which
 * are matched by the REQUEST_DATA tag and close the progress dialog that was opened before the
 * post.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.accompany.view.ChangeNumberView;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * Acts as its own top-bar left-button listener and as the AsyncRequest callback that ApiClient
 * reports back to.
 */
public class SecurityPostionActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.security_position_activity);
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back press and the top-bar left button both close the screen through finish(true), so
		// they behave the same way.
		finish(true);
	}

	/**
	 * Must run after setContentView, because every findViewById here depends on the inflated
	 * security_position_activity layout. All seven rows share the single mOnClickListener.
	 */
	private void init() {
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("安全");
		topbar.setonTopbarNewLeftLayoutListener(this);

		RelativeLayout zuJiLayout = (RelativeLayout) findViewById(R.id.zuJiLayout);
		RelativeLayout chatLayout = (RelativeLayout) findViewById(R.id.chatLayout);
		RelativeLayout findLayout = (RelativeLayout) findViewById(R.id.findLayout);

		RelativeLayout loveLayout = (RelativeLayout) findViewById(R.id.loveLayout);
		RelativeLayout msgLayout = (RelativeLayout) findViewById(R.id.msgLayout);
		RelativeLayout settingLayout = (RelativeLayout) findViewById(R.id.settingLayout);
		RelativeLayout securityLayout = (RelativeLayout) findViewById(R.id.securityLayout);

		zuJiLayout.setOnClickListener(mOnClickListener);
		chatLayout.setOnClickListener(mOnClickListener);
		findLayout.setOnClickListener(mOnClickListener);
		loveLayout.setOnClickListener(mOnClickListener);
		msgLayout.setOnClickListener(mOnClickListener);
		settingLayout.setOnClickListener(mOnClickListener);
		securityLayout.setOnClickListener(mOnClickListener);
	}

	/**
	 * Dispatches on the clicked view's id. Six ids start an activity, loveLayout goes through the
	 * permission and dialog flow, and any other id falls to default and does nothing.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int rid = v.getId();
			switch (rid) {
			case R.id.zuJiLayout:
				Intent zuJiIntent = new Intent(SecurityPostionActivity.this, SecurityZuJiActivity.class);
				zuJiIntent.putExtra("NeedSaveDraft", true);
				startActivity(zuJiIntent, true);
				break;
			case R.id.chatLayout:
				Intent chatIntent = new Intent(SecurityPostionActivity.this, SecurityChatActivity.class);
				chatIntent.putExtra("NeedSaveDraft", true);
				startActivity(chatIntent, true);
				break;
			case R.id.findLayout:
				Intent findIntent = new Intent(SecurityPostionActivity.this, SecurityFindActivity.class);
				findIntent.putExtra("NeedSaveDraft", true);
				startActivity(findIntent, true);
				break;
			case R.id.loveLayout:
				addLove();
				break;
			case R.id.msgLayout:
				Intent msgIntent = new Intent(SecurityPostionActivity.this, SecurityMsgActivity.class);
				msgIntent.putExtra("NeedSaveDraft", true);
				startActivity(msgIntent, true);
				break;
			case R.id.settingLayout:
				Intent settingIntent = new Intent(SecurityPostionActivity.this, SecuritySettingActivity.class);
				settingIntent.putExtra("NeedSaveDraft", true);
				startActivity(settingIntent, true);

				break;
			case R.id.securityLayout:
				Intent securityIntent = new Intent(SecurityPostionActivity.this, SecuritySecurityActivity.class);
				securityIntent.putExtra("NeedSaveDraft", true);
				startActivity(securityIntent, true);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	private void addLove() {
		// Asks for three permissions at once. Only the no-argument onPermissionGranted leads on to
		// the dialog. A denial does nothing. A rationale callback with a non-null array shows a
		// hint toast and opens the system settings screen.
		PermissionUtil.getInstance().request(SecurityPostionActivity.this, new String[] {
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE }, new PermissionResultCallBack() {
					@Override
					public void onPermissionGranted(String... permission) {
						if (permission == null || permission.length == 0) {
							return;
						}
					}

					@Override
					public void onPermissionGranted() {
						// Hides the soft keyboard before the dialog appears.
						UtilityBase.closeSoftInput(SecurityPostionActivity.this);
						aletDilog();
					}

					@Override
					public void onPermissionDenied(String... permission) {
					}

					@Override
					public void onRationalShow(String... permission) {
						if (permission != null) {
							UIHelper.showToast(SecurityPostionActivity.this, R.string.permission_tip);
							PermissionUtil.openSettingActivity(SecurityPostionActivity.this);
						}
					}
				});
	}

	private void aletDilog() {
		// The dialog body is inflated with no parent. The positive-button handler later looks up
		// ChangeNumberView inside this same view.
		AlertDialog.Builder builder = new AlertDialog.Builder(SecurityPostionActivity.this, R.style.customDialogBack);
		final View textEntryView = LayoutInflater.from(SecurityPostionActivity.this).inflate(
				R.layout.dialog_editext_add_item, null);
		builder.setView(textEntryView);

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				ChangeNumberView loveNumber = (ChangeNumberView) textEntryView.findViewById(R.id.changeHightsView);
				// The count is read only when the user confirms, so it reflects whatever the view
				// holds at that moment.
				String loveNum = loveNumber.getText();
				// the love reward is capped at 10
				if (UtilityBase.parseInt(loveNum) > 10) {
					UIHelper.showToast(SecurityPostionActivity.this, "爱心奖励不能超过10");
				} else {
					// The raw string is sent, not the parsed number. For example, "5" is posted as
					// "5", while "11" only shows the cap toast and sends nothing; the dialog
					// closes either way.
					request(loveNum);
				}

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.create().show();
	}

	/**
	 * Builds the form body: deviceId is the watch code from the current login info, and number is
	 * the entered text. The progress dialog is shown before the post and is hidden again in both
	 * RequestComplete and RequestError.
	 */
	private void request(String loveNum) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("deviceId", MyApplication.getInstance().getLoginInfo().watchCode);
		map.put("number", loveNum);

		showProgressDialog();

		ApiClient.http_post_main(Setting.getSecuritySendJiangliUrl(), map, null, SecurityPostionActivity.this,
				REQUEST_DATA, false, false, true);
	}

	/**
	 * Tag passed with the post so the callbacks can tell this request apart. The callbacks compare
	 * it with equals.
	 */
	private static final String REQUEST_DATA = "request_data";

	@Override
	public void RequestComplete(Object tag, Object data) {
		// Only the reward request is handled here; callbacks carrying any other tag are ignored.
		if (tag.equals(REQUEST_DATA)) {
			hideProgressDialog();
			// A success toast appears on any completion with this tag; the returned data is not
			// inspected.
			UIHelper.showToast(SecurityPostionActivity.this, "发送奖励成功！");
		}
	}

	@Override
	public void RequestError(Object tag, int errorCode, String msg) {
		if (tag.equals(REQUEST_DATA)) {
			hideProgressDialog();
			try {
				// The error body is read as a JSON object and its "msg" field is toasted; a
				// missing field gives an empty toast, and a non-JSON body is toasted as it is.
				String msgStr = new JSONObject(msg).optString("msg");
				UIHelper.showToast(SecurityPostionActivity.this, msgStr);
			} catch (JSONException e) {
				e.printStackTrace();
				UIHelper.showToast(SecurityPostionActivity.this, msg);
			}
		}
	}

}
