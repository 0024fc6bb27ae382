/*
 * One element of BeanKinderSignList.dates, pairing a day string with states.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import java.io.Serializable;

public class BeanKinderSignDatasList implements Serializable {

    public String day;
    public String states;
}
