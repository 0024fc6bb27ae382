package com.core.lib.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a fixed list of fragments, with optional titles and optional per-page arguments.
 */
public class FragmentPageAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragments;
	private String[] mTitles;
	private ArrayList<Bundle> mArguments;

	public FragmentPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles, ArrayList<Bundle> arguments) {
		super(fm);
		mFragments = fragments;
		mTitles = titles;
		mArguments = arguments;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = mFragments.get(position);
		if (mArguments != null && position < mArguments.size() && !fragment.isAdded()) {
			fragment.setArguments(mArguments.get(position));
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles != null && position < mTitles.length ? mTitles[position] : null;
	}
}
