/*
 * Shows a three-tab topic list, with each tab a FragmentTopicAll paged in a ViewPager and told
 * which list it is through an "ArticleTag" and a "Type" of 0 to 2. Tab clicks and page changes
 * both lead to updateTabLine, which moves the indicator, recolours the labels and calls onRefresh
 * on the fragment at that index. mCurrentTab holds the selected page and is passed to
 * KinderTopicPubActivity when the top bar's right button is pressed.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.fragment.FragmentTopicAll;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 班级圈话题列表
 */
public class KinderTopicActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,CustomTopBarNew.OnTopbarNewRightButtonListener
{
	/**
	 * Page order follows insertion order: index 0 is "全部", 1 is "我的话题" and 2 is "我的回复".
	 */
	public ArrayList<Fragment> mFragmentList;
	private ViewPager mViewPager = null;

	FragmentTopicAll bbs1;
	FragmentTopicAll bbs2;
	FragmentTopicAll bbs3;
	View ic_tip1, ic_tip2, ic_tip3;
	TextView bingLiText,daKaText,hangyeText;
	private LinearLayout mTabLayoutOne = null;
	private LinearLayout mTabLayoutTwo = null;
	private LinearLayout mTabLayoutThree = null;
	/**
	 * Starts at 0 to match the pager's first page, and only onPageSelected changes it.
	 */
	private int mCurrentTab = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 禁止手势滑动返回
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kinder_topic_activity);

		// init looks up views in the layout just set, so it must run after setContentView.
		init();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// The back key and the top bar's left area both close the screen through the same call.
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected()
	{
		finish(true);
	}
	@Override
	public void onTopbarRightButtonSelected()
	{
		Intent intent = new Intent(KinderTopicActivity.this, KinderTopicPubActivity.class);
		// Sends the visible tab index, so publishing from the "我的回复" page passes 2.
		intent.putExtra("mCurrentTab",mCurrentTab);
		startActivity(intent, true);
	}
	// ==========================================================================
	// Private methods
	// ==========================================================================

	private void init()
	{
		// 初始化Title
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("班级圈");
		topbar.setonTopbarNewLeftLayoutListener(this);

		topbar.setRightText("发布");
		topbar.setOnTopbarNewRightButtonListener(this);

		mFragmentList = new ArrayList<Fragment>();

		bbs1 = new FragmentTopicAll();
		bbs2 = new FragmentTopicAll();
		bbs3 = new FragmentTopicAll();

		// Each Type equals the page index of the fragment it is given to, so the three Bundles
		// must stay aligned with the add order below.
		Bundle data1 = new Bundle();
		data1.putString("ArticleTag", "全部");
		data1.putInt("Type", 0);
		bbs1.setArguments(data1);

		Bundle data2 = new Bundle();
		data2.putString("ArticleTag", "我的话题");
		data2.putInt("Type", 1);
		bbs2.setArguments(data2);

		Bundle data3 = new Bundle();
		data3.putString("ArticleTag", "我的回复");
		data3.putInt("Type", 2);
		bbs3.setArguments(data3);

		ic_tip1 = findViewById(R.id.ic_tip1);
		ic_tip2 = findViewById(R.id.ic_tip2);
		ic_tip3 = findViewById(R.id.ic_tip3);

		bingLiText=(TextView)findViewById(R.id.bingLiText);
		daKaText=(TextView)findViewById(R.id.daKaText);
		hangyeText=(TextView)findViewById(R.id.hangyeText);

		mFragmentList.add(bbs1);
		mFragmentList.add(bbs2);
		mFragmentList.add(bbs3);

		mViewPager = (ViewPager) findViewById(R.id.motherCircleListViewPager);
		mViewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), mFragmentList, null, null));
		mViewPager.setOnPageChangeListener(new MyViewChangeListener());
		// With three pages and a limit of 2, every page stays within the limit from whichever page
		// is shown, so no page is dropped on swipe.
		mViewPager.setOffscreenPageLimit(2);

		mTabLayoutOne = (LinearLayout) findViewById(R.id.tabLayout1);
		mTabLayoutTwo = (LinearLayout) findViewById(R.id.tabLayout2);
		mTabLayoutThree = (LinearLayout) findViewById(R.id.tabLayout3);

		mTabLayoutOne.setOnClickListener(mViewClickListener);
		mTabLayoutTwo.setOnClickListener(mViewClickListener);
		mTabLayoutThree.setOnClickListener(mViewClickListener);

		// Highlights the first tab on open and refreshes bbs1, matching the pager's starting page.
		updateTabLine(0);
	}

	View.OnClickListener mViewClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int viewId = v.getId();

			switch (viewId)
			{

				case R.id.tabLayout1:
				{
					// Clicking the tab that is already selected does nothing, so it neither
					// refreshes nor jumps.
					if (mCurrentTab != 0)
					{
						// 切换到全部
						mViewPager.setCurrentItem(0,false);
						// The page change also reaches onPageSelected, which updates mCurrentTab;
						// this call redraws the tab line directly as well.
						updateTabLine(0);
					}
				}
				break;
				case R.id.tabLayout2:
				{
					if (mCurrentTab != 1)
					{
						// 切换我的话题
						mViewPager.setCurrentItem(1,false);
						updateTabLine(1);
					}
				}
				break;
				case R.id.tabLayout3:
				{
					if (mCurrentTab != 2)
					{
						// 切换到我的回复
						mViewPager.setCurrentItem(2,false);
						updateTabLine(2);
					}
				}
				break;
				default:
					break;
			}
		}
	};

	/**
	 * Only indexes 0, 1 and 2 are handled, and any other value leaves the tabs and fragments
	 * untouched.
	 */
	private void updateTabLine(int currentIndex)
	{
		if (currentIndex == 0) {
			// 切换到 全部
			ic_tip1.setVisibility(View.VISIBLE);
			ic_tip2.setVisibility(View.INVISIBLE);
			ic_tip3.setVisibility(View.INVISIBLE);
			// The selected label is drawn in blue and the other two in dark grey, and each branch
			// sets all three so no stale colour remains.
			bingLiText.setTextColor(Color.parseColor("#01b2e6"));
			daKaText.setTextColor(Color.parseColor("#333333"));
			hangyeText.setTextColor(Color.parseColor("#333333"));
			// Each switch reloads the chosen list through its fragment's onRefresh.
			bbs1.onRefresh();
		} else if (currentIndex == 1) {
			//切换到 我的话题
			ic_tip2.setVisibility(View.VISIBLE);
			ic_tip1.setVisibility(View.INVISIBLE);
			ic_tip3.setVisibility(View.INVISIBLE);
			daKaText.setTextColor(Color.parseColor("#01b2e6"));
			bingLiText.setTextColor(Color.parseColor("#333333"));
			hangyeText.setTextColor(Color.parseColor("#333333"));
			bbs2.onRefresh();

		} else if (currentIndex == 2) {
			// 切换到我的回复
			ic_tip3.setVisibility(View.VISIBLE);
			ic_tip1.setVisibility(View.INVISIBLE);
			ic_tip2.setVisibility(View.INVISIBLE);
			hangyeText.setTextColor(Color.parseColor("#01b2e6"));
			daKaText.setTextColor(Color.parseColor("#333333"));
			bingLiText.setTextColor(Color.parseColor("#333333"));
			bbs3.onRefresh();

		}
	}

	// ==========================================================================
	// Inner classes
	// ==========================================================================

	class MyViewChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int index)
		{
			// The index is stored before anything else, so a later publish press sends the page
			// now shown, whether it was reached by swipe or by click.
			mCurrentTab = index;
			mViewPager.setCurrentItem(index,false);

			// Swipes only reach updateTabLine through this path, so removing it would leave the
			// indicator on the old tab.
			updateTabLine(index);
		}
	}
}
