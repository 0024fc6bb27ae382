/*
 * Serializable record for one child, filled by Gson in BeanSettingChildList and
 * BeanSettingManageChildList from JSON keys that match the field names. Every scalar field is a
 * String, so numbers and flags such as isfalse arrive as text. deviceInfo holds the child's nested
 * device entries.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import java.io.Serializable;
import java.util.ArrayList;

import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityMsgDatasList;

public class BeanSettingChildDatasList implements Serializable {


    public String childId ;
    public String cid ;
    public String cname ;
    public String childName ;
    public String className;
    public String childDay ;
    public String cday ;
    public String classId ;
    public String csex ;
    public String childSex ;
    public String isfalse ;
    public String childImg;
    public String cimg;
    public String guardianImg ;
    public String childRelation ;
    public String relation ;
    public String tenantName ;
    public String watchCode;



    public ArrayList<BeanSecurityMsgDatasList> deviceInfo;

}
