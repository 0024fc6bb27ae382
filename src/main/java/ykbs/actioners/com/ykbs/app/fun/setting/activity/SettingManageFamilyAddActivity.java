/*
 * Adds a family member to the logged-in account in two server round trips. First the code button
 * posts the phone number to get a verification code. Then the save button posts the phone,
 * relation, password and the order from the launching intent. Both requests report back through
 * RequestComplete or RequestError, keyed by a request tag, and those callbacks only post messages
 * to mHandler, which hides the progress dialog, shows toasts, runs the 60-second resend countdown
 * or closes the screen. Saving only succeeds once a code has been fetched, because the entered
 * code is compared with the one kept from that response.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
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
 * 设置管理——>添加家人
 * @Package :   ykbs.actioners.com.ykbs.app.fun.setting.activity
 * @ClassName： SettingManageFamilyAddActivity
 * @Description:  设置管理——>添加家人
 */
public class SettingManageFamilyAddActivity extends BaseFragmentActivity implements
        CustomTopBarNew.OnTopbarNewLeftLayoutListener,
        AsyncRequest, TextView.OnEditorActionListener {

    /**
     * Tags passed to ApiClient.http_post and handed back as the first argument of RequestComplete
     * and RequestError, so each callback can tell the code request from the save request by
     * equals().
     */
    private static final String REQUEST_GET_CODE = "request_get_code";
    private static final String REQUEST_SAVE_CODE = "request_save_code";
    private String mCurrentUserName = "";
    private String mCurrentPwd = "";
    /**
     * Code taken from the code response's results object; save() refuses to submit unless the
     * entered code matches it exactly, so it stays empty until a code request succeeds.
     */
    private String mCode = "";
    private String relation = "";
    /**
     * Taken from the launching intent's "order" extra and sent unchanged in the save request; it
     * is null if the extra is absent.
     */
    private String mOrder = "";
    private Button getYanCodeButton;

    // 接收get_code返回信息
    private static final int MSG_GET_CODE_SUCCESS = 20;
    private static final int MSG_GET_CODE_FAIL = 21;
    /**
     * Countdown tick: each one lowers the number shown on the code button by one and schedules the
     * next a second later.
     */
    private static final int MSG_GET_CODE_UPDATE = 22;

    // 接收注册返回信息
    private static final int MSG_REGISTER_SUCCESS = 10;
    private static final int MSG_REGISTER_FAIL = 11;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_manage_family_add_activity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the handler does not touch the button after the
        // activity is destroyed.
        mHandler.removeMessages(MSG_GET_CODE_UPDATE);
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the top bar's left button close with the same slide animation
        // pair.
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("添加家人");
        topbar.setonTopbarNewLeftLayoutListener(this);

        getYanCodeButton = (Button) findViewById(R.id.getYanCodeButton);
        getYanCodeButton.setOnClickListener(mOnClickListener);
        Button saVeButton = (Button) findViewById(R.id.saVeButton);
        saVeButton.setOnClickListener(mOnClickListener);
        // Read from the intent but only relationStr, typed on screen, is sent when saving.
        relation = getIntent().getStringExtra("relation");
        mOrder = getIntent().getStringExtra("order");
    }

    // 点击监听器
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.getYanCodeButton:
                    LogUtilBase.LogD("TAG", "开始获取验证码--");
                    requestGetCode();
                    break;
                case R.id.saVeButton:
                    save();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 请求获取验证码
     */
    private void requestGetCode() {
        EditText userEditText = (EditText) findViewById(R.id.edt_phone);
        String userContent = userEditText.getText().toString().trim();
        // Only an 11-character phone number passes; for example "13800000000" is accepted, while
        // "1380000000" shows the user-message toast and sends nothing.
        if (TextUtils.isEmpty(userContent) || userContent.length() != 11) {
            UIHelper.showToast(this, R.string.usercenter_user_msg);
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", userContent);
        String url = Setting.getSettingFamilySendCodeUrl();
        // The progress dialog is shown after the request is started and is hidden by the handler
        // on success or failure.
        ApiClient.http_post(url, map, null, this, REQUEST_GET_CODE, true);
        showProgressDialog();
    }

    /**
     * 保存
     */
    private void save() {
        EditText edt_phone = (EditText) findViewById(R.id.edt_phone);
        EditText edtCheckCode = (EditText) findViewById(R.id.edtCheckCode);
        String userContent = edt_phone.getText().toString().trim();
        String CheckCodeContent = edtCheckCode.getText().toString().trim();
        EditText edt_password = (EditText) findViewById(R.id.edt_password);
        EditText edt_password_sure = (EditText) findViewById(R.id.edt_password_sure);
        String password = edt_password.getText().toString().trim();
        String passwordSure = edt_password_sure.getText().toString().trim();
        EditText relationChildTextView = (EditText) findViewById(R.id.relationChildTextView);
        String relationStr = relationChildTextView.getText().toString().trim();
        if (TextUtils.isEmpty(userContent) || userContent.length() != 11) {
            UIHelper.showToast(this, R.string.usercenter_user_msg);
            return;
        }
        // A local check against mCode: with mCode still empty, any non-empty entry fails, so a
        // code must have been fetched first.
        if (TextUtils.isEmpty(CheckCodeContent) || !CheckCodeContent.equals(mCode)) {
            UIHelper.showToast(this, R.string.usercenter_code_msg);
            return;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordSure)) {
            UIHelper.showToast(this, "密码不能为空");
            return;
        }
        if(TextUtils.isEmpty(relationStr)){
            UIHelper.showToast(this, "请输入与孩子的关系");
            return;
        }
        // Emptiness is checked before equality, so two empty fields get the empty-password toast
        // rather than the mismatch one.
        if(!password.equals(passwordSure)){
            UIHelper.showToast(this, "两次密码不一致！");
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phone", userContent);
        // Uses the current login token, so a logged-in session with login info is required here.
        map.put("token", MyApplication.getInstance().getLoginInfo().token);
        map.put("relation", relationStr);
        map.put("password", password);
        map.put("order", mOrder);
        String url = Setting.getSettingAddFamilyUrl();
        ApiClient.http_post(url, map, null, this, REQUEST_SAVE_CODE, true);
        showProgressDialog();
    }

    /**
     * 请求执行完毕
     */
    @Override
    public void RequestComplete(Object object, Object data) {
        // Only the code request and the save request are handled; any other tag is ignored.
        if (object.equals(REQUEST_GET_CODE)) {
            String result = (String) data;
            String states = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                states = jsonObject.optString("states");
                // states is read before results, so a reply whose states is "true" but lacks a
                // results object throws here and still takes the success path with mCode
                // unchanged; an unparseable body leaves states empty and goes to the failure path.
                mCode = jsonObject.getJSONObject("results").optString("code");
                LogUtilBase.LogD("TAG", "验证码-------isChild");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (states.equals("true")) {
                mHandler.sendEmptyMessage(MSG_GET_CODE_SUCCESS);
            } else {
                // 把返回内容交给处理器以显示错误信息
                Message msgData = mHandler.obtainMessage();
                msgData.what = MSG_GET_CODE_FAIL;
                msgData.obj = result;
                mHandler.sendMessage(msgData);
            }
        } else if (object.equals(REQUEST_SAVE_CODE)) {
            String result = (String) data;

            try {
                JSONObject jsonObject = new JSONObject(result);
                String states = jsonObject.optString("states");
                if (states.equals("true")) {
                    mHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
                } else {
                    // A reply that parses but whose states is not "true" is routed through
                    // RequestError with errorId 0, so it ends as MSG_REGISTER_FAIL; an unparseable
                    // body posts nothing.
                    RequestError(object, 0, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求失败
     */
    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        // Network or server errors reach the same failure messages as unsuccessful replies,
        // carrying the error text as the message object.
        if (object.equals(REQUEST_GET_CODE)) {
            Message msgData = mHandler.obtainMessage();
            msgData.what = MSG_GET_CODE_FAIL;
            msgData.obj = errorMessage;
            mHandler.sendMessage(msgData);
        } else if (object.equals(REQUEST_SAVE_CODE)) {
            Message msgData = mHandler.obtainMessage();
            msgData.what = MSG_REGISTER_FAIL;
            msgData.obj = errorMessage;
            mHandler.sendMessage(msgData);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reports every editor action as handled without doing anything with it.
        return true;
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject;
            switch (msg.what) {
                case MSG_GET_CODE_SUCCESS:
                    hideProgressDialog();
                    // Clears any earlier countdown before starting a new one, so two code requests
                    // never run two countdowns at once.
                    mHandler.removeMessages(MSG_GET_CODE_UPDATE);
                    // The button stays disabled during the countdown and its text doubles as the
                    // remaining seconds that MSG_GET_CODE_UPDATE parses back.
                    getYanCodeButton.setEnabled(false);
                    getYanCodeButton.setText("60");
                    mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
                    break;
                case MSG_GET_CODE_FAIL:
                    hideProgressDialog();
                    try {
                        String str = (String) msg.obj;
                        jsonObject = new JSONObject(str);
                        String msgStr = jsonObject.optString("msg");
                        // A failure reply without a "msg" field only hides the dialog and shows no
                        // toast; a body that is not JSON is caught the same way.
                        if (!TextUtils.isEmpty(msgStr))
                            UIHelper.showToast(SettingManageFamilyAddActivity.this, msgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GET_CODE_UPDATE:
                    // The button text is the counter itself: "60" becomes "59" one second later,
                    // and when it reaches 0 the label and enabled state are restored instead of
                    // scheduling another tick.
                    int codeText = Integer.parseInt(getYanCodeButton.getText().toString());
                    codeText--;
                    getYanCodeButton.setText(codeText + "");
                    if (codeText <= 0) {
                        mHandler.removeMessages(MSG_GET_CODE_UPDATE);
                        getYanCodeButton.setText("获取验证码");
                        getYanCodeButton.setEnabled(true);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
                    }
                    break;
                // 消息处理
                case MSG_REGISTER_SUCCESS:
                    UIHelper.showToast(SettingManageFamilyAddActivity.this, "添加成功");
                    hideProgressDialog();
                    // The activity's own finish(boolean) closes the screen only after a confirmed
                    // save.
                    SettingManageFamilyAddActivity.this.finish(true);
                    break;
                case MSG_REGISTER_FAIL:
                    hideProgressDialog();
                    try {
                        String str = (String) msg.obj;
                        // Same handling as a code failure: the toast shows the reply's "msg" field
                        // if present.
                        jsonObject = new JSONObject(str);
                        String msgStr = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(msgStr))
                            UIHelper.showToast(SettingManageFamilyAddActivity.this, msgStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
