/*
 * Holds an update time split into separate string fields, which Gson fills from the nested
 * upDateTime object.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;

public class BeanSecurityZuJiUpDataTime implements Serializable {

    public String date;
    public String hours;
    public String seconds;
    public String month;
    public String timezoneOffset;
    public String year;
    public String minutes;

    public String time;
    public String day;
}
