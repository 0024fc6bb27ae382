/*
 * Answers login questions from the LoginInfo held by MyApplication: a user counts as logged in
 * only when that object exists and its token is non-empty. getUserId, getLoginToken and jumpLogin
 * all build on that one check. The class also moves between the login and main tab screens and
 * clears the cached avatar file and bitmap memory cache. It stores a salted password hash in
 * AppConfig, and logs out by wiping the stored and in-memory login info before replacing the
 * activity stack with the login screen.
 */
package ykbs.actioners.com.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.BitmapManager;
import com.core.lib.utils.main.AppManager;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.config.UserConfig;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.usercenter.activity.LoginActivity;
import ykbs.actioners.com.ykbs.app.usercenter.activity.RegisterCompletetActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

/**
 * 登录辅助类
 */
public class LoginUtil {
    /**
     * Returned by getUserId when nobody is logged in, and then also used to name per-user files,
     * so a logged-out avatar path ends in "-1.jpg".
     */
    public static final String DEFAULT_USER_ID = "-1";

    /**
     * 判断用户是否登录 若用户未登录将跳转到登录界面
     *
     * @param mActivity 跳转的当前activity
     * @return true/false true-用户未登录 false-用户已登录
     */
    public static boolean jumpLogin(BaseFragmentActivity mActivity) {
        // Returns true exactly when it started LoginActivity, the opposite of checkIsLogin, so
        // true means the login screen was requested.
        boolean result = false;
        if (!LoginUtil.checkIsLogin()) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivityAnim(intent, R.anim.lib_push_down_up_in,
                    R.anim.lib_push_down_up_out);
            result = true;
        }
        return result;
    }

    /**
     * 检查用户是否登陆
     *
     * @return true/false 当用户已登录时返回true 否则为false
     */
    public static boolean checkIsLogin() {
        boolean result = false;
        LoginInfo mLoginInfo = MyApplication.getInstance().getLoginInfo();
        Log.d("TAG", "checkIsLogin: " + (mLoginInfo != null));
        // A LoginInfo with a null or empty token still counts as logged out; TextUtils.isEmpty
        // treats both cases the same.
        if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.token)) {
            result = true;
        }
        return result;
    }

    /**
     * 获取用户ID 当用户登录时返回用户真实ID 否则返回DEFAULT_USER_ID
     *
     * @return 用户ID 当用户登录时返回用户真实ID 否则返回DEFAULT_USER_ID
     */
    public static String getUserId() {
        String result = DEFAULT_USER_ID;
        if (checkIsLogin()){
            result = MyApplication.getInstance().getLoginInfo().guardianId;
        }
        return result;
    }


    /**
     * 跳转到MainTabActivity activity
     *
     * @param context 跳转的activity
     */
    public static void jumpMainActivity(BaseFragmentActivity context) {
        if (MainTabActivity.getInstance() == null) {// 防止MainTabActivity被重复打开
            Intent intent = new Intent(context, MainTabActivity.class);
            context.startActivityAnim(intent, 0, 0);
        }
    }

    /**
     * 清除注销后用户头像
     *
     * @param context
     */
    public static void clearUserIcon(Context context) {
        // The path comes from the current user ID, so this must run before loginOut clears the
        // login info; afterwards it resolves to "-1.jpg" in the Temp folder instead of the user's
        // file. getUserPath also creates the Temp folder if it is missing.
        String filePath = SdLocal.getUserPath(context, LoginUtil.getUserId());
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        BitmapManager.clearBitmapMemoryCache();
    }

    /**
     * 保存用户登录密码 配置文件中只存加盐的PBKDF2散列（盐:散列，Base64）
     *
     * @param context
     * @param pwd     用户登录密码
     */
    public static void savePassword(Context context, String pwd) {
        try {
            // A fresh 16-byte random salt on each call means the same password saved twice
            // produces different stored strings.
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            // 10000 iterations with a 256-bit key length give a 32-byte hash; checking a password
            // later needs the same algorithm, iteration count, key length and the stored salt.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            // Stored as Base64(salt) + ":" + Base64(hash) without line breaks: 16 bytes encode to
            // 24 characters and 32 bytes to 44, giving 69 characters in all, and since Base64
            // never uses ':' a reader can split on the colon.
            AppConfig.setConfig(context, Const.CONFIG_APP_USER_PWD,
                    Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            // On failure nothing is written, so any previously stored value stays.
            e.printStackTrace();
        }
    }

    /**
     * 获取登录令牌
     *
     * @return 若用户已登录则返回登录令牌<br>用户未登录则返回空字符串
     */
    public static String getLoginToken() {
        String result = "";
        if (checkIsLogin()) {
            result = MyApplication.getInstance().getLoginInfo().token;
        }
        return result;
    }

    /**
     * 退出登录
     */
    public static void loginOut() {
        // Both the persisted login info and the in-memory copy are cleared, so checkIsLogin
        // returns false from this point on.
        UserConfig.setConfig(MyApplication.getInstance(),
                "appLoginInfo", "");
        MyApplication.getInstance().setLoginInfo(null);
        // Every activity except MainTabActivity is finished first; that surviving instance is the
        // context that launches LoginActivity, so it may finish only after startActivityAnim.
        AppManager.getAppManager().finishAllActivityNoClass(MainTabActivity.class);
        Intent intent = new Intent();
        intent.setClass(MainTabActivity.getInstance(), LoginActivity.class);
        MainTabActivity.getInstance().startActivityAnim(intent, 0, 0);
        MainTabActivity.getInstance().finish();
    }


    // ------------------------------user info---------------------------------

    /**
     * 跳转到某个人的完善个人信息界面
     *
     * @param context
     */
    public static void jumpUserInfoActivity(RegisterCompletetActivity context) {
    }


    /**
     * 跳转到某个人的个人信息界面 未登录时跳转到登录界面
     *
     * @param mActivity
     * @param otherUserId
     */
    public static void jumpUserInfo(BaseFragmentActivity mActivity, String otherUserId) {
        if (!checkIsLogin()) {
            jumpLogin(mActivity);
        }
    }

    /**
     * 加载用户头像图片
     *
     * @param context
     * @param mCurrentUserIconIv
     * @param otherUserId
     * @param imageUrl
     */
    public static void loadSelfUserImage(Context context, ImageView mCurrentUserIconIv, String otherUserId, String imageUrl) {
        loadSelfUserImage(context, mCurrentUserIconIv, otherUserId, imageUrl, true);
    }

    /**
     * 加载用户头像图片
     *
     * @param context
     * @param mCurrentUserIconIv
     * @param otherUserId
     * @param imageUrl
     */
    public static void loadSelfUserImage(Context context, ImageView mCurrentUserIconIv, String otherUserId, String imageUrl, boolean meImage) {
        HeadIconLoadUtil.displayImage(R.drawable.app_ic_default_avatar, imageUrl, mCurrentUserIconIv);
    }


}
