/*
 * Turns a raw JSON response string into watch settings. The string is parsed with org.json, its
 * "results" object is taken out and turned back into text, and Gson then maps that text onto this
 * class.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSecuritySettingList implements Serializable {

    public BeanSecuritySettingDataList watchSet;

    public static BeanSecuritySettingList parseBody(String result) {
        BeanSecuritySettingList bean = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The response needs a top-level "results" key. If it is missing or the text is not
            // JSON, a JSONException is thrown, which is caught below and leaves bean null.
            JSONObject results = (JSONObject) jsonObject.get("results");
            Gson gson = new Gson();
            bean = gson.fromJson(results.toString(), new TypeToken<BeanSecuritySettingList>() {
            }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is null whenever parsing failed, so callers must check it before use.
        return bean;
    }
}
