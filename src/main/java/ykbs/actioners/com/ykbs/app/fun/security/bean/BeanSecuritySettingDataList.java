/*
 * A plain serializable data holder for one set of watch settings, all kept as public string
 * fields. Gson fills it by field name from the JSON object that BeanSecuritySettingList maps into
 * its watchSet field.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import java.io.Serializable;

public class BeanSecuritySettingDataList implements Serializable {

    public String id;
    public String scene;
    public String work;
    public String sost;
    public String phone;
    public String down;
    public String lowpower;
    /**
     * There are three numbered sos slots, each its own field, so a fourth slot needs a new field
     * whose name matches the JSON key.
     */
    public String sos1;
    public String sos2;
    public String sos3;
    public String disturb1;
    public String disturb2;
    public String disturb3;
    /**
     * Phone book entries come as five pairs, each number field followed by the name field with the
     * same suffix.
     */
    public String phoneBook1;
    public String phoneBookName1;
    public String phoneBook2;
    public String phoneBookName2;
    public String phoneBook3;
    public String phoneBookName3;
    public String phoneBook4;
    public String phoneBookName4;
    public String phoneBook5;
    public String phoneBookName5;
    public String watchCode;
    public String watchPhoneNum;
}
