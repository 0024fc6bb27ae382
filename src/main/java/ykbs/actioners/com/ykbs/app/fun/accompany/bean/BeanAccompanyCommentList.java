/*
 * One reply on a record; guardianId is compared with the logged-in guardian's id to allow
 * deletion.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import java.io.Serializable;

public class BeanAccompanyCommentList implements Serializable {
	public String id;
	public String replyId;
	public String content;
	public String guardianRecordId;
	public String guardianId;
	public String guardianName;
}
