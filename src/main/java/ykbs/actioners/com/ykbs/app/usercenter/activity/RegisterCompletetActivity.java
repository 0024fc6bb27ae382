/*
 * Collects the parent profile during registration (password twice, name, relation and an optional
 * avatar) and submits it with the phone and gid received as intent extras. Tapping the avatar
 * opens a picker whose result returns through onActivityResult into mTempImagePath. Tapping save
 * first requests phone-state and storage permissions, and only the granted callback calls
 * requestRegister. The reply reaches RequestComplete or RequestError, which post to mHandler. On
 * success the parsed LoginInfo is saved, this screen and LoginActivity close and the main screen
 * opens; a failure shows the server's msg text when one can be parsed.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.AppManager;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.CircularImageView;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.UploadMenuImage;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.usercenter.utils.UserCenterUtil;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 注册时填写家长资料界面
 */
public class RegisterCompletetActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest, TextView.OnEditorActionListener {

    private static final int MSG_REGISTER_SUCCESS = 10;
    private static final int MSG_REGISTER_FAIL = 11;
    private static final int MSG_GET_CODE_SUCCESS = 20;
    private static final int MSG_GET_CODE_FAIL = 21;
    private static final int MSG_GET_CODE_UPDATE = 22;
    private static final int MSG_LOGIN_SUCCESS = 30;
    private static final int MSG_LOGIN_FAIL = 31;

    private static final String REQUEST_REGISTER = "request_register";
    private static final String REQUEST_GET_CODE = "request_get_code";
    private static final String REQUEST_LOGIN = "request_login";

    private Button saveButton;

    private String mCurrentUserName = "";
    private String mCurrentPwd = "";
    private String mCurrentNickName = "";
    /**
     * Path of the picked avatar, empty until the picker succeeds; it is sent as is with the
     * register request whether or not an avatar was picked.
     */
    private String mTempImagePath = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_register_complete_activity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
     * 初始化界面
     */
    private void init() {
        // 标题
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("家长资料");
        topbar.setonTopbarNewLeftLayoutListener(this);

        // 保存
        saveButton = (Button) findViewById(R.id.saveButton);
        saveButton.setOnClickListener(mOnClickListener);

        CircularImageView accountIconImageView = (CircularImageView) findViewById(R.id.accountIconImageView);

        EditText edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        // Both password fields route editor actions to onEditorAction, which consumes them all, so
        // the keyboard's action key does not submit the form.
        edt_pwd.setOnEditorActionListener(this);

        EditText edt_pwd_confim = (EditText) findViewById(R.id.edt_pwd_confim);
        edt_pwd_confim.setOnEditorActionListener(this);


        accountIconImageView.setOnClickListener(mOnClickListener);

    }


    /**
     * 注册
     */
    private void requestRegister() throws Exception {

        Intent intent = getIntent();
        // Phone and gid come from RegisterActivity's extras; getStringExtra yields null when an
        // extra is missing.
        String userContent = intent.getStringExtra("userContent");
        String gid = intent.getStringExtra("gid");

        EditText edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        EditText edt_pwd_confim = (EditText) findViewById(R.id.edt_pwd_confim);
        EditText edt_name = (EditText) findViewById(R.id.edt_name);
        EditText edt_realation = (EditText) findViewById(R.id.edt_realation);
        String pwdContent = edt_pwd.getText().toString().trim();
        String pwdConfirmContent = edt_pwd_confim.getText().toString().trim();
        String nickname = edt_name.getText().toString().trim();
        String relation = edt_realation.getText().toString().trim();
        boolean flag = UserCenterUtil.register(this, this, REQUEST_REGISTER, false, userContent, pwdContent, pwdConfirmContent, gid, mTempImagePath, nickname, relation);
        // A false return means no request was issued, so no dialog opens and no credentials are
        // stored; the dialog opened here is closed by the success or failure message.
        if (flag) {
            // 保存用户名密码
            mCurrentUserName = userContent;
            mCurrentPwd = pwdContent;
            showProgressDialog();
        }

    }

    /**
     * 注册权限申请
     */
    private void requestRegisterPermission() {
        // Registration waits on these three permissions, and of the callbacks only the no-argument
        // onPermissionGranted goes on to register.
        PermissionUtil.getInstance().request(RegisterCompletetActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {

                // Hides the keyboard before the progress dialog and the request start.
                UtilityBase.closeSoftInput(RegisterCompletetActivity.this);
                try {
                    // Any exception while building the request is printed, and the save tap then
                    // has no further effect.
                    requestRegister();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionGranted(String... permissions) {
                if (null != permissions) {
                    if (0 == permissions.length) {
                    }
                }
            }

            // Denial does nothing here; another tap on save asks again.
            @Override
            public void onPermissionDenied(String... permissions) {
            }

            @Override
            public void onRationalShow(String... permissions) {
                if (null != permissions) {
                    // When a rationale is due, the user sees a toast and is sent to the app's
                    // settings screen to grant the permissions there.
                    UIHelper.showToast(RegisterCompletetActivity.this, R.string.permission_tip);
                    PermissionUtil.openSettingActivity(RegisterCompletetActivity.this);
                }
            }
        });
    }

    /**
     * 事件监听
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.accountIconImageView: {

                    // The UploadMenuImage instance is configured before each show: write to this
                    // temp file, crop, single photo; its result arrives through onActivityResult.
                    String tempPath = SdLocal.getTempPhotoPath(RegisterCompletetActivity.this, "temp_camera_icon3");
                    UploadMenuImage.getInstance(RegisterCompletetActivity.this).setFilePath(tempPath);
                    UploadMenuImage.getInstance(RegisterCompletetActivity.this).setIsCut(true);
                    UploadMenuImage.getInstance(RegisterCompletetActivity.this).setIsPhotoDouble(false);
                    UploadMenuImage.getInstance(RegisterCompletetActivity.this).showPopAddPhoto();
                    break;
                }
                case R.id.saveButton: {
                    requestRegisterPermission();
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
                    boolean flag = AppConfig.getConfigBoolean(RegisterCompletetActivity.this, "appFirstRegister", true);
                    // Clears the first-registration flag once, as on the verification screen.
                    if (flag) {
                        AppConfig.setConfig(RegisterCompletetActivity.this, "appFirstRegister", false);
                    }

                    hideProgressDialog();
                    // Closes this form and LoginActivity, then opens the main screen.
                    finish(true);
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    LoginUtil.jumpMainActivity(RegisterCompletetActivity.this);
                    break;
                case MSG_REGISTER_FAIL: {
                    hideProgressDialog();
                    try {
                        // obj carries the error text from RequestError, while RequestComplete
                        // posts without obj; if obj is missing or not a JSON object, whatever the
                        // parse throws is caught and no toast appears.
                        UIHelper.showToast(RegisterCompletetActivity.this, new JSONObject((String) msg.obj).optString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }


                case MSG_LOGIN_SUCCESS: {
                    hideProgressDialog();

                    // Observers are told of the login change only when a session exists; the
                    // screen closes either way.
                    if (LoginUtil.checkIsLogin()) {
                        //发送登陆状态改变的通知
                        ObserverManager.getInstance().notify(ObserverConst.NOTIFY_MY_LOGIN_STATE_CHANGE, null, LoginInfo.TYPE_LOGIN);
                        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        LoginUtil.jumpMainActivity(RegisterCompletetActivity.this);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to UploadMenuImage with its codes; callBackSuccess
        // receives the chosen image path as a String.
        UploadMenuImage.getInstance(RegisterCompletetActivity.this).onActivityResult(new CallBack() {
            @Override
            public void callBackSuccess(Object obj) {
                super.callBackSuccess(obj);
                RegisterCompletetActivity.this.mTempImagePath = (String) obj;
                loadImage();
            }
        }, requestCode, resultCode, data);
    }

    /**
     * 显示并保存选择的头像
     */
    private void loadImage() {
        // A path that decodes to no bitmap leaves the shown avatar unchanged, but mTempImagePath
        // already holds that path and is still sent on register.
        Bitmap bitmap = ImageUtilBase.getBitmap(mTempImagePath);
        CircularImageView accountIconImageView = (CircularImageView) findViewById(R.id.accountIconImageView);
        if (bitmap != null) {
            accountIconImageView.setImageBitmap(bitmap);
            // Nobody is logged in while registering: no guardianId to save the copy under
            if (LoginUtil.checkIsLogin()) {
                ImageUtilBase.saveImageToSd(bitmap, SdLocal.getUserPath(this, MyApplication.getInstance().getLoginInfo().guardianId));
            }
        }
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_REGISTER)) {
            String result = (String) data;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // results is read before states, so a reply without a results object goes to the
                // failure path even when states is "true".
                JSONObject results = jsonObject.getJSONObject("results");
                String states = jsonObject.optString("states");
                if (states.equals("true")) {
                    LoginInfo loginInfo = LoginInfo.parseLoginInfo(results.toString());
                    LoginInfo.saveLoginInfo(RegisterCompletetActivity.this, loginInfo);
                    mHandler.sendEmptyMessage(MSG_REGISTER_SUCCESS);
                } else {
                    // Posted without obj, so the failure handler shows no server message for this
                    // case.
                    mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_REGISTER_FAIL);
            }

        } else if (object.equals(REQUEST_LOGIN)) {
            String result = (String) data;
            int code = 0;
            JSONObject dataObject = null;
            try {
                // Login replies use another shape, Result.Status and Result.Body; a parse error
                // leaves code at 0 and so takes the failure path.
                JSONObject resultObject = (JSONObject) new JSONObject(result).get("Result");
                code = resultObject.optInt("Status");
                dataObject = (JSONObject) resultObject.get("Body");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only Status 200 counts as a successful login.
            if (code == 200) {
                LoginInfo loginInfo = LoginInfo.parseLoginInfo(dataObject.toString());
                LoginInfo.saveLoginInfo(RegisterCompletetActivity.this, loginInfo);
                mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } else {

                mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
            }

        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        if (object.equals(REQUEST_GET_CODE)) {

            mHandler.sendEmptyMessage(MSG_GET_CODE_FAIL);
        } else if (object.equals(REQUEST_REGISTER)) {
            // The error text travels as obj so that the handler can show its msg field.
            mHandler.obtainMessage(MSG_REGISTER_FAIL, errorMessage).sendToTarget();
        }

        // Checked separately from the chain above, but the tags differ, so at most one branch
        // fires.
        if (object.equals(REQUEST_LOGIN)) {
            mHandler.sendEmptyMessage(MSG_LOGIN_FAIL);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks every editor action on the password fields as handled.
        return true;
    }
}
