/*
 * Shows a form for a child's name, gender, birthday and avatar, prefilled from intent extras, and
 * posts it to the child-update URL when the top bar's right button is tapped. init reads the
 * extras and wires the listeners; the date picker, the radio group and the avatar picker each
 * write into the m-fields, which addBabyFile validates and sends. The response comes back through
 * RequestComplete or RequestError, and each one posts a message to mHandler. mHandler hides the
 * progress dialog and then either updates the cached LoginInfo and finishes, or shows the server's
 * message. The same update URL is used whether the title says add or modify.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.CircularImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.UploadMenuImage;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingManageFamilyAllList;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 *  添加或修改孩子资料
 */
public class SettingManageChildAddActivity extends BaseFragmentActivity  implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest, TextView.OnEditorActionListener, CustomTopBarNew.OnTopbarNewRightButtonListener {

    /**
     * The two codes only need to differ; mHandler switches on them to pick the success or the
     * failure path.
     */
    private static final int MSG_GOTO_NEXT_SUCCESS = 32;
    private static final int MSG_GOTO_NEXT_FAIL = 33;
    /**
     * This tag is passed to ApiClient with the request, and both callbacks compare against it to
     * pick out this screen's request; the string value is used as it stands.
     */
    private static final String REQUEST_GOTO_NEXT = "request_login";

    /**
     * mCid is sent as childId. When the "cid" extra is absent it stays null and is put into the
     * request map as null.
     */
    private String mCid;
    private String mCimg;
    private String mCname;
    private String mCsex;
    /**
     * Set from the "isfalse" extra. It decides whether a successful save also rewrites the cached
     * LoginInfo.
     */
    private String misfalse;
    private String mCurrentUserName = "";
    private String mCurrentPwd = "";
    private String mBirthday = "";
    /**
     * Holds the displayed label, not the code: "男" by default, otherwise the checked radio
     * button's text. getSexString turns it into "1" or "0" when it is sent.
     */
    private String mGender = "男";
    private String mRelation = "";

    /**
     * Built once in initTimePicker and shown on each tap of the birthday row.
     */
    private TimePickerView pvTime;

    /**
     * Path of the picked and cropped image from onActivityResult. While it is empty, no imagedata
     * field is sent and the cached avatar is left as it was.
     */
    private String mTempImagePath = "";

    private String gid = "";

    private String mUserContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.setting_manage_child_add_activity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back and the top bar's left button close the screen with the same slide animation.
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    @Override
    public void onTopbarRightButtonSelected() {
        // addBabyFile can throw while encoding the image file. Catching the exception here means
        // nothing is posted and no progress dialog appears; the stack trace is only printed.
        try {
            addBabyFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        String type = getIntent().getStringExtra("type");
        // The add title is used only when "type" is exactly "add"; a missing or different value
        // gives the modify title.
        if (!TextUtils.isEmpty(type) && type.equals("add")) {
            topbar.setTopbarTitle("添加孩子");
        } else {
            topbar.setTopbarTitle("修改孩子资料");
        }

        topbar.setonTopbarNewLeftLayoutListener(this);
        topbar.setOnTopbarNewRightButtonListener(this);
        topbar.setRightText("保存");

        initTimePicker();

        Intent intent = getIntent();
        mCid = intent.getStringExtra("cid");
        mCimg = intent.getStringExtra("cimg");
        mCname = intent.getStringExtra("cname");
        // A missing "cday" extra sets mBirthday to null, replacing the "" default.
        // TextUtils.isEmpty still treats null as unset, so the save check still asks for a
        // birthday.
        mBirthday = intent.getStringExtra("cday");
        mCsex = intent.getStringExtra("csex");
        misfalse = intent.getStringExtra("isfalse");

        EditText edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setOnEditorActionListener(this);
        TextView birthdayTextView = (TextView) findViewById(R.id.birthdayTextView);
        if (!TextUtils.isEmpty(mCname)) {
            edt_name.setText(mCname);
        }
        if (!TextUtils.isEmpty(mBirthday)){
            birthdayTextView.setText(mBirthday);
        }

        LinearLayout birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
        CircularImageView accountIconImageView = (CircularImageView)findViewById(R.id.accountIconImageView);
        // An existing avatar is loaded only when "cimg" is given; a newly picked image later
        // replaces it in loadImage.
        if (!TextUtils.isEmpty(mCimg)) {
            LoginUtil.loadSelfUserImage(SettingManageChildAddActivity.this, accountIconImageView, "", mCimg);
        }
        birthdayLayout.setOnClickListener(mOnClickListener);
        accountIconImageView.setOnClickListener(mOnClickListener);

        RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);
        RadioButton radioMale = (RadioButton) this.findViewById(R.id.radioMale);
        RadioButton radioFemale = (RadioButton) this.findViewById(R.id.radioFemale);
        LogUtilBase.LogD("TAG","性别："+mCsex);
        // A "csex" of "1" selects male and any other non-empty value selects female. With no
        // extra, neither button is checked, but mGender keeps "男", so a save sends "1".
        if (!TextUtils.isEmpty(mCsex)) {
            if (mCsex.equals("1")) {
                mGender = "男";
                radioMale.setChecked(true);
            } else {
                radioFemale.setChecked(true);
                mGender = "女";
            }
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                //根据ID获取RadioButton的实例
                RadioButton rb = (RadioButton) SettingManageChildAddActivity.this.findViewById(radioButtonId);
                // The gender is taken from the button's label text, so getSexString only maps it
                // when the labels read exactly "男" or "女"; any other text would send an empty
                // gender.
                mGender = rb.getText().toString();
                LogUtilBase.LogD("TAG","性别变化："+mGender);

            }});
    }

    private void initTimePicker() {
        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are 0-based, so the range runs from 23 January 1989 to 28 December 2069;
        // the picker opens on today's date.
        startDate.set(1989, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView birthdayTextView = (TextView) findViewById(R.id.birthdayTextView);
                // The label and mBirthday get the same yyyy-MM-dd string; for example, picking 7
                // March 2015 stores "2015-03-07".
                birthdayTextView.setText(getTime(date));
                mBirthday = getTime(date);
            }

        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        // A new formatter is made on each call, and the pattern zero-pads the month and day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the birthday row and the avatar view are given this listener in init, so only
            // these two ids are handled.
            switch (v.getId()) {
                // 选择生日
                case R.id.birthdayLayout:
                    // pvTime is set in init before this listener is registered; the null check
                    // only guards the show call.
                    if (pvTime != null) {
                        pvTime.show(v);
                    }
                    break;

                case R.id.accountIconImageView:
                    addImage();
                    break;
            }
        }
    };

    private void addImage(){
        // The photo popup opens only after camera and storage access are all granted. Its result
        // comes back through onActivityResult.
        PermissionUtil.getInstance().request(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                //所有权限同意，进行下一步，调用存取，相机等一系列操作的方法
                UtilityBase.closeSoftInput(SettingManageChildAddActivity.this);
                // The shared UploadMenuImage instance is given the temp file path, crop on and
                // single-photo mode before the popup is shown, so it uses these settings for this
                // pick.
                String tempPath = SdLocal.getTempPhotoPath(SettingManageChildAddActivity.this, "temp_camera_icon2");
                UploadMenuImage.getInstance(SettingManageChildAddActivity.this).setFilePath(tempPath);
                UploadMenuImage.getInstance(SettingManageChildAddActivity.this).setIsCut(true);
                UploadMenuImage.getInstance(SettingManageChildAddActivity.this).setIsPhotoDouble(false);
                UploadMenuImage.getInstance(SettingManageChildAddActivity.this).showPopAddPhoto();
            }

            @Override
            public void onPermissionGranted(String... permissions) {
                if(permissions!=null && permissions.length==0){
                }
            }

            @Override
            public void onPermissionDenied(String... permissions) {
            }

            @Override
            public void onRationalShow(String... permissions) {
                // If a permission was refused before, the user gets a toast and is sent to the
                // system settings screen instead of the popup, and must tap the avatar again
                // afterwards.
                if(permissions!=null ){
                    // 有权限被拒绝过，提示用户并跳转到设置界面
                    UIHelper.showToast(SettingManageChildAddActivity.this, R.string.permission_tip);
                    PermissionUtil.openSettingActivity(SettingManageChildAddActivity.this);

                }
            }
        });
    }



    /**
     * 添加宝宝提交请求
     */
    private void addBabyFile() throws Exception {
        Intent intent = getIntent();
        EditText edt_name = (EditText) findViewById(R.id.edt_name);
        // The name is read from the field at save time, not while typing. Storing it in mCname
        // lets the success handler write the same value into LoginInfo.
        String babyName = edt_name.getText().toString();
        mCname = babyName;
        // The checks run in the order name, gender, birthday. The first one that is empty shows
        // its toast and nothing is sent.
        if (TextUtils.isEmpty(mCname)) {
            UIHelper.showToast(SettingManageChildAddActivity.this, "请输入宝宝姓名");
        } else if (TextUtils.isEmpty(mGender)) {
            UIHelper.showToast(SettingManageChildAddActivity.this, "请选择宝宝性别");
        } else if (TextUtils.isEmpty(mBirthday)) {
            UIHelper.showToast(SettingManageChildAddActivity.this, "请选择宝宝生日");
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("childId", mCid);
            map.put("name", mCname);
            // The request token comes from the login info cached in the application.
            map.put("token", MyApplication.getInstance().getLoginInfo().token);
            map.put("birthday", mBirthday);
            // The label is mapped to a code; for example, "女" is sent as "0".
            map.put("gender", getSexString(mGender));

            if (!TextUtils.isEmpty(mTempImagePath)) {
                // The image is sent inline as Base64 only when a new one was picked on this
                // screen.
                map.put("imagedata", Utils.encodeBase64File(mTempImagePath, 1));
            }
            // The activity is passed as the AsyncRequest callback, so the reply arrives in
            // RequestComplete or RequestError under the REQUEST_GOTO_NEXT tag.
            ApiClient.http_post(Setting.getSettingUpdateChildInfoUrl(), map, null, SettingManageChildAddActivity.this,
                    REQUEST_GOTO_NEXT, true);
            // This dialog is hidden in mHandler on both the success path and the failure path.
            showProgressDialog();
        }
    }

    /**
     * Accepts either a label or a code. "男" and "1" give "1", "女" and "0" give "0", and anything
     * else, including null, gives "".
     */
    private String getSexString(String sex) {
        String result = "";
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("男")) {
                result = "1";
            } else if (sex.equals("女")) {
                result = "0";
            }else if (sex.equals("0")) {
                result = "0";
            } else if (sex.equals("1")) {
                result = "1";
            }
        }
        return result;
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks every editor action as handled, so the keyboard's action key
        // triggers no default behaviour in the name field.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the shared UploadMenuImage, whose success callback
        // delivers the chosen image path as a String.
        UploadMenuImage.getInstance(this).onActivityResult(new CallBack(){
            @Override
            public void callBackSuccess(Object obj) {
                super.callBackSuccess(obj);
                // 记录选中的图片路径并显示
                mTempImagePath = (String) obj;
                loadImage();
            }
        }, requestCode, resultCode, data);
    }

    // 加载当前人的头像
    private void loadImage(){
        // If the file can't be decoded, the old avatar stays on screen. mTempImagePath is still
        // set, so the file is still encoded on save.
        Bitmap bitmap = ImageUtilBase.getBitmap(mTempImagePath);
        CircularImageView accountIconImageView = (CircularImageView)findViewById(R.id.accountIconImageView);
        if(bitmap != null){
            accountIconImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // data is the raw response text, and it is parsed twice: here for "states", and in
        // parseBody for the bean.
        if (object.equals(REQUEST_GOTO_NEXT)) {
            String result = (String) data;
            String states = "";
            try {
                JSONObject jsonObject = new JSONObject(result);
                // states is read with optString before getJSONObject("results"), so a missing or
                // non-object "results" still leaves states set when the JSONException is caught.
                states = jsonObject.optString("states");
                JSONObject results = jsonObject.getJSONObject("results");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A success message is posted when states is "true", with the bean when the body
            // parses to one; a refusal goes to the failure branch, which closes the progress dialog.
            if (!states.equals("true")) {
                RequestError(object, 0, result);
            } else {
                // If parseBody returns null, an empty success message is sent, and the handler
                // then treats the returned child image as "".
                BeanSettingManageFamilyAllList been = BeanSettingManageFamilyAllList.parseBody(result);
                if (been != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = MSG_GOTO_NEXT_SUCCESS;
                    msg.obj = been;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_GOTO_NEXT_SUCCESS);
                }
            }
        }
    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        // The error text is passed on unchanged. The failure branch parses it as JSON, so plain
        // non-JSON text closes the dialog without a toast.
        if (object.equals(REQUEST_GOTO_NEXT)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_GOTO_NEXT_FAIL;
            msg.obj = errorMessage;
            mHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_GOTO_NEXT_SUCCESS:
                    hideProgressDialog();
                    // msg.obj is null when the success message was sent empty.
                    BeanSettingManageFamilyAllList b = (BeanSettingManageFamilyAllList) msg.obj;
                    String childImg = "";
                    if (b != null) {
                        childImg = b.childImg;
                    }
                    // Only when the "isfalse" extra is "true" is the cached LoginInfo updated,
                    // saved and observers notified; any other value, or none (add mode), just
                    // closes the screen after a successful save.
                    if ("true".equals(misfalse)) {
                        LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
                        loginInfo.childName = mCname;
                        loginInfo.childSex = getSexString(mGender);
                        loginInfo.childBirthday = mBirthday;
                        // The cached avatar is replaced only when the server returned an image and
                        // a new picture was chosen on this screen.
                        if (!TextUtils.isEmpty(childImg) && !TextUtils.isEmpty(mTempImagePath)) {
                            loginInfo.childImg = childImg;
                        }
                        LoginInfo.saveLoginInfo(SettingManageChildAddActivity.this, loginInfo);
                        //刷新孩子资料界面
                        ObserverManager.getInstance().notify(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD, null,
                                "");
                    }
                    // The screen is closed and the "修改成功！" toast is shown on every success,
                    // whether adding or modifying.
                    finish(true);
                    UIHelper.showToast(SettingManageChildAddActivity.this, "修改成功！");
                    break;
                case MSG_GOTO_NEXT_FAIL:
                    hideProgressDialog();
                    String msgStr = "";
                    try {
                        JSONObject obj = new JSONObject((String) msg.obj);
                        // The server's "msg" field is shown as a toast. If it is empty or missing,
                        // nothing is shown beyond the dialog closing.
                        msgStr = obj.optString("msg");
                        if (!TextUtils.isEmpty(msgStr)) {
                            UIHelper.showToast(SettingManageChildAddActivity.this, msgStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
