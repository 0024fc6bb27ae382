package ykbs.actioners.com.app.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;
import ykbs.actioners.com.app.config.UserConfig;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

/**
 * The application: holds the logged-in user and sets up the libraries at start.
 */
public class MyApplication extends Application {
	private static MyApplication mInstance = null;
	private LoginInfo mLoginInfo = null;

	public static MyApplication getInstance() {
		return mInstance;
	}

	public static Context getContext() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		// The login stored by LoginInfo.saveLoginInfo ("" after loginOut)
		String value = UserConfig.getConfigString(this, "appLoginInfo", "");
		if (!TextUtils.isEmpty(value)) {
			try {
				mLoginInfo = LoginInfo.parseLoginInfo(value);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		RongIM.init(this);
	}

	/** The logged-in user, or null while nobody is logged in (LoginUtil.checkIsLogin checks for it). */
	public LoginInfo getLoginInfo() {
		return mLoginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		mLoginInfo = loginInfo;
	}
}
