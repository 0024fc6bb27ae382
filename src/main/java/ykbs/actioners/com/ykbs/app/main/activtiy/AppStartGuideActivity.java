/*
 * Three-page first-run guide. init builds a row of three dot views as a page indicator, inflates
 * three guide layouts into a ViewPageAdapter, and hides the Go button. MyViewChangeListener
 * responds to each page change by showing Go only on the last page and enabling only the dot for
 * the current page. Go finishes this screen and opens LoginActivity with first_enter set, the same
 * extra AppStartActivity sends when no user is logged in.
 */
package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.core.lib.adapter.ViewPageAdapter;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.viewpager.RotateDownPageTransformer;
import com.core.lib.utils.viewpager.ViewPagerCompat;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.chat.SealAppContext;
import ykbs.actioners.com.ykbs.app.usercenter.activity.LoginActivity;
import ykbs.actioners.com.ykbs.app.usercenter.bean.LoginInfo;

/**
 * 引导页面
 * 
 * 
 */
public class AppStartGuideActivity extends BaseFragmentActivity
{
	private ViewPagerCompat mHelpViewPager = null;
	private Button mGoButton = null;
	private LinearLayout mFocusIndicator;
	/**
	 * Must match both the number of inflated guide layouts and the number of indicator dots,
	 * because onPageSelected uses PAGE - 1 to detect the last page and indexes the dots by
	 * position.
	 */
	private static final int PAGE = 3;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		mNeedSwipeBack = false;
		mNeedStatusBar = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_start_guide_activity);
		init();
	}

	private void initRongYun()
	{
		// The token comes with the login (LoginInfo.ryToken), as AppStartActivity reads it
		LoginInfo loginInfo = MyApplication.getInstance().getLoginInfo();
		String cacheToken = loginInfo == null ? "" : loginInfo.ryToken;
		Log.d("TAG", "AppStartGuideActivity: token 的值："+(TextUtils.isEmpty(cacheToken) ? "" : "******"));
		if (!TextUtils.isEmpty(cacheToken)) {
			// 登录融云
			RongIM.connect(cacheToken, SealAppContext.getInstance().getConnectCallback());
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 800);

		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
				}
			}, 800);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	@SuppressLint("InflateParams")
	private void init()
	{
		mFocusIndicator = (LinearLayout)findViewById(R.id.focusIndicator);
		// Each dot is 20 by 20 with a margin of 4 on every side; these LinearLayout.LayoutParams
		// values are raw pixels, not dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
		params.setMargins(4, 4, 4, 4);
		for (int i = 0; i < PAGE; i++)
		{
			View v = new View(this);
			v.setBackgroundResource(R.drawable.app_guide_point_bg);
			// The enabled state is what marks the current dot; only the first dot starts enabled,
			// to match the pager's initial item 0.
			if (i == 0)
			{
				v.setEnabled(true);
			}
			else
			{
				v.setEnabled(false);
			}
			mFocusIndicator.addView(v, params);
		}
		View view1 = getLayoutInflater().inflate(R.layout.app_start_guide_view1, null);
		View view2 = getLayoutInflater().inflate(R.layout.app_start_guide_view2, null);
		View view3 = getLayoutInflater().inflate(R.layout.app_start_guide_view3, null);
		
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		
		mHelpViewPager = (ViewPagerCompat)findViewById(R.id.helpViewPager);
		mHelpViewPager.setPageTransformer(true, new RotateDownPageTransformer());
		mHelpViewPager.setAdapter(new ViewPageAdapter(viewList, null, null));
		mHelpViewPager.setOnPageChangeListener(new MyViewChangeListener());
		// The dot and button state for page 0 is set by hand in this method rather than through
		// the listener.
		mHelpViewPager.setCurrentItem(0);
		mGoButton = (Button)findViewById(R.id.goButton);
		// Stays hidden until the listener reports the last page.
		mGoButton.setVisibility(View.GONE);
		mGoButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The guide is finished before LoginActivity is started; both calls pass 0 for the
				// animation arguments.
				finishAnim(0, 0);
				Intent intent = new Intent(AppStartGuideActivity.this, LoginActivity.class);
				intent.putExtra("first_enter", true);
				startActivityAnim(intent, 0, 0);
			}
		});
	}

	private class MyViewChangeListener implements ViewPagerCompat.OnPageChangeListener
	{
		@Override
		public void onPageSelected(int position)
		{
			mHelpViewPager.setCurrentItem(position);
			if (position == PAGE - 1)
			{
				mGoButton.setVisibility(View.VISIBLE);
			}
			else
			{
				mGoButton.setVisibility(View.GONE);
			}
			// All dots are disabled and then the current one is enabled, so exactly one dot is
			// active; for example, moving to position 2 leaves only the third dot enabled and
			// shows Go.
			for (int i = 0; i < mFocusIndicator.getChildCount(); i++)
			{
				mFocusIndicator.getChildAt(i).setEnabled(false);
			}
			mFocusIndicator.getChildAt(position).setEnabled(true);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}
		
		@Override
		public void onPageScrollStateChanged(int state){}

	}
}
