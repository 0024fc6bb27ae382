package ykbs.actioners.com.ykbs.app.fun.accompany.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.core.lib.utils.photo.UniversalImageLoadTool;

import java.util.ArrayList;

import ykbs.actioners.R;
import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;

/**
 * 九宫格图片: one square thumbnail per picture; taps go to the grid's item-click listener.
 */
public class CircleGridAdapter extends BaseAdapter {
	private ArrayList<BeanAccompanyPics> mPics;
	private Context mContext;

	public CircleGridAdapter(ArrayList<BeanAccompanyPics> pics, Context context) {
		mPics = pics;
		mContext = context;
	}

	@Override
	public int getCount() {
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
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			int size = (int) (96 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		UniversalImageLoadTool.disPlay(mPics.get(position).pictureUrl, imageView, R.drawable.app_default_image_icon);
		return imageView;
	}
}
