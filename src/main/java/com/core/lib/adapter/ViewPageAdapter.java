package com.core.lib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over a fixed list of views, with optional titles and an optional click listener for every page.
 */
public class ViewPageAdapter extends PagerAdapter {
	private ArrayList<View> mViews;
	private String[] mTitles;
	private View.OnClickListener mOnClickListener;

	public ViewPageAdapter(ArrayList<View> views, String[] titles, View.OnClickListener onClickListener) {
		mViews = views;
		mTitles = titles;
		mOnClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		if (mOnClickListener != null) {
			view.setOnClickListener(mOnClickListener);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles != null && position < mTitles.length ? mTitles[position] : null;
	}
}
