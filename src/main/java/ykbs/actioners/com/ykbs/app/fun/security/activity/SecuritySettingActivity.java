/*
 * Runs a device settings screen with eight clickable rows: help numbers, a help call number, work
 * mode, do-not-disturb, SMS reminders, phone book, remote shutdown and the watch phone number.
 * init wires the rows and sends a query, and onResume sends it again each time the screen comes
 * back. Each row opens a child screen with values from mBeanSecuritySettingDataList, or opens a
 * dialog that stores the input in a field and calls request(type). request posts a form through
 * ApiClient with a string tag. RequestComplete and RequestError turn that tag into a message code,
 * and mHandler applies it to the views.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecuritySettingDataList;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecuritySettingList;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 终端设置
 *
 */
public class SecuritySettingActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {

    /** 查询 */
    private final static String REQUEST_DATA = "request_data";

    /** 设置求救电话 */
    private final static String REQUEST_DATA_SAND = "request_data_sand";

    /** 设置短信提醒 */
    private final static String REQUEST_DATA_MSG = "request_data_msg";

    /** 设置远程关机 */
    private final static String REQUEST_DATA_DOWN = "request_data_down";
    /** 工作模式 */
    private final static String REQUEST_DATA_MODE = "request_data_mode";
    /** 设置手机手表号码 */
    private final static String REQUEST_DATA_WATCH = "request_data_watch";

    /** 设置语音监护 */
    private final static String REQUEST_DATA_YUYIN = "request_data_yuyin";

    /** 用户权限：1：SOS按键 */
    public static final int USERAUTH_SOS = 1;

    /** 用户权限：2：呼叫求救号码 */
    public static final int USERAUTH_SAND = 2;

    /** 用户权限：3：工作模式 */
    public static final int USERAUTH_MODE = 3;

    /** 用户权限：4：防干扰设置 */
    public static final int USERAUTH_DISTIOUB = 4;

    /** 用户权限：5：短信提醒 */
    public static final int USERAUTH_MSG = 5;

    /** 用户权限：6：电话本设置 */
    public static final int USERAUTH_PHONEBOOK = 6;

    /** 用户权限：7：手表号设置 */
    public static final int USERAUTH_WATCH = 7;

    /** 用户权限：8：设置语音监护 */
    public static final int USERAUTH_YUYIN = 8;

    /** 动画*/
    private BaseAnimatorSet bas_in;

    /** 动画*/
    private BaseAnimatorSet bas_out;

    /** 手表设置的封装类 */
    BeanSecuritySettingDataList mBeanSecuritySettingDataList;

    /** 设置求救电话号码1 ：文本 */
    private String mSosNum1EditText;

    /** 设置求救电话号码2 ：文本 */
    private String mSosNum2EditText;

    /** 设置求救电话号码3 ： 文本*/
    private String mSosNum3EditText;

    /** 求救号码:文本 */
    private String mSandEditText;

    /* 工作模式 */
    private String mWorkMode = "";

    /*短信提醒选择的值*/
    boolean[] selected = { false, false, false };

    /*手表号码*/
    private String mWatchEditText;

    /*设置短信提醒：每个选项对应 "1," 或 "0,"*/
    private String mTypeMsg = "";

    /** 功能  选项点击 , 八个选项的点击事件*/
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Switches on the clicked row id. Three rows open child screens, four open input dialogs
        // that end in request(...), and the shutdown row asks for confirmation first. Every branch
        // reads mBeanSecuritySettingDataList, which holds the empty bean from init until a query
        // answer replaces it.
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.qinQingLayout:
                    /* 亲情号码的设置 */

                    Bundle bundlezhicheng = new Bundle();// 要传递的信息
                    // The SOS screen receives whatever the last query left in the bean. If no
                    // answer has arrived yet, it gets the fields of the empty bean created in
                    // init.
                    bundlezhicheng.putString("num1", mBeanSecuritySettingDataList.sos1);// 添加号码
                    bundlezhicheng.putString("num2", mBeanSecuritySettingDataList.sos2);// 添加号码
                    bundlezhicheng.putString("num3", mBeanSecuritySettingDataList.sos3);// 添加号码
                    // 通过Intent打开Activity
                    Intent intentzhicheng = new Intent(SecuritySettingActivity.this, SecuritySettingSosActivity.class);
                    intentzhicheng.putExtras(bundlezhicheng);// 传入bundle
                    // Request code 1 is the only code onActivityResult reads. The returned
                    // bundle's num1 becomes the SOS row text.
                    startActivityForResult(intentzhicheng, 1, true);

                    break;

                case R.id.sandLayout:

                    // Single-field dialog for the help call number. The hint shows bean.phone from
                    // the last query, and the typed text is stored in mSandEditText on confirm.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SecuritySettingActivity.this, R.style.customDialogBack);
                    LayoutInflater factory = LayoutInflater.from(SecuritySettingActivity.this);// 从哪个屏幕窗体对象取得布局的实例

                    final View textEntryView = factory.inflate(R.layout.dialog_editext_one_item, null);
                    builder.setView(textEntryView); // 将布局对象设置进去

                    final EditText sosNum1EditText = (EditText) textEntryView.findViewById(R.id.num1EditText);

                    /* 编辑提示 */
                    sosNum1EditText.setHint(mBeanSecuritySettingDataList.phone);

                    builder.create();
                    // show() builds and displays the dialog, and the returned instance is kept so
                    // the custom layout's own cancel and confirm texts can dismiss it. The builder
                    // gets no buttons of its own.
                    final AlertDialog dialog2 = builder.show();

                    TextView cancelTextView = (TextView) textEntryView.findViewById(R.id.cancelTextView);
                    cancelTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog2.dismiss();
                        }
                    });

                    TextView sureTextView = (TextView) textEntryView.findViewById(R.id.sureTextView);

                    sureTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is read when confirm is pressed, not when the dialog
                            // opened.
                            EditText sosNum1EditText = (EditText) textEntryView.findViewById(R.id.num1EditText);

                            mSandEditText = sosNum1EditText.getText().toString().trim();

                            LogUtilBase.LogD("TAG", "输入数字" + mSandEditText);

                            /*赋值给求救号码框*/
                            TextView sandCountTextView = (TextView) findViewById(R.id.sandCountTextView);
                            // The row is filled before request(USERAUTH_SAND) checks the text.
                            // With an empty entry the row shows empty text, request toasts and
                            // sends nothing, and the dialog still closes.
                            sandCountTextView.setVisibility(View.VISIBLE);
                            sandCountTextView.setText(mSandEditText);
                            // The row's image is hidden while the number text is shown in its
                            // place.
                            ImageView sandImageView = (ImageView) findViewById(R.id.sandImageView);
                            sandImageView.setVisibility(View.GONE);

                            /*设置求救号码*/
                            request(USERAUTH_SAND);

                            dialog2.dismiss();
                        }
                    });
                    break;
                case R.id.workModeLayout:
                    // Work mode is picked from a radio dialog, and the pick sends the request at
                    // once with no confirm step.
                    setDialogBroadcast();
                    break;
                case R.id.notDisturbLayout:
                    // The do-not-disturb screen gets the three disturb values. Its result under
                    // request code 3 is not read by onActivityResult, so this row changes only
                    // through the query sent in onResume.
                    Bundle notDisturb = new Bundle();// 要传递的信息

                    /* 先传给第一页 */

                    notDisturb.putString("num1", mBeanSecuritySettingDataList.disturb1);
                    notDisturb.putString("num2", mBeanSecuritySettingDataList.disturb2);
                    notDisturb.putString("num3", mBeanSecuritySettingDataList.disturb3);
                    Intent intentnotDisturb = new Intent(SecuritySettingActivity.this, SecuritySettingNotDisterbActivity.class);
                    intentnotDisturb.putExtras(notDisturb);
                    startActivityForResult(intentnotDisturb, 3, true);
                    break;
                case R.id.msgLayout:

                    // Multi-choice dialog over the three entries of R.array.hobby. The check state
                    // lives in the selected field, so it carries over from one opening to the
                    // next.
                    android.app.AlertDialog.Builder builderMsg = new android.app.AlertDialog.Builder(SecuritySettingActivity.this, R.style.customDialogBack);

                    builderMsg.setTitle("短信提醒设置");

                    DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // which is the item index 0..2, matching the slots of selected and the
                            // positions in mTypeMsg.
                            selected[which] = isChecked;
                        }
                    };

                    builderMsg.setMultiChoiceItems(R.array.hobby, selected, mutiListener);

                    // 初始化选中项
                    if (!TextUtils.isEmpty(mBeanSecuritySettingDataList.lowpower) && mBeanSecuritySettingDataList.lowpower.equals("true")) {
                        // Slot 0 follows lowpower, slot 1 sost and slot 2 down, and only the exact
                        // string "true" ticks a box. Nothing here sets a slot back to false, so a
                        // box ticked earlier in this session stays ticked even when the server
                        // reports it off.
                        selected[0] = true;
                    }

                    if (!TextUtils.isEmpty(mBeanSecuritySettingDataList.sost) && mBeanSecuritySettingDataList.sost.equals("true")) {
                        selected[1] = true;
                    }
                    if (!TextUtils.isEmpty(mBeanSecuritySettingDataList.down) && mBeanSecuritySettingDataList.down.equals("true")) {
                        selected[2] = true;
                    }

                    android.content.DialogInterface.OnClickListener btnListener = new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String selectedStr = "";
                            // mTypeMsg is rebuilt on each confirm with one "1," or "0," per option
                            // in list order, trailing comma included. Example: selected = {true,
                            // false, true} gives "1,0,1,".
                            mTypeMsg = "";
                            for (int i = 0; i < selected.length; i++) {
                                if (selected[i]) {
                                    selectedStr += " " + getResources().getStringArray(R.array.hobby)[i];
                                }

                                if (selected[i]) {
                                    mTypeMsg = mTypeMsg + "1,";
                                } else {
                                    mTypeMsg = mTypeMsg + "0,";
                                }
                            }
                            // Literal 3 selects the SMS-reminder branch of request, which sends
                            // mTypeMsg as openClose. In value, 3 equals USERAUTH_MODE, not
                            // USERAUTH_MSG.
                            request(3);
                        }

                    };

                    // 创建对话框
                    builderMsg.setPositiveButton("确定", btnListener);
                    // Cancel has a null listener, so the dialog just closes. Toggles already made
                    // keep their new values in selected, because the multi-choice listener writes
                    // each click straight into the array.
                    builderMsg.setNegativeButton("取消", null);
                    builderMsg.create().show();

                    break;
                case R.id.phoneBookLayout:
                    // The phone book screen gets five name/number pairs under name1..name5 and
                    // num1..num5. Its request code USERAUTH_PHONEBOOK (6) is not handled in
                    // onActivityResult.
                    Bundle bundlePhoneBook = new Bundle();// 要传递的信息

                    /* 先传给第一页 */

                    bundlePhoneBook.putString("name1", mBeanSecuritySettingDataList.phoneBookName1);
                    bundlePhoneBook.putString("name2", mBeanSecuritySettingDataList.phoneBookName2);
                    bundlePhoneBook.putString("name3", mBeanSecuritySettingDataList.phoneBookName3);
                    bundlePhoneBook.putString("name4", mBeanSecuritySettingDataList.phoneBookName4);
                    bundlePhoneBook.putString("name5", mBeanSecuritySettingDataList.phoneBookName5);
                    bundlePhoneBook.putString("num1", mBeanSecuritySettingDataList.phoneBook1);
                    bundlePhoneBook.putString("num2", mBeanSecuritySettingDataList.phoneBook2);
                    bundlePhoneBook.putString("num3", mBeanSecuritySettingDataList.phoneBook3);
                    bundlePhoneBook.putString("num4", mBeanSecuritySettingDataList.phoneBook4);
                    bundlePhoneBook.putString("num5", mBeanSecuritySettingDataList.phoneBook5);

                    Intent intentPhone = new Intent(SecuritySettingActivity.this, SecuritySettingTelActivity.class);
                    intentPhone.putExtras(bundlePhoneBook);
                    startActivityForResult(intentPhone, USERAUTH_PHONEBOOK, true);

                    break;
                // Remote shutdown goes through a confirmation dialog, and only that dialog's
                // second button sends the request.
                case R.id.guanJiLayout:
                    /*远程关机*/
                    NormalDialogStyleOne();
                    break;
                case R.id.watchLayout:

                    // Same custom-layout pattern as the help-number dialog. The entry is stored in
                    // mWatchEditText, and the hint shows watchPhoneNum from the last query.
                    AlertDialog.Builder builderWatch = new AlertDialog.Builder(SecuritySettingActivity.this, R.style.customDialogBack);
                    LayoutInflater factoryWatch = LayoutInflater.from(SecuritySettingActivity.this);// 从哪个屏幕窗体对象取得布局的实例
                    final View textWatch1View = factoryWatch.inflate(R.layout.dialog_editext_watch_item, null);
                    builderWatch.setView(textWatch1View); // 将布局对象设置进去

                    // Logs the value stored by the previous confirm, since the new text is read
                    // only when confirm is pressed.
                    LogUtilBase.LogD("TAG", "输入数字" + mWatchEditText);
                    final EditText numWatch1EditText = (EditText) textWatch1View.findViewById(R.id.numWatch1EditText);
                    numWatch1EditText.setHint(mBeanSecuritySettingDataList.watchPhoneNum);

                    builderWatch.create();
                    final AlertDialog dialogWatch = builderWatch.show();

                    TextView canceWatch1TextView = (TextView) textWatch1View.findViewById(R.id.canceWatch1TextView);

                    canceWatch1TextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogWatch.dismiss();
                        }
                    });

                    TextView sureWatch1TextView = (TextView) textWatch1View.findViewById(R.id.sureWatch1TextView);
                    sureWatch1TextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final EditText numWatch1EditText = (EditText) textWatch1View.findViewById(R.id.numWatch1EditText);

                            mWatchEditText = numWatch1EditText.getText().toString().trim();

                            // The row is set here and again on MSG_DATA_WATCH_SUCCESS. An empty
                            // entry still reaches this line; request(USERAUTH_WATCH) then toasts
                            // and returns without sending.
                            TextView watchCountTextView = (TextView) findViewById(R.id.watchCountTextView);
                            watchCountTextView.setVisibility(View.VISIBLE);
                            watchCountTextView.setText(mWatchEditText);

                            /*设置手机手表号码*/
                            request(USERAUTH_WATCH);

                            dialogWatch.dismiss();
                        }
                    });

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The layout must be set before init, because init looks up the rows and the top bar by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_setting_activity);
        init();
    }

    /**
     * The query is re-sent every time the screen returns to the foreground, including after a
     * child screen closes. On first launch init has already sent one, so two queries go out.
     */
    @Override
    public void onResume() {
        super.onResume();
        request(USERAUTH_SOS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回键退出
     */
    @Override
    public void onBackPressed() {
        finish(true);
    }

    /**
     * The top-bar left button and the system back key both close the screen through the same
     * finish(true) call.
     */
    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    /**
     * 初始化标题栏和各选项的点击事件
     */
    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("终端设置");
        // Registers this activity as the top bar's left-button listener, which leads to
        // onTopbarLeftLayoutSelected.
        topbar.setonTopbarNewLeftLayoutListener(this);
        RelativeLayout qinQingLayout = (RelativeLayout) findViewById(R.id.qinQingLayout);
        RelativeLayout sandLayout = (RelativeLayout) findViewById(R.id.sandLayout);
        RelativeLayout workModeLayout = (RelativeLayout) findViewById(R.id.workModeLayout);
        RelativeLayout notDisturbLayout = (RelativeLayout) findViewById(R.id.notDisturbLayout);
        RelativeLayout msgLayout = (RelativeLayout) findViewById(R.id.msgLayout);

        RelativeLayout phoneBookLayout = (RelativeLayout) findViewById(R.id.phoneBookLayout);

        RelativeLayout guanJiLayout = (RelativeLayout) findViewById(R.id.guanJiLayout);

        RelativeLayout watchLayout = (RelativeLayout) findViewById(R.id.watchLayout);
        // All eight rows share one listener, which switches on the view id.
        qinQingLayout.setOnClickListener(mOnClickListener);
        sandLayout.setOnClickListener(mOnClickListener);
        workModeLayout.setOnClickListener(mOnClickListener);
        notDisturbLayout.setOnClickListener(mOnClickListener);
        msgLayout.setOnClickListener(mOnClickListener);
        phoneBookLayout.setOnClickListener(mOnClickListener);
        guanJiLayout.setOnClickListener(mOnClickListener);
        watchLayout.setOnClickListener(mOnClickListener);

        // The empty bean is in place before the first query, so row clicks made before the answer
        // arrives read fields from an object rather than a null reference.
        mBeanSecuritySettingDataList = new BeanSecuritySettingDataList();

        /*请求后台，查询手表设置*/
        request(USERAUTH_SOS);
    }

    /**
     * 请求后台
     * 
     * @param type
     *            1 查询，其余为各项设置
     */
    private void request(int type) {

        // Each branch fills url, the request tag and the form map. The tag comes back as the first
        // argument of RequestComplete or RequestError and selects the handler message.
        String url = "";
        String requestStr = "";
        Map<String, Object> map = new HashMap<String, Object>();

        /* 查询手表设置 */
        if (type == USERAUTH_SOS) {
            // The query identifies the device by watchCode and the child by childId from the login
            // info. The setting branches below send watchCode under watchId or deviceId instead.
            map.put("watchCode", MyApplication.getInstance().getLoginInfo().watchCode);
            map.put("childId", MyApplication.getInstance().getLoginInfo().childId);

            url = Setting.getSecurityFindWatchSetUrl();
            requestStr = REQUEST_DATA;

            /*设置求救号码*/
        } else if (type == USERAUTH_SAND) {
            // Validation happens here, after the dialog has already updated the row. The early
            // return also skips the progress dialog.
            if (TextUtils.isEmpty(mSandEditText)) {
                UIHelper.showToast(SecuritySettingActivity.this, "请输入手机号码！");
                return;
            }

            // Answers to this call carry the tag REQUEST_DATA_SAND and come back as
            // MSG_DATA_SAVE_SUCCESS or MSG_DATA_SAVE_FAIL.
            url = Setting.getSecuritySendYuyinUrl();
            requestStr = REQUEST_DATA_SAND;

            map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
            map.put("phone", mSandEditText);
        }
        /*设置短信提醒*/
        else if (type == 3) {

            map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);

            // Sends the login's phone number from the login info, plus openClose, which is the
            // comma-separated 1/0 string built when the SMS dialog was confirmed.
            map.put("phone", MyApplication.getInstance().getLoginInfo().phone);

            map.put("openClose", mTypeMsg);

            url = Setting.getSecuritySendDuanxinUrl();
            requestStr = REQUEST_DATA_MSG;
        }
        /*设置远程关机*/
        else if (type == USERAUTH_DISTIOUB) {

            // Shutdown sends only the device code, under the key deviceId.
            map.put("deviceId", MyApplication.getInstance().getLoginInfo().watchCode);

            url = Setting.getSecuritySendGuanjiUrl();
            requestStr = REQUEST_DATA_DOWN;
        }
        /*设置工作模式*/
        else if (type == 5) {

            map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
            // time is the interval string set by the work-mode dialog: "600", "3600" or "60".
            map.put("time", mWorkMode);

            url = Setting.getSecurityUploadIntervalUrl();
            requestStr = REQUEST_DATA_MODE;
        }
        /* 设置手机手表号码 */
        else if (type == USERAUTH_WATCH) {
            // Same empty-input guard as the help number: a toast, then no request and no progress
            // dialog.
            if (TextUtils.isEmpty(mWatchEditText)) {
                UIHelper.showToast(SecuritySettingActivity.this, "请输入手机号码！");
                return;
            }

            url = Setting.getSecuritysetWatchPhoneUrl();
            requestStr = REQUEST_DATA_WATCH;

            map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
            map.put("phone", mWatchEditText);
        } else if (type == USERAUTH_YUYIN) {
            // The voice-guardianship branch checks and sends mSandEditText, the text the
            // help-number dialog stores. It has its own URL getter and its own tag,
            // REQUEST_DATA_YUYIN.
            if (TextUtils.isEmpty(mSandEditText)) {
                UIHelper.showToast(SecuritySettingActivity.this, "请输入手机号码！");
                return;
            }

            url = Setting.getSecuritysendYuyinUrl();
            requestStr = REQUEST_DATA_YUYIN;

            map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
            map.put("phone", mSandEditText);
        }

        // The progress dialog appears only once a request is actually sent. Each handler case for
        // a known message hides it again, on success and on failure.
        showProgressDialog();
        // This activity is passed as the AsyncRequest callback, and requestStr is the tag it hands
        // back.
        ApiClient.http_post(url, map, null, this, requestStr, false, false, true);
    }

    /**
     * 远程关机
     */
    private void NormalDialogStyleOne() {
        // Confirmation for remote shutdown. Content, animations and show() are chained on the
        // NormalDialog before the button listeners are attached.
        final NormalDialog dialog = new NormalDialog(SecuritySettingActivity.this);

        dialog.content("确定进行远程关机吗？").showAnim(bas_in).dismissAnim(bas_out).show();

        // Listeners bind in order: the first only closes the dialog, and the second calls
        // request(USERAUTH_DISTIOUB) and then closes it.
        dialog.setOnBtnClickL(new OnBtnClickL() {
                      @Override
                      public void onBtnClick() {
                          dialog.dismiss();
                      }
                  },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        /*请求远程关机*/
                        request(USERAUTH_DISTIOUB);

                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * 设置工作模式
     */
    @TargetApi(17)
    private void setDialogBroadcast() {
        /*工作模式选择布局*/
        LinearLayout viewDialogBroadcast = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialo_broadcast_mode, null);
        // 注册布局里面的控件
        RadioGroup groupBroadcast = (RadioGroup) viewDialogBroadcast.findViewById(R.id.group);
        final RadioButton fatherButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.fatherButton);
        final RadioButton motherButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.motherButton);
        final RadioButton grandFatherButton = (RadioButton) viewDialogBroadcast.findViewById(R.id.grandFatherButton);

        // Plain Dialog holding the inflated radio layout with no buttons. It closes once a mode is
        // picked, and setCanceledOnTouchOutside(true) also lets an outside touch close it.
        final Dialog dialog = new Dialog(SecuritySettingActivity.this, R.style.customDialogBack);

        dialog.setContentView(viewDialogBroadcast);
        dialog.setTitle("工作模式");

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);

        // The dismiss listener is empty. Closing without a pick sends no request and leaves
        // mWorkMode unchanged.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        dialog.show();

        // fatherButton maps to "600", motherButton to "3600" and grandFatherButton to "60"; any
        // other id keeps the previous mWorkMode. The raw string goes onto the mode row, then the
        // dialog closes and the request is sent.
        groupBroadcast.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int chekId) {

                TextView modeCountTextView = (TextView) findViewById(R.id.modeCountTextView);
                if (chekId == fatherButton.getId()) {
                    mWorkMode = "600";
                } else if (chekId == motherButton.getId()) {
                    mWorkMode = "3600";
                } else if (chekId == grandFatherButton.getId()) {
                    mWorkMode = "60";
                }

                modeCountTextView.setText(mWorkMode);
                modeCountTextView.setVisibility(View.VISIBLE);

                dialog.dismiss();
                // Literal 5 selects the work-mode branch of request. In value, 5 equals
                // USERAUTH_MSG.
                request(5);

            }

        });

    }

    /**
     * Only an OK result for request code 1, the SOS screen, is read here. Other codes and non-OK
     * results change nothing; the onResume query that follows refreshes all rows from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtilBase.LogD("TAG", requestCode + "-----------RESULT_OK是" + resultCode);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1:
                        // Precondition: an OK result for code 1 carries a bundle extra named
                        // "data", whose num1 value becomes the SOS row text.
                        Bundle bundle = data.getBundleExtra("data");
                        String num1 = bundle.getString("num1");

                        TextView messageCountTextView = (TextView) findViewById(R.id.messageCountTextView);
                        messageCountTextView.setVisibility(View.VISIBLE);
                        messageCountTextView.setText(num1);
                        break;

                    default:
                        break;
                }

            default:
                break;
        }

    }

    /**
     * Handler that turns the codes posted by RequestComplete and RequestError into view updates
     * and toasts. It is created without an explicit Looper, so it runs on the thread that
     * constructs the activity, the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_DATA_SUCCESS:
                    hideProgressDialog();
                    // obj is the bean parsed in RequestComplete. The null checks below skip the
                    // row updates when the parse gave no object or no watchSet.
                    BeanSecuritySettingList data = (BeanSecuritySettingList) msg.obj;

                    /*查询结果*/
                    if (data != null) {
                        if (data.watchSet != null) {
                            BeanSecuritySettingDataList mBeenData = data.watchSet;
                            // The answer replaces the bean that every row click reads, so later
                            // dialogs and child screens start from these values.
                            mBeanSecuritySettingDataList = mBeenData;
                            // SOS号码
                            TextView messageCountTextView = (TextView) findViewById(R.id.messageCountTextView);
                            // The SOS row is made visible even when sos1 is empty, in which case
                            // it keeps its previous text.
                            messageCountTextView.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(mBeenData.sos1)) {
                                messageCountTextView.setText(mBeenData.sos1);
                            }

                            TextView modeCountTextView = (TextView) findViewById(R.id.modeCountTextView);
                            // The work-mode and watch-number rows change only for non-empty
                            // values; otherwise their visibility and text stay as they were.
                            if (!TextUtils.isEmpty(mBeanSecuritySettingDataList.work)) {
                                modeCountTextView.setVisibility(View.VISIBLE);
                                modeCountTextView.setText(mBeanSecuritySettingDataList.work);
                            }

                            // 手表号码
                            TextView watchCountTextView = (TextView) findViewById(R.id.watchCountTextView);
                            if (!TextUtils.isEmpty(mBeanSecuritySettingDataList.watchPhoneNum)) {
                                watchCountTextView.setVisibility(View.VISIBLE);
                                watchCountTextView.setText(mBeanSecuritySettingDataList.watchPhoneNum);
                            }

                        }
                    }

                    // 求救号码
                    TextView sandCountTextView = (TextView) findViewById(R.id.sandCountTextView);
                    // Runs even when data or watchSet is null, reading the bean kept from before.
                    // After a first empty answer, that is the empty bean from init.
                    if (!TextUtils.isEmpty(mBeanSecuritySettingDataList.phone)) {
                        sandCountTextView.setVisibility(View.VISIBLE);
                        sandCountTextView.setText(mBeanSecuritySettingDataList.phone);

                    }

                    break;

                // A failed query only hides the progress dialog. The rows keep their values and no
                // message appears.
                case MSG_DATA_FAIL:
                    hideProgressDialog();
                    break;

                // 设置求救电话
                case MSG_DATA_SAVE_SUCCESS:
                    hideProgressDialog();
                    UIHelper.showToast(SecuritySettingActivity.this, "语音保存成功！");
                    break;
                case MSG_DATA_SAVE_FAIL:
                    hideProgressDialog();
                    // Each failure case expects obj to be the error text from RequestError as a
                    // JSON string and toasts its "msg" field when non-empty. Text that does not
                    // parse as JSON only prints a stack trace, so the user sees nothing.
                    String msgSave = (String) msg.obj;
                    try {
                        JSONObject resultTwo = new JSONObject(msgSave);
                        String infoTExt = resultTwo.optString("msg");
                        if (!TextUtils.isEmpty(infoTExt)) {
                            UIHelper.showToast(SecuritySettingActivity.this, infoTExt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                
                case MSG_DATA_MSG_SUCCESS:
                    hideProgressDialog();

                    // After the SMS reminder is saved, the settings are queried again. This
                    // refreshes the bean's lowpower, sost and down flags that seed the dialog next
                    // time.
                    request(USERAUTH_SOS);

                    UIHelper.showToast(SecuritySettingActivity.this, "短信提醒设置成功！");
                    break;
                case MSG_DATA_MSG_FAIL:
                    hideProgressDialog();

                    String msgMsg = (String) msg.obj;

                    try {
                        JSONObject resultTwo = new JSONObject(msgMsg);
                        String infoTExt = resultTwo.optString("msg");
                        if (!TextUtils.isEmpty(infoTExt)) {
                            UIHelper.showToast(SecuritySettingActivity.this, infoTExt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
               
                case MSG_DATA_DOWN_SUCCESS:
                    hideProgressDialog();
                    UIHelper.showToast(SecuritySettingActivity.this, "远程关机成功！");
                    break;
                case MSG_DATA_DOWN_FAIL:
                    hideProgressDialog();
                    String msgDown = (String) msg.obj;
                    try {
                        JSONObject resultTwo = new JSONObject(msgDown);
                        String infoTExt = resultTwo.optString("msg");
                        if (!TextUtils.isEmpty(infoTExt)) {
                            UIHelper.showToast(SecuritySettingActivity.this, infoTExt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 工作模式
                case MSG_DATA_MODE_SUCCESS:
                    hideProgressDialog();
                    UIHelper.showToast(SecuritySettingActivity.this, "工作模式设置成功！");
                    break;
                case MSG_DATA_MODE_FAIL:
                    hideProgressDialog();
                    String msgMode = (String) msg.obj;

                    try {
                        JSONObject resultTwo = new JSONObject(msgMode);
                        String infoTExt = resultTwo.optString("msg");
                        if (!TextUtils.isEmpty(infoTExt)) {
                            UIHelper.showToast(SecuritySettingActivity.this, infoTExt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 设置手机手表号码
                case MSG_DATA_WATCH_SUCCESS:
                    hideProgressDialog();
                    UIHelper.showToast(SecuritySettingActivity.this, "设置手表手机号成功！");

                    // The row text is set again from mWatchEditText, the value confirm stored
                    // before the request went out.
                    TextView watchCountTextView = (TextView) findViewById(R.id.watchCountTextView);
                    watchCountTextView.setVisibility(View.VISIBLE);
                    watchCountTextView.setText(mWatchEditText);

                    break;
                case MSG_DATA_WATCH_FAIL:
                    hideProgressDialog();
                    String msgWatch = (String) msg.obj;

                    try {
                        JSONObject resultTwo = new JSONObject(msgWatch);
                        String infoTExt = resultTwo.optString("msg");
                        if (!TextUtils.isEmpty(infoTExt)) {
                            UIHelper.showToast(SecuritySettingActivity.this, infoTExt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // 语音监护
                case MSG_DATA_YUYIN_SUCCESS:
                    hideProgressDialog();
                    UIHelper.showToast(SecuritySettingActivity.this, "设置语音监护成功！");
                    break;
                case MSG_DATA_YUYIN_FAIL:
                    hideProgressDialog();
                    String msgYuYin = (String) msg.obj;
                    try {
                        JSONObject resultTwo = new JSONObject(msgYuYin);
                        String infoTExt = resultTwo.optString("msg");
                        if (!TextUtils.isEmpty(infoTExt)) {
                            UIHelper.showToast(SecuritySettingActivity.this, infoTExt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Handler message codes, one success/fail pair for each of the seven request tags. They are
     * used only as msg.what and compared with each other.
     */
    private static final int MSG_DATA_SUCCESS = 15;

    private static final int MSG_DATA_FAIL = 16;

    private static final int MSG_DATA_SAVE_SUCCESS = 17;

    private static final int MSG_DATA_SAVE_FAIL = 18;

    private static final int MSG_DATA_MSG_SUCCESS = 19;

    private static final int MSG_DATA_MSG_FAIL = 20;

    private static final int MSG_DATA_DOWN_SUCCESS = 21;

    private static final int MSG_DATA_DOWN_FAIL = 22;

    private static final int MSG_DATA_MODE_SUCCESS = 23;

    private static final int MSG_DATA_MODE_FAIL = 24;

    private static final int MSG_DATA_WATCH_SUCCESS = 25;

    private static final int MSG_DATA_WATCH_FAIL = 26;

    private static final int MSG_DATA_YUYIN_SUCCESS = 27;

    private static final int MSG_DATA_YUYIN_FAIL = 28;

    /**
     * Maps the tag given to ApiClient.http_post back to a success message. Only the query passes
     * data on, parsed into BeanSecuritySettingList; setting calls ignore the response body, and an
     * unmatched tag posts nothing.
     */
    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_DATA)) {
            BeanSecuritySettingList bean = BeanSecuritySettingList.parseBody((String) data);

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_SUCCESS;
            msg.obj = bean;
            mHandler.sendMessage(msg);

        } else if (object.equals(REQUEST_DATA_SAND)) {
            // The help-number path hides the progress dialog here as well as in its handler case.
            hideProgressDialog();
            mHandler.sendEmptyMessage(MSG_DATA_SAVE_SUCCESS);
        }
        /*短信提醒*/
        else if (object.equals(REQUEST_DATA_MSG)) {
            mHandler.sendEmptyMessage(MSG_DATA_MSG_SUCCESS);

        }
        /*远程关机*/
        else if (object.equals(REQUEST_DATA_DOWN)) {
            mHandler.sendEmptyMessage(MSG_DATA_DOWN_SUCCESS);

        }
        /*工作模式*/
        else if (object.equals(REQUEST_DATA_MODE)) {
            mHandler.sendEmptyMessage(MSG_DATA_MODE_SUCCESS);

        }
        /*设置手机手表号码*/
        else if (object.equals(REQUEST_DATA_WATCH)) {
            mHandler.sendEmptyMessage(MSG_DATA_WATCH_SUCCESS);
        }
        /*设置语音监护*/
        else if (object.equals(REQUEST_DATA_YUYIN)) {
            mHandler.sendEmptyMessage(MSG_DATA_YUYIN_SUCCESS);
        }
    }

    /**
     * Failure counterpart of RequestComplete. A failed query posts a bare code, while each setting
     * call passes the error text as obj for the handler to parse; code is not used.
     */
    @Override
    public void RequestError(Object object, int code, String msg) {
        if (object.equals(REQUEST_DATA)) {
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);
        } else if (object.equals(REQUEST_DATA_SAND)) {
            Message msgFail = mHandler.obtainMessage();
            msgFail.what = MSG_DATA_SAVE_FAIL;
            msgFail.obj = msg;
            mHandler.sendMessage(msgFail);
        }
        /*短信提醒*/
        else if (object.equals(REQUEST_DATA_MSG)) {
            Message msgFail = mHandler.obtainMessage();
            msgFail.what = MSG_DATA_MSG_FAIL;
            msgFail.obj = msg;
            mHandler.sendMessage(msgFail);
        }
        /*远程关机*/
        else if (object.equals(REQUEST_DATA_DOWN)) {
            Message msgFail = mHandler.obtainMessage();
            msgFail.what = MSG_DATA_DOWN_FAIL;
            msgFail.obj = msg;
            mHandler.sendMessage(msgFail);

        }
        /*工作模式*/
        else if (object.equals(REQUEST_DATA_MODE)) {
            Message msgFail = mHandler.obtainMessage();
            msgFail.what = MSG_DATA_MODE_FAIL;
            msgFail.obj = msg;
            mHandler.sendMessage(msgFail);
        }
        /*设置手机手表号码*/
        else if (object.equals(REQUEST_DATA_WATCH)) {
            Message msgFail = mHandler.obtainMessage();
            msgFail.what = MSG_DATA_WATCH_FAIL;
            msgFail.obj = msg;
            mHandler.sendMessage(msgFail);
        }
        /*设置语音监护*/
        else if (object.equals(REQUEST_DATA_YUYIN)) {
            Message msgFail = mHandler.obtainMessage();
            msgFail.what = MSG_DATA_YUYIN_FAIL;
            msgFail.obj = msg;
            mHandler.sendMessage(msgFail);
        }
    }

}
