/*
 * One element of BeanKinderQingJiaList.results; checked is kept as a string, like every field
 * here.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import java.io.Serializable;

public class BeanKinderQingJiaDatasList implements Serializable {

    public String checked;
    public String id;
    public String classId;
    public String className;
    public String name;
    public String img;
    public String familyId;

}
