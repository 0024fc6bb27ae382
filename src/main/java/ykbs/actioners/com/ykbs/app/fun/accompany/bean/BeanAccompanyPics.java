package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One picture of a record, topic or notice. Field names must match the JSON keys that Gson maps by
 * name.
 */
public class BeanAccompanyPics implements Serializable {
	public long contact_id;
	public String id, topicId, pictureUrl, path, recordId, noticeId;
	// transient: Gson and Serializable (the image_urls extra) skip the bitmap
	public transient Bitmap photo;
}
