/*
 * One feed entry: the record itself, its thumbups and replies, and the isDelete and isThumbup
 * flags as strings.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import java.io.Serializable;
import java.util.ArrayList;

import ykbs.actioners.com.ykbs.app.fun.kindergarten.been.BeanTopicCommentList;

public class BeanAccompanyList implements Serializable {
	public BeanAccompanyRecordList record;
	public String isDelete, isThumbup;
	public ArrayList<BeanTopicCommentList> thumbups;
	public ArrayList<BeanAccompanyCommentList> reply;
}
