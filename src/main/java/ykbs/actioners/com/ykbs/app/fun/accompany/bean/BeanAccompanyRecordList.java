/*
 * Content of one record: author fields, text, link, video fields and the attached pictures.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanAccompanyRecordList implements Serializable {
	public String id;
	public String recorderId, recorder, recorderImg, createdDate, title, content, url, videoUrl, videoImage;
	public ArrayList<BeanAccompanyPics> pics;
}
