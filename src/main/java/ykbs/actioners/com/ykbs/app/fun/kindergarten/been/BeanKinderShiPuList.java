/*
 * Maps a response whose results key holds a single object, not an array, into a
 * BeanKinderKeChengDatasList via Gson.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanKinderShiPuList {

    public String states;
    public String msg;
    public BeanKinderKeChengDatasList results;

    /**
     * A body that is not a valid JSON object throws JSONException, which is printed and gives
     * null; otherwise Gson maps states, msg and the single results object.
     */
    public static BeanKinderShiPuList parseBody(String body) {
        BeanKinderShiPuList data = null;
        try {
            JSONObject jsonObject = new JSONObject(body);
            Gson gson = new Gson();
            data = gson.fromJson(jsonObject.toString(), new TypeToken<BeanKinderShiPuList>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
