/*
 * Shows the settings tab: the signed-in guardian's avatar, name and family role, a login/logout
 * button, and rows that open the settings screens. The layout is inflated once in onCreate. There,
 * init fills the header from the application's login info, sends all clicks to one listener and
 * registers this fragment for two notifications, and onDestroy removes those registrations.
 * onResume refreshes the login button, and notify refreshes the header when another screen reports
 * that the user's profile or a child has changed. Every screen is started through the
 * MainTabActivity singleton, not through the fragment itself.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.BitmapManager;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.widget.CircularImageView;
import com.core.lib.widget.MyDialog;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingFeedBackActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingHardWareActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingManageChildActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingManageFamilyActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingManageNotesActivity;
import ykbs.actioners.com.ykbs.app.fun.setting.activity.SettingModifyActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.AppBroswerActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;

public class MainTabFragmentSetting extends BaseFragment implements Observer {
    /**
     * Request code for the profile screen. It is passed to MainTabActivity.startActivityForResult,
     * so the result is delivered to that activity under this code.
     */
    public static final int USERAUTH_MODIFY_USER = 20;


    /**
     * 主页面布局
     */
    private View mMainView = null;

    /**
     * 指定标识是否初始化完成
     */
    private boolean mInitDataSuccess = false;

    /**
     * One listener serves the login button and every row, choosing the action by view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = null;

            switch (v.getId()) {
                //登录状态
                case R.id.loginStateButton: {
                    // Logged out (去登录): opens the login screen; logged in: asks to log out.
                    if (LoginUtil.jumpLogin((BaseFragmentActivity) getActivity())) {
                        break;
                    }
                    // Reached only when jumpLogin returned false. Confirming logs out and then
                    // calls updateLoginState, so the button switches to the log-in text at once
                    // instead of at the next onResume; cancelling does nothing.
                    new MyDialog(getActivity())
                            .setMessage("确定退出当前账户?")
                            .setNegativeButton(R.string.app_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setPositiveButton(R.string.app_quit, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //退出当前用户
                                    LoginUtil.loginOut();
                                    updateLoginState();
                                }
                            })
                            .create(null)
                            .show();
                }
                break;

                //个人信息
                case R.id.modifyLayout: {
                    intent = new Intent(getActivity(), SettingModifyActivity.class);
                    // The profile screen is started for a result under USERAUTH_MODIFY_USER. The
                    // header here is refreshed instead through the NOTIFY_SETTING_USER_MSG branch
                    // of notify.
                    MainTabActivity.getInstance().startActivityForResult(intent, USERAUTH_MODIFY_USER, true);
                }
                break;

                //家庭管理
                case R.id.manageFamilyLayout: {
                    intent = new Intent(getActivity(), SettingManageFamilyActivity.class);
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
                break;

                //孩子管理
                case R.id.manageChildLayout: {
                    intent = new Intent(getActivity(), SettingManageChildActivity.class);
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
                break;

                case R.id.manageNotesLayout: {
                    intent = new Intent(getActivity(), SettingManageNotesActivity.class);
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
                break;

                //硬件管理
                case R.id.hardWareLayout: {
                    intent = new Intent(getActivity(), SettingHardWareActivity.class);
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
                break;

                //问题反馈
                case R.id.feedBackLayout: {
                    intent = new Intent(getActivity(), SettingFeedBackActivity.class);
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
                break;

                //关于我们
                case R.id.aboatUsLayout: {
                    // The about page opens in the in-app browser with a fixed title and address,
                    // and no_need_menu is passed as true.
                    intent = new Intent(getActivity(), AppBroswerActivity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("no_need_menu", true);
                    intent.putExtra("url", "http://203.0.113.10:8080/android_html/about-us.html");
                    MainTabActivity.getInstance().startActivity(intent, true);
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获得主页面布局
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_setting, null, false);
        // Calling init here, once per fragment instance, means the observers are added once and
        // the listeners are not set again on each onCreateView.
        init();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The kept view may still sit in its previous parent and must be detached before it is
        // returned again. Only this view leaves that parent.
        ViewGroup vp = (ViewGroup) mMainView.getParent();
        if (vp != null) {
            vp.removeView(mMainView);
        }

        return mMainView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (!mInitDataSuccess) {
                mInitDataSuccess = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Login state can change on other screens, such as the login screen opened by jumpLogin,
        // so the button is recomputed whenever the tab resumes.
        updateLoginState();
    }

    @Override
    public void onDestroy() {
        // Undoes the addObserver calls from init, which are made once per instance.
        ObserverManager.getInstance().removeObserver(this);
        ObserverManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    private void init() {
        // 初始化登录状态按钮以及子控件
        Button loginStateButton = (Button) mMainView.findViewById(R.id.loginStateButton);
        loginStateButton.setOnClickListener(mOnClickListener);

        CircularImageView accountIconImageView = (CircularImageView) mMainView.findViewById(R.id.accountIconImageView);
        TextView usernameTextView = (TextView) mMainView.findViewById(R.id.usernameTextView);
        TextView userlationTextView = (TextView) mMainView.findViewById(R.id.userlationTextView);

        // The header reads the login info only here. After that it changes only through notify,
        // not on resume.
        LoginUtil.loadSelfUserImage(getActivity(), accountIconImageView, "", MyApplication.getInstance().getLoginInfo().guardianImg);

        usernameTextView.setText(MyApplication.getInstance().getLoginInfo().guardianName);
        // The role line is filled only when a relation is present; with an empty one, the layout's
        // own text stays.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getLoginInfo().guardianRelation)) {
            userlationTextView.setText("家庭角色-" + MyApplication.getInstance().getLoginInfo().guardianRelation);
        }
        // 初始化所有条目
        RelativeLayout modifyLayout = (RelativeLayout) mMainView.findViewById(R.id.modifyLayout);
        RelativeLayout manageFamilyLayout = (RelativeLayout) mMainView.findViewById(R.id.manageFamilyLayout);
        RelativeLayout manageChildLayout = (RelativeLayout) mMainView.findViewById(R.id.manageChildLayout);
        RelativeLayout manageNotesLayout = (RelativeLayout) mMainView.findViewById(R.id.manageNotesLayout);
        RelativeLayout hardWareLayout = (RelativeLayout) mMainView.findViewById(R.id.hardWareLayout);
        RelativeLayout feedBackLayout = (RelativeLayout) mMainView.findViewById(R.id.feedBackLayout);
        RelativeLayout aboatUsLayout = (RelativeLayout) mMainView.findViewById(R.id.aboatUsLayout);

        // 设置条目点击事件
        modifyLayout.setOnClickListener(mOnClickListener);
        manageFamilyLayout.setOnClickListener(mOnClickListener);
        manageChildLayout.setOnClickListener(mOnClickListener);
        manageNotesLayout.setOnClickListener(mOnClickListener);
        hardWareLayout.setOnClickListener(mOnClickListener);
        feedBackLayout.setOnClickListener(mOnClickListener);
        aboatUsLayout.setOnClickListener(mOnClickListener);
        // 添加监听事件
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_SETTING_USER_MSG, this);
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD, this);
    }

    private void updateLoginState() {
        Button loginStateButton = (Button) findViewById(R.id.loginStateButton);

        // 如果已经登录，显示“退出登录”，设置标识为0，否则显示“去登录”，设置标识为1
        if (LoginUtil.checkIsLogin()) {
            loginStateButton.setTag(0);
            loginStateButton.setText("退出登录");

            MyApplication.getInstance().getLoginInfo();
        } else {
            loginStateButton.setTag(1);
            loginStateButton.setText("去登录");
        }
    }

    @Override
    public void notify(String name, Object sender, Object data) {
        // Name and role are read again from the application's login info rather than from data.
        // data must be a String path to the new avatar image.
        if (name.equals(ObserverConst.NOTIFY_SETTING_USER_MSG)) {
            String imgUrl = MyApplication.getInstance().getLoginInfo().guardianImg;
            LogUtilBase.LogD("TAG", "设置页面收到修改个人资料的通知 头像：==" + imgUrl);

            TextView usernameTextView = (TextView) mMainView.findViewById(R.id.usernameTextView);
            usernameTextView.setText(MyApplication.getInstance().getLoginInfo().guardianName);

            TextView userlationTextView = (TextView) mMainView.findViewById(R.id.userlationTextView);
            userlationTextView.setText("家庭角色-" + MyApplication.getInstance().getLoginInfo().guardianRelation);

            // When that image decodes, it is shown and saved to the guardian's own path, which
            // SdLocal.getUserPath builds from guardianId. If it decodes to null, the avatar is
            // left unchanged.
            Bitmap bitmap = ImageUtilBase.getBitmap((String) data);
            CircularImageView accountIconImageView = (CircularImageView) mMainView.findViewById(R.id.accountIconImageView);
            if (bitmap != null) {
                accountIconImageView.setImageBitmap(bitmap);
                String picpath = SdLocal.getUserPath(getActivity(), MyApplication.getInstance().getLoginInfo().guardianId);
                ImageUtilBase.saveImageToSd(bitmap, picpath);
            }
            // The cache is cleared after the save. A decodable temporary icon is checked last, so
            // it replaces whatever was just set from data.
            BitmapManager.clearBitmapMemoryCache();
            // 临时头像文件存在时优先显示
            String tempath = SdUtilBase.getTempIconPath(getActivity());
            Bitmap tempBitmap = ImageUtilBase.getBitmap(tempath);
            if (tempBitmap != null) {

                accountIconImageView.setImageBitmap(tempBitmap);
            }
        } else if (name.equals(ObserverConst.NOTIFY_SETTING_MODIFY_CHILD)) {
            LogUtilBase.LogD("TAG", "孩子信息修改_设置");

            TextView userlationTextView = (TextView) mMainView.findViewById(R.id.userlationTextView);
            userlationTextView.setText("家庭角色-" + MyApplication.getInstance().getLoginInfo().guardianRelation);
        }
    }
}
