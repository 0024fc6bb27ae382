package ykbs.actioners.com.ykbs.app.main.activtiy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.widget.NoScrollViewPager;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentAccompany;
import ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentKinder;
import ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentSecurity;
import ykbs.actioners.com.ykbs.app.main.fragement.MainTabFragmentSetting;

/**
 * 主界面: the four tabs (陪伴, 幼儿园, 安防, 设置) in a pager; the tab bar below picks the page.
 * FragmentPagerAdapter calls setUserVisibleHint(true) on the page shown.
 */
public class MainTabActivity extends MainActivityBase {
	private static MainTabActivity mInstance = null;
	private static final int[] TAB_IDS = { R.id.tabAccompanyTextView, R.id.tabKinderTextView, R.id.tabSecurityTextView,
			R.id.tabSettingTextView };
	private NoScrollViewPager mViewPager;
	private View[] mTabs = new View[TAB_IDS.length];

	public static MainTabActivity getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		setContentView(R.layout.main_tab_activity);
		// The RongCloud launch bundle (AppStartActivity forwards it when a notification started the app)
		LogUtilBase.LogD("TAG", "MainTabActivity notify: " + getIntent().getStringExtra("notify"));

		ArrayList<Fragment> list = new ArrayList<Fragment>();
		list.add(new MainTabFragmentAccompany());
		list.add(new MainTabFragmentKinder());
		list.add(new MainTabFragmentSecurity());
		list.add(new MainTabFragmentSetting());
		mViewPager = (NoScrollViewPager) findViewById(R.id.mainViewPager);
		// All pages stay alive: the tabs keep their views and reattach them on re-creation
		mViewPager.setOffscreenPageLimit(list.size() - 1);
		mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), list, null, null));
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		for (int i = 0; i < TAB_IDS.length; i++) {
			final int index = i;
			mTabs[i] = findViewById(TAB_IDS[i]);
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index, false);
				}
			});
		}
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == position);
		}
	}

	@Override
	public void onDestroy() {
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}
}
