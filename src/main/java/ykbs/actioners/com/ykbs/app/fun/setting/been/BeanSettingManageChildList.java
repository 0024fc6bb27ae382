/*
 * Turns a whole response body into a status message, a states string and one child record, where
 * results is an object rather than a list.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSettingManageChildList {

    public String msg;
    public String states;
    public BeanSettingChildDatasList results ;


    public static BeanSettingManageChildList parseBody(String dataString) {
        BeanSettingManageChildList data = null ;
        try {
            // Malformed text throws JSONException here, which is printed, and the method returns
            // null instead.
            JSONObject jsonObject = new JSONObject(dataString);
            Gson gson= new Gson();
            data = gson.fromJson(jsonObject.toString(), new TypeToken<BeanSettingManageChildList>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
