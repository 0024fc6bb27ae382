/*
 * Runs the phone-verification step shared by registration and password reset: it asks the server
 * for an SMS code, shows a 60-second resend countdown, then checks the typed code and opens the
 * next screen. Button clicks call requestGetCode or checkCode, and the server reply arrives in
 * RequestComplete or RequestError. Those callbacks parse the reply and post a message to mHandler,
 * so every view change happens in handleMessage. The code-request reply fills mCode, mGid and
 * mIsChild, which checkCode reads, so Next can only succeed after a code has been fetched. The
 * boolean "login" extra selects the password-reset path for both calls.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.usercenter.utils.UserCenterUtil;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 注册获取验证码界面
 *
 */
public class RegisterActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest, TextView.OnEditorActionListener {

    /**
     * Handler message ids; the countdown id is removed on destroy and before each restart, so that
     * one tick chain runs at a time.
     */
    private static final int MSG_REGISTER_SUCCESS = 10;
    private static final int MSG_REGISTER_FAIL = 11;
    private static final int MSG_GET_CODE_SUCCESS = 20;
    private static final int MSG_GET_CODE_FAIL = 21;
    private static final int MSG_GET_CODE_UPDATE = 22;
    private static final int MSG_LOGIN_SUCCESS = 30;
    private static final int MSG_LOGIN_FAIL = 31;

    /**
     * Tags handed to each request and passed back to RequestComplete and RequestError, where they
     * are compared with equals to tell the replies apart.
     */
    private static final String REQUEST_REGISTER = "request_register";
    private static final String REQUEST_GET_CODE = "request_get_code";
    private static final String REQUEST_LOGIN = "request_login";


    private String mCurrentUserName = "";
    private String mCurrentPwd = "";
    private Button getYanCodeButton;
    /**
     * Code from the last successful code reply; checkCode compares the typed code with it, so no
     * non-empty input can match until a reply has arrived.
     */
    private String mCode = "";
    /**
     * Selects the next screen in checkCode: "0" opens RegisterNextActivity and "1" opens
     * RegisterCompletetActivity with mGid; it starts at "1" and keeps its current value when a
     * reply has no isChild.
     */
    private String mIsChild = "1";
    /**
     * Id from the code reply, forwarded as the "gid" extra to RegisterCompletetActivity.
     */
    private String mGid = "";

    /**
     * True when the launching intent set "login"; it selects reset mode for both the code request
     * and the Next step.
     */
    private boolean mIsForgetPwd = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_register_activity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that no delayed tick reaches the button of a destroyed
        // screen.
        mHandler.removeMessages(MSG_GET_CODE_UPDATE);
    }

    @Override
    public void onBackPressed() {
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    /**
     * 初始化界面, 获取传来的 login 字段
     */
    private void init() {
        // 标题
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("验证手机");
        topbar.setonTopbarNewLeftLayoutListener(this);

        // 获取验证码
        getYanCodeButton = (Button) findViewById(R.id.getYanCodeButton);
        getYanCodeButton.setOnClickListener(mOnClickListener);

        // 下一步
        Button gotoNextButton = (Button) findViewById(R.id.gotoNextButton);
        gotoNextButton.setOnClickListener(mOnClickListener);

        // A missing extra gives false, which is the registration flow.
        mIsForgetPwd = getIntent().getBooleanExtra("login",false);

    }


    /**
     * 获取验证码
     */
    private void requestGetCode(boolean isForgetPwd) {


        EditText userEditText = (EditText) findViewById(R.id.edt_phone);
        String userContent = userEditText.getText().toString().trim();

        // Only the trimmed length is checked, so any 11 characters pass; anything else shows the
        // phone-number toast and sends nothing.
        if (TextUtils.isEmpty(userContent) || userContent.length() != 11) {
            UIHelper.showToast(RegisterActivity.this, R.string.usercenter_user_msg);

            return;
        }

        // 请求验证码

        boolean flag = UserCenterUtil.getRegisterCode(RegisterActivity.this, RegisterActivity.this, REQUEST_GET_CODE, userContent,isForgetPwd);
        // The progress dialog opens only when the helper reports that the request was issued; the
        // success or failure message hides it again.
        if (flag) {
            showProgressDialog();
        }

    }

    /**
     * 验证验证码
     */
    private void checkCode(boolean flag, boolean isForgetPwd) {
        EditText edt_phone = (EditText) findViewById(R.id.edt_phone);
        EditText edtCheckCode = (EditText) findViewById(R.id.edtCheckCode);
        String userContent = edt_phone.getText().toString().trim();
        String CheckCodeContent = edtCheckCode.getText().toString().trim();

        // Same 11-character check as requestGetCode, run before the code is examined.
        if (TextUtils.isEmpty(userContent) || userContent.length() != 11) {
            UIHelper.showToast(RegisterActivity.this, R.string.usercenter_user_msg);

            return;
        }

        Intent intent;

        // The click handler always passes true, so this branch is the normal Next path.
        if (flag) {

            // 校验验证码
            if (TextUtils.isEmpty(CheckCodeContent) || !CheckCodeContent.equals(mCode)) {
                UIHelper.showToast(RegisterActivity.this, R.string.usercenter_code_msg);
                return;
            }

                // Reset mode passes on the phone and the typed code; registration passes only the
                // phone and routes by mIsChild, e.g. a reply with isChild "1" and gid "g1" opens
                // RegisterCompletetActivity carrying gid "g1".
                if (isForgetPwd){
                    intent = new Intent(RegisterActivity.this, ForgetPwdCompletetActivity.class);
                    intent.putExtra("userContent", userContent);
                    intent.putExtra("code", CheckCodeContent);
                }else {
                    if (mIsChild.equals("0")) {
                        intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
                    } else if (mIsChild.equals("1")) {
                        intent = new Intent(RegisterActivity.this, RegisterCompletetActivity.class);
                        intent.putExtra("gid", mGid);
                    } else {
                        // Any other isChild value leaves the user on this screen with no message.
                        return;
                    }
                    intent.putExtra("userContent", userContent);
                }
            startActivity(intent, true);

        }



    }

    /**
     * 事件监听
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.getYanCodeButton: {
                    LogUtilBase.LogD("TAG", "开始获取验证码--");
                    requestGetCode(mIsForgetPwd);
                    break;
                }

                case R.id.gotoNextButton: {
                    checkCode(true, mIsForgetPwd);
                    break;
                }
            }
        }
    };

    /**
     * 异步消息处理
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_SUCCESS:

                    // 设置已经不是第一次注册
                    boolean flag = AppConfig.getConfigBoolean(RegisterActivity.this, "appFirstRegister", true);
                    // Clears the stored first-registration flag on the first successful
                    // registration; later successes find it already false.
                    if (flag) {
                        AppConfig.setConfig(RegisterActivity.this, "appFirstRegister", false);
                    }

                    hideProgressDialog();
                    finish(true);
                    // Also closes LoginActivity, which sits beneath this screen in the activity
                    // stack.
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    break;
                case MSG_REGISTER_FAIL: {
                    hideProgressDialog();
                    break;
                }

                case MSG_GET_CODE_SUCCESS: {
                    hideProgressDialog();
                    // Cancels any pending tick before restarting, so a second successful request
                    // does not run two countdowns at double speed.
                    mHandler.removeMessages(MSG_GET_CODE_UPDATE);
                    getYanCodeButton.setEnabled(false);
                    // The button text holds the countdown state; each tick parses it back to an
                    // int.
                    getYanCodeButton.setText("60");
                    mHandler.sendEmptyMessageDelayed(MSG_GET_CODE_UPDATE, 1000);
                    break;
                }
                case MSG_GET_CODE_FAIL: {
                    hideProgressDialog();
                    // obj is either the raw reply from RequestComplete or the error text from
                    // RequestError; it is parsed as JSON and its "msg" is shown, while text that
                    // is not JSON only prints a stack trace.
                    String dataFill = (String) msg.obj;
                    if (dataFill != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(dataFill);
                            String msgerror = jsonObject.optString("msg");
                            UIHelper.showToast(RegisterActivity.this, msgerror);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case MSG_GET_CODE_UPDATE: {
                    // Trace: success sets "60", the first tick one second later shows 59, and the
                    // sixtieth tick reaches 0, restores the label and re-enables the button, about
                    // 60 s in all.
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
                }

                case MSG_LOGIN_SUCCESS: {
                    hideProgressDialog();

                    // Observers are notified of the login change only when a session exists; the
                    // screen closes in either case.
                    if (LoginUtil.checkIsLogin()) {
                        //发送登陆状态改变的通知
                        ObserverManager.getInstance().notify(ObserverConst.NOTIFY_MY_LOGIN_STATE_CHANGE, null, LoginInfo.TYPE_LOGIN);
                        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        LoginUtil.jumpMainActivity(RegisterActivity.this);
                    } else {
                        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                    }
                    break;
                }
                case MSG_LOGIN_FAIL: {
                    hideProgressDialog();
                    finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_GET_CODE)) {
            String result = (String) data;
            String states = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                // states is read before results, so a reply whose states is "true" but which lacks
                // a results object still counts as success and keeps the earlier mCode, mGid and
                // mIsChild.
                states = jsonObject.optString("states");
                JSONObject results = jsonObject.getJSONObject("results");
                mCode = results.optString("code");
                mGid = results.optString("gid");
                // "0": the phone has no child on file yet, so the baby profile comes first
                mIsChild = results.optString("isChild", mIsChild);
                LogUtilBase.LogD("TAG", "验证码-------isChild:" + mIsChild);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A JSON error before states is read leaves it empty, which takes the failure path
            // with the raw reply.
            if (states.equals("true")) {
                mHandler.sendEmptyMessage(MSG_GET_CODE_SUCCESS);
            } else {
                mHandler.obtainMessage(MSG_GET_CODE_FAIL, result).sendToTarget();
            }
        } else if (object.equals(REQUEST_REGISTER)) {
            String result = (String) data;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Register replies are read from Result.Body; a missing key throws JSONException
                // and posts the failure message.
                JSONObject resultObject = (JSONObject) jsonObject.get("Result");
                JSONObject dataObject = (JSONObject) resultObject.get("Body");
                LoginInfo loginInfo = LoginInfo.parseLoginInfo(dataObject.toString());
                LoginInfo.saveLoginInfo(RegisterActivity.this, loginInfo);
                mHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
            }

        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        if (object.equals(REQUEST_GET_CODE)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_GET_CODE_FAIL;
            msg.obj = errorMessage;
            mHandler.sendMessage(msg);
        } else if (object.equals(REQUEST_REGISTER)) {
            mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
        }

        // This is a separate if rather than part of the chain above, but the tags are distinct
        // strings, so at most one branch runs.
        if (object.equals(REQUEST_LOGIN)) {
            mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes every keyboard action, so the IME action key triggers nothing
        // else.
        return true;
    }
}
