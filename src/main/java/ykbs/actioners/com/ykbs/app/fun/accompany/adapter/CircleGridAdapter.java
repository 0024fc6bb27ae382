package ykbs.actioners.com.ykbs.app.fun.accompany.adapter;

import android.content.Context;

import java.util.ArrayList;

import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;
import ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter.TopicGridAdapter;

/**
 * 九宫格图片: one square thumbnail per picture; taps go to the grid's item-click listener.
 */
public class CircleGridAdapter extends TopicGridAdapter {
	public CircleGridAdapter(ArrayList<BeanAccompanyPics> pics, Context context) {
		super(pics);
	}
}
