package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One reply or thumb-up entry, used in both BeanTopicDetailComment lists; ReplyList matches its
 * JSON key only with that exact capitalization.
 */
public class BeanTopicCommentList implements Serializable {

    public String id;
    public String topicRepId;
    public String topicId;
    public String recordId;
    public String content;
    public String nickname;
    public String guardianName;
    public String guardianId;
    public String pictureUrl;
    public String guardianRecordId;
    public ArrayList<BeanTopicDetailCommentReplyContent> ReplyList;


}
