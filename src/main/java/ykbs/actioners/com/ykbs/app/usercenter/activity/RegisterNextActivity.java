/*
 * Collects a baby's name, gender, birthday and the guardian's relation to the child on a
 * registration screen, optionally with a cropped photo, and posts them to the add-baby endpoint.
 * The phone value from the previous screen arrives as the "userContent" intent extra. Gender,
 * birthday, relation and photo path are kept in fields that the click, picker, dialog and
 * activity-result callbacks fill in, and addBabyFile reads them all at submit time.
 * RequestComplete and RequestError route the server outcome through mHandler, which either opens
 * RegisterCompletetActivity with the phone value and returned id or shows the server's message in
 * a toast.
 */
package ykbs.actioners.com.ykbs.app.usercenter.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.CallBack;
import com.core.lib.utils.main.ImageUtilBase;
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
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.UploadMenuImage;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * Acts as its own top-bar, network-callback and editor-action listener, so the request callbacks
 * below check the tag they receive before acting.
 */
public class RegisterNextActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest,
        TextView.OnEditorActionListener {

    private String mCurrentUserName = "";
    private String mCurrentPwd = "";
    private TimePickerView pvTime;
    private String mBirthday = "";
    /**
     * Preset to "男", which getSexString maps to "1", so the gender check in addBabyFile passes
     * even if the radio group is never touched.
     */
    private String mGender = "男";
    /**
     * Empty until a choice is made in the relation dialog; addBabyFile refuses to submit while it
     * is empty.
     */
    private String mRelation = "";
    /**
     * Path of the cropped photo delivered through onActivityResult.
     */
    private String mTempImagePath = "";
    /**
     * Filled from the "results" field of the add-baby response and handed to the completion screen
     * as an extra.
     */
    private String gid = "";
    /**
     * Copy of the userContent extra taken at submit time, so the success handler can forward it.
     */
    private String mUserContent = "";

    /**
     * 登录
     */
    private static final String REQUEST_GOTO_NEXT = "request_login";
    /**
     * Message codes for mHandler; the failure message carries the response or error text in obj.
     */
    private static final int MSG_GOTO_NEXT_SUCCESS = 0x20;
    private static final int MSG_GOTO_NEXT_FAIL = 0x21;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.usercenter_register_next_activity);

        this.init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back and the top-bar arrow both close the screen with the same animation pair instead of
        // the default transition.
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) this.findViewById(R.id.topbar);
        topbar.setTopbarTitle("宝宝资料");
        topbar.setonTopbarNewLeftLayoutListener(this);

        // Built once here; the birthday row only shows it when it is non-null.
        initTimePicker();

        Button goNextButton = (Button) findViewById(R.id.goNextButton);
        goNextButton.setOnClickListener(mOnClickListener);

        EditText edt_name = (EditText) findViewById(R.id.edt_name);
        edt_name.setOnEditorActionListener(this);

        LinearLayout birthdayLayout = (LinearLayout) findViewById(R.id.birthdayLayout);
        LinearLayout realationLayout = (LinearLayout) findViewById(R.id.realationLayout);
        CircularImageView accountIconImageView = (CircularImageView) findViewById(R.id.accountIconImageView);
        birthdayLayout.setOnClickListener(mOnClickListener);
        realationLayout.setOnClickListener(mOnClickListener);
        accountIconImageView.setOnClickListener(mOnClickListener);

        RadioGroup group = (RadioGroup) this.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the checked id from the group rather than the checkedId argument; the
                // button's visible label becomes mGender, which getSexString later maps to a code.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                mGender = rb.getText().toString();
            }
        });

    }

    /**
     * One click handler shared by the photo, birthday, relation and submit views, dispatching on
     * the view id.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.accountIconImageView: {
                    RegisterNextActivity.this.addImage();
                }
                    break;
                case R.id.birthdayLayout: {
                    if (pvTime != null) {
                        pvTime.show(v);
                    }
                }
                    break;
                case R.id.realationLayout: {
                    setDialogBroadcast();
                }
                    break;
                case R.id.goNextButton: {
                    // Any exception from addBabyFile is only logged here; if it is thrown before
                    // http_post, no request is sent and no progress dialog appears.
                    try {
                        addBabyFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                    break;
            }
        }
    };

    /**
     * Created as a field initializer while the activity is constructed, so its messages are
     * handled on that thread's looper, letting the request callbacks hand UI work back to it.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_GOTO_NEXT_SUCCESS:{
                    hideProgressDialog();
                    // The current screen is finished before the completion screen starts; the
                    // phone value and the server-issued gid travel as extras.
                    finish(true);
                    Intent intent = new Intent(RegisterNextActivity.this,RegisterCompletetActivity.class);
                    intent.putExtra("userContent",mUserContent);
                    intent.putExtra("gid",gid);
                    RegisterNextActivity.this.startActivity(intent, true);
                }
                break;

                case MSG_GOTO_NEXT_FAIL:{
                    hideProgressDialog();
                    try {
                        // The obj text is parsed as JSON and its msg field shown; optString yields
                        // an empty string when msg is absent.
                        UIHelper.showToast(RegisterNextActivity.this, new JSONObject((String) msg.obj).optString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            }
        }

    };

    /**
     * 选择与孩子关系的对话框
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setDialogBroadcast() {

        // A fresh dialog view and Dialog are built on every tap of the relation row.
        View viewDialogBroadcast = LayoutInflater.from(RegisterNextActivity.this).inflate(
                R.layout.dialo_broadcast, null);
        final RadioGroup groupBroadcast = (RadioGroup) viewDialogBroadcast.findViewById(R.id.group);
        final RadioButton fatherButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.fatherButton);
        final RadioButton motherButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.motherButton);
        final RadioButton grandFatherButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.grandFatherButton);
        final RadioButton grandMaButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.grandMaButton);
        final RadioButton grandmotherButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.grandmotherButton);
        final RadioButton grandpaButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.grandpaButton);

        final Dialog dialog = new Dialog(RegisterNextActivity.this);
        dialog.setContentView(viewDialogBroadcast);
        dialog.setTitle("请选择和孩子的关系");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }

        });

        dialog.show();

        // Attached after show: each check maps one of six button ids to a relation word, writes it
        // to relationChildTextView (looked up on the activity, not the dialog) and closes the
        // dialog. An id matching none of them leaves mRelation unchanged but still rewrites the
        // text and dismisses.
        groupBroadcast.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TextView relationChildTextView = (TextView) findViewById(R.id.relationChildTextView);
                if (checkedId == fatherButton.getId()) {
                    mRelation = "爸爸";
                } else if (checkedId == motherButton.getId()) {
                    mRelation = "妈妈";
                } else if (checkedId == grandFatherButton.getId()) {
                    mRelation = "爷爷";
                } else if (checkedId == grandMaButton.getId()) {
                    mRelation = "奶奶";
                } else if (checkedId == grandmotherButton.getId()) {
                    mRelation = "姥姥";
                } else if (checkedId == grandpaButton.getId()) {
                    mRelation = "姥爷";
                }
                relationChildTextView.setText(mRelation);
                dialog.dismiss();
            }

        });

    }

    /**
     * 时间选择器
     */
    private void initTimePicker() {// 时间控件
        // 控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 0 here is January and 11 below is December; set
        // leaves the current time of day in place.
        startDate.set(1989, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 11, 28);
        // 时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                TextView birthdayTextView = (TextView) findViewById(R.id.birthdayTextView);
                birthdayTextView.setText(getTime(date));
                mBirthday = getTime(date);
            }

        }).setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY).setContentSize(20).setDate(selectedDate).setRangDate(startDate, endDate)
                .build();
    }

    private String getTime(Date date) {
        // Uses the device's default locale and time zone, giving a four-digit year, two-digit
        // month and two-digit day joined by hyphens.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void addImage() {
        // Asks for camera and storage permissions. Only the all-granted callback configures
        // UploadMenuImage and shows its add-photo popup, and the chosen image comes back through
        // onActivityResult.
        PermissionUtil.getInstance().request(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {

                        UtilityBase.closeSoftInput(RegisterNextActivity.this);

                        String tempPath = SdLocal.getTempPhotoPath(RegisterNextActivity.this, "temp_camera_icon2");
                        // The target path and the crop and single-photo flags are set before
                        // showPopAddPhoto opens the picker.
                        UploadMenuImage.getInstance(RegisterNextActivity.this).setFilePath(tempPath);
                        UploadMenuImage.getInstance(RegisterNextActivity.this).setIsCut(true);
                        UploadMenuImage.getInstance(RegisterNextActivity.this).setIsPhotoDouble(false);
                        UploadMenuImage.getInstance(RegisterNextActivity.this).showPopAddPhoto();
                    }

                    @Override
                    public void onPermissionGranted(String... permission) {
                        if (permission != null) {
                            if (permission.length == 0) {

                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(String... permission) {

                    }

                    @Override
                    public void onRationalShow(String... permission) {
                        if (permission != null) {
                            UIHelper.showToast(RegisterNextActivity.this, R.string.permission_tip);
                            PermissionUtil.openSettingActivity(RegisterNextActivity.this);
                        }
                    }
                });

    }

    /**
     * 提交宝宝资料
     */
    private void addBabyFile() throws Exception {
        // The userContent extra is read on every submit and stored in mUserContent for the success
        // path.
        String userContent = getIntent().getStringExtra("userContent");
        EditText edt_name = (EditText) findViewById(R.id.edt_name);
        String babyName = edt_name.getText().toString();
        mUserContent = userContent;
        // 判断是否可用
        if (TextUtils.isEmpty(userContent)) {
            UIHelper.showToast(RegisterNextActivity.this, "请重新验证手机号");
        } else if (TextUtils.isEmpty(babyName)) {
            UIHelper.showToast(RegisterNextActivity.this, "请输入宝宝姓名");
        } else if (TextUtils.isEmpty(mGender)) {
            UIHelper.showToast(RegisterNextActivity.this, "请选择宝宝性别");
        } else if (TextUtils.isEmpty(mBirthday)) {
            UIHelper.showToast(RegisterNextActivity.this, "请选择宝宝生日");
        } else if (TextUtils.isEmpty(mRelation)) {
            UIHelper.showToast(RegisterNextActivity.this, "请选择与孩子关系");
        } else {
            // Request fields: phone from the extra, babyName, babyBorthday in yyyy-MM-dd form, sex
            // as "1", "0" or an empty string, and the relation word.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("phone", userContent);
            map.put("babyName", babyName);
            map.put("babyBorthday", mBirthday);
            map.put("sex", getSexString(mGender));
            map.put("relation", mRelation);
            // The photo is optional: mTempImagePath is empty until a picture comes back through onActivityResult.
            if (!TextUtils.isEmpty(mTempImagePath)) {
                map.put("imagedata", Utils.encodeBase64File(mTempImagePath, 1));
            }
            // Sent under REQUEST_GOTO_NEXT so the result comes back through RequestComplete or
            // RequestError; both handler branches hide the progress dialog shown next.
            ApiClient.http_post(Setting.getaddBabyUrl(), map, null, this, REQUEST_GOTO_NEXT, true);
            showProgressDialog();
        }

    }

    /**
     * Maps the gender label to the server code: "男" gives "1", "女" gives "0", and null, empty or
     * any other label gives an empty string.
     */
    private String getSexString(String sex) {
        String result = "";
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("男")) {
                result = "1";
            } else if (sex.equals("女")) {
                result = "0";
            }
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to UploadMenuImage; only its success callback, whose
        // object is cast to the image path, updates mTempImagePath and the avatar.
        UploadMenuImage.getInstance(this).onActivityResult(new CallBack() {

            @Override
            public void callBackSuccess(Object obj) {
                super.callBackSuccess(obj);
                mTempImagePath = (String) obj;
                loadImage();
            }
        }, requestCode, resultCode, data);
    }

    private void loadImage() {

        // If the file cannot be decoded, the avatar keeps its previous image, though
        // mTempImagePath already holds the new path and is still uploaded on submit.
        Bitmap bitmap = ImageUtilBase.getBitmap(mTempImagePath);
        CircularImageView accountIconImageView = (CircularImageView) findViewById(R.id.accountIconImageView);
        if (bitmap != null) {
            accountIconImageView.setImageBitmap(bitmap);
            // A copy is also saved under the path for the logged-in guardianId (nobody is logged in while registering).
            if (LoginUtil.checkIsLogin()) {
                ImageUtilBase.saveImageToSd(bitmap, SdLocal.getUserPath(RegisterNextActivity.this, MyApplication.getInstance().getLoginInfo().guardianId));
            }
        }

    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // Only responses tagged REQUEST_GOTO_NEXT are handled.
        if (object.equals(REQUEST_GOTO_NEXT)) {
            String result = (String) data;
            String states = "";
            // states and results are read from the JSON body; if parsing fails, states stays
            // empty, so the failure branch runs with the raw text.
            try {
                JSONObject jsonObject = new JSONObject(result);
                states = jsonObject.optString("states");
                gid = jsonObject.optString("results");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the exact string "true" counts as success; a missing states field reads as
            // empty and takes the failure path.
            if (states.equals("true")) {
                mHandler.sendEmptyMessage(MSG_GOTO_NEXT_SUCCESS);
            } else {
                mHandler.obtainMessage(MSG_GOTO_NEXT_FAIL, result).sendToTarget();
            }
        }

    }

    @Override
    public void RequestError(Object object, int errorId, String errorMessage) {
        if (object.equals(REQUEST_GOTO_NEXT)) {
            // Transport errors take the same failure path, with the error message as obj.
            mHandler.obtainMessage(MSG_GOTO_NEXT_FAIL, errorMessage).sendToTarget();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks every editor action on the name field as handled, so the keyboard's
        // action key does nothing further.
        return true;
    }

}
