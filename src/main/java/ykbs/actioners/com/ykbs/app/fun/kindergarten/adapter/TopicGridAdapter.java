/*
 * Shows each picture as a square-cropped cell in a grid, using pictureUrl when it is set and path
 * otherwise, so topic, notice and album lists can share one adapter.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.photo.UniversalImageLoadTool;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;

/**
 * 话题图片九宫格: one square-cropped picture per cell, from whichever URL field the source fills
 * (topics and notices fill pictureUrl, albums path).
 */
public class TopicGridAdapter extends BaseAdapter {
	private ArrayList<BeanAccompanyPics> mPics;

	public TopicGridAdapter(ArrayList<BeanAccompanyPics> pics) {
		mPics = pics;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid draws no cells instead of failing.
		return mPics == null ? 0 : mPics.size();
	}

	@Override
	public Object getItem(int position) {
		return mPics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is always an ImageView this adapter made, so the cast holds; a new one
		// is built only when nothing is recycled.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(parent.getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Full column width and a fixed 100dp height; CENTER_CROP fills that box, trimming the
			// long side.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(parent.getContext(), 100)));
		}
		BeanAccompanyPics pic = mPics.get(position);
		// The default image is the placeholder the loader shows for this cell until the download
		// arrives.
		UniversalImageLoadTool.disPlay(pic.pictureUrl != null ? pic.pictureUrl : pic.path, imageView, R.drawable.app_default_image_icon);
		return imageView;
	}
}
