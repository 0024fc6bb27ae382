/*
 * Parses a response string into a list of track records. It takes the "results" object with
 * org.json, then lets Gson map that object's "deviceData" array onto the list field, with each
 * element becoming a BeanSecurityZuJiDataList.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轨迹列表
 */
public class BeanSecurityZuJIList implements Serializable {

    /**
     * This stays null, not empty, when "results" has no deviceData key.
     */
    public ArrayList<BeanSecurityZuJiDataList> deviceData;

    public static BeanSecurityZuJIList parseBody(String result) {
        BeanSecurityZuJIList bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject results = (JSONObject) jsonObject.get("results");

            Gson gson = new Gson();
            bean = gson.fromJson(results.toString(), new TypeToken<BeanSecurityZuJIList>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null after a JSONException, for example when the input is not JSON or has no
        // "results" key.
        return bean;
    }
}
