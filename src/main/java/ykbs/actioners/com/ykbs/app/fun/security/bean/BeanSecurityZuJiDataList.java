/*
 * Holds one record of the deviceData array, with string fields and one nested time object.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;

public class BeanSecurityZuJiDataList implements Serializable {

    public String id;

    public String deviceId;
    public String wdata;
    public String ndata;
    /**
     * Gson fills this from a nested JSON object, not from a string.
     */
    public BeanSecurityZuJiUpDataTime upDateTime;
    public String upDate;
    public String upTime;
    public String gpsAvailable;
    public String walkData;
    public String tossData;
    public String powerData;
}
