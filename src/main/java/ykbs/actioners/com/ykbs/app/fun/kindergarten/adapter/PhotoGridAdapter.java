package ykbs.actioners.com.ykbs.app.fun.kindergarten.adapter;

import java.util.ArrayList;

import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;

/**
 * 班级相册图片九宫格 (the album's pictures carry their URL in path).
 */
public class PhotoGridAdapter extends TopicGridAdapter {
	public PhotoGridAdapter(ArrayList<BeanAccompanyPics> albumPic) {
		super(albumPic);
	}
}
