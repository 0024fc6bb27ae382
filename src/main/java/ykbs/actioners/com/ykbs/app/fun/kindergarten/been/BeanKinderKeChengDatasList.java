/*
 * Holds one entry read by Gson into BeanKinderKeChengList.results or BeanKinderShiPuList.results,
 * filled by JSON key.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import java.io.Serializable;

public class BeanKinderKeChengDatasList implements Serializable {

    public String startTime;
    public String endTime;
    public String url;
    public String img;
    public String content;
    public String apm;
    public String path;
}
