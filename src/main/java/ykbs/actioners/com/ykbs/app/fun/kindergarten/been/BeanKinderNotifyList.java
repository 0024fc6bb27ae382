/*
 * One notice in BeanKinderNotifyAllList.results, with string fields filled by JSON key and pics
 * holding BeanAccompanyPics entries.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import java.io.Serializable;
import java.util.ArrayList;

import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;

public class BeanKinderNotifyList implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization from computing one from the class shape,
     * so compatible field changes still deserialize.
     */
    private static final long serialVersionUID = -8546131748993549867L;
    public String gid;
    public String id;
    public String title;
    public String teacherId;
    public String teacherName;
    public String teacherPic;
    public String classId;
    public String className;
    public String createdDate;
    public String content;
    public String message;
    public String confirm;
    public ArrayList<BeanAccompanyPics> pics;

}
