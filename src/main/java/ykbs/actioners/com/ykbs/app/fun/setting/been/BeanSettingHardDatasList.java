/*
 * Serializable record for one watch device and the child it is linked to.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import java.io.Serializable;

public class BeanSettingHardDatasList implements Serializable {

    public String id;
    public String watchNum;
    public String watchName;
    public String watchCode;
    public String childName;
    public String childId;
}
