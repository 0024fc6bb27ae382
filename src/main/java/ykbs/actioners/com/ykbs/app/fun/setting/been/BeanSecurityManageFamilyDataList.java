/*
 * Serializable holder for one family member's image, relation, order and guardian id, all kept as
 * strings.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import java.io.Serializable;

public class BeanSecurityManageFamilyDataList implements Serializable {

    public String img ;
    public String relation ;
    public String order;
    public String guardianId ;
}
