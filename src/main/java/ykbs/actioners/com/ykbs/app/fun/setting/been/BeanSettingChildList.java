/*
 * Turns a whole response body into a status message, a states string and a list of child records.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSettingChildList {
    public String msg;
    public String states;
    public ArrayList<BeanSettingChildDatasList> results ;




    public static BeanSettingChildList parseBody(String dataString) {
        BeanSettingChildList data = null ;
        try {
            // org.json parses the text first, so malformed input throws JSONException, which is
            // printed and leaves null as the result. A body that parses but lacks some keys gives
            // an object with those fields null.
            JSONObject jsonObject = new JSONObject(dataString);
            Gson gson= new Gson();
            data = gson.fromJson(jsonObject.toString(), new TypeToken<BeanSettingChildList>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
