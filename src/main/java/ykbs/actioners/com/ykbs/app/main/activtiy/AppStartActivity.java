/*
 * Splash screen that fades its root view from 30% to full opacity over DELAY_TIME and, when the
 * fade ends, chooses the next screen. On first use (the appFirstUse config, which defaults to
 * true) it opens the guide. Otherwise it opens MainTabActivity if LoginUtil reports a login,
 * connecting to RongIM first and forwarding any launchBundle extra; if there is no login, it opens
 * LoginActivity with first_enter set. It also stores the time of the first launch once, then
 * starts the chosen screen and finishes itself.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;

import io.rong.imkit.RongIM;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.app.utils.chat.SealAppContext;
import ykbs.actioners.com.ykbs.app.usercenter.activity.LoginActivity;

/**
 * 
 * 开机画面页
 * 
 */
public class AppStartActivity extends BaseFragmentActivity
{
	private Handler handler = new Handler();
	/**
	 * Used as the fade duration, so the splash lasts 3000 ms before navigation.
	 */
	public static final int DELAY_TIME = 3 * 1000;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mNeedSwipeBack = false;
		mNeedStatusBar = false;
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.app_start_activity, null);
		setContentView(view);
		LogUtilBase.LogD(null, "AppStartActivity=====>>onCreate");
		startAnim(view);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Back is ignored, so the splash can't be left before the fade ends.
	 */
	@Override
	public void onBackPressed()
	{}

	private void startAnim(View view)
	{
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3F, 1.0F);
		//设置动画持续时长 
		alphaAnimation.setDuration(DELAY_TIME);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() 
		{
			/**
			 * 动画结束
			 */
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				// Navigation starts only from here, after the full fade has finished.
				init();
			}
			
			@Override
			public void onAnimationRepeat(Animation animation){}

			@Override
			public void onAnimationStart(Animation animation){}

		});
	}
	
	private void init()
	{
		boolean appFirstUse = AppConfig.getConfigBoolean(this, "appFirstUse", true);
		boolean isNotifyLaunch = false;
		String launchBundleFromRong = getIntent().getStringExtra("launchBundle");
		LogUtilBase.LogD("TAG", "launchBundle获取的值"+launchBundleFromRong);
		// A non-null launchBundle marks a launch that carries a notification bundle; its value is
		// forwarded unchanged as "notify", but only on the logged-in path.
		if(launchBundleFromRong!=null){
			isNotifyLaunch = true;
		}
        long appUseTime = AppConfig.getConfigLong(this, "appUseTime", 0);
    	// 0 is the default when no time has been stored, so the first launch time is written once
    	// and later launches keep it.
    	if(appUseTime == 0)
    	{
    		AppConfig.setConfig(this, "appUseTime", DateUtilBase.getNowTimeInMillis());
    	}
		Intent intent = new Intent();
		// On first use, stored files are cleared and the guide opens; its Go button leads to login.
		if (appFirstUse)
		{
			if (appFirstUse)
			{
				Utils.cleanAllFile(this);
			}
			intent.setClass(this, AppStartGuideActivity.class);
		}
		else
		{
			//判定是否登陆
			if(LoginUtil.checkIsLogin())
			{
				initRongYun();
				if(isNotifyLaunch)
				{
					intent.putExtra("notify", launchBundleFromRong);
				}
		        intent.setClass(this, MainTabActivity.class);

			}else{
		        intent.setClass(this, LoginActivity.class);
		        intent.putExtra("first_enter", true);
			}
		}
		// The next screen is started first, and then this activity is finished with finishAnim;
		// both calls pass 0 for the two animation arguments.
		startActivityAnim(intent, 0, 0);
		finishAnim(0, 0);
	}

	/**
	 * 初始化融云
	 */
	private void initRongYun()
	{
		getSharedPreferences("config", MODE_PRIVATE);
		String cacheToken = MyApplication.getInstance().getLoginInfo().ryToken;
		// The log shows asterisks in place of the token, and the connect call happens only when
		// the token is non-empty.
		Log.d("TAG", "AppStartActivity: token 的值："+(TextUtils.isEmpty(cacheToken) ? "" : "******"));
		if (!TextUtils.isEmpty(cacheToken)) {
			RongIM.connect(cacheToken, SealAppContext.getInstance().getConnectCallback());
		}
	}
}
