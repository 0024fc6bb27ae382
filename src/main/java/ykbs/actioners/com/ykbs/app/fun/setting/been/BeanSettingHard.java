/*
 * Turns a whole response body into a status message, a states string and a list of hardware
 * records under results.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSettingHard implements Serializable{

    public String states;
    public String msg;
    public ArrayList<BeanSettingHardDatasList> results;



    public static BeanSettingHard parseBody(String dataString) {
        BeanSettingHard data = null ;
        try {
            // Malformed text fails here as JSONException, which is printed, and null is returned.
            // A missing results key leaves the list null rather than empty.
            JSONObject jsonObject = new JSONObject(dataString);
            Gson gson= new Gson();
            data = gson.fromJson(jsonObject.toString(), new TypeToken<BeanSettingHard>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
