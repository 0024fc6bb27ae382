/*
 * Turns a whole response body into a status message, a states string and a single hardware record
 * under results.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSettingGetHard implements Serializable {

    public String states;
    public String msg;
    public BeanSettingHardDatasList results;


    public static BeanSettingGetHard parseBody(String dataString) {
        BeanSettingGetHard data = null ;
        try {
            // Malformed text fails here as JSONException, which is printed, and the method then
            // returns null. Keys absent from the body simply leave their fields null.
            JSONObject jsonObject = new JSONObject(dataString);
            Gson gson= new Gson();
            data = gson.fromJson(jsonObject.toString(), new TypeToken<BeanSettingGetHard>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
