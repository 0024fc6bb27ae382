/*
 * Shows pictures full screen in a pager, one ImageDetailFragment per picture, opening at the index
 * passed in. Each page uses the picture's pictureUrl, or its path when the URL is null. A
 * "current/total" indicator is set once after the first page is chosen and again on each page
 * change.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.core.lib.adapter.FragmentPageAdapter;
import com.core.lib.application.BaseFragmentActivity;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;
import ykbs.actioners.com.ykbs.app.fun.accompany.fragment.ImageDetailFragment;

/**
 * 图片全屏浏览: extras "image_urls" (ArrayList of BeanAccompanyPics) and "image_index" (the first page).
 */
public class ImagePagerActivity extends BaseFragmentActivity {

	private TextView mIndicator;
	private int mCount;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mNeedSwipeBack = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accompany_image_pager_activity);

		ArrayList<BeanAccompanyPics> pics = (ArrayList<BeanAccompanyPics>) getIntent().getSerializableExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		// Without the extra the pager is empty and the indicator stays blank.
		if (pics != null) {
			for (BeanAccompanyPics pic : pics) {
				pages.add(ImageDetailFragment.newInstance(pic.pictureUrl != null ? pic.pictureUrl : pic.path, this));
			}
		}
		mCount = pages.size();
		mIndicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), pages, null, null));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// ViewPager clamps an index that is out of range to a valid page.
		pager.setCurrentItem(index);
		// The indicator reads getCurrentItem, not index, so it matches the page the pager really
		// chose after clamping.
		showIndicator(pager.getCurrentItem());
	}

	private void showIndicator(int position) {
		// Shows the zero-based position as one-based; position 2 of 5 reads "3/5".
		mIndicator.setText(mCount == 0 ? "" : (position + 1) + "/" + mCount);
	}
}
