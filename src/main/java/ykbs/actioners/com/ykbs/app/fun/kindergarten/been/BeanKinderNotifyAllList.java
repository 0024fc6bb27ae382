/*
 * Maps a whole notice response with states, msg and a results array of BeanKinderNotifyList onto
 * one object via Gson.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanKinderNotifyAllList {

    public String states;
    public String msg;
    public ArrayList<BeanKinderNotifyList> results;

    /**
     * A body that is not a valid JSON object throws JSONException, which is printed and gives
     * null; otherwise the re-serialized object is mapped by Gson, leaving absent keys null.
     */
    public static BeanKinderNotifyAllList parseBody(String body) {
        BeanKinderNotifyAllList data = null;
        try {
            JSONObject jsonObject = new JSONObject(body);
            Gson gson = new Gson();
            data = gson.fromJson(jsonObject.toString(), new TypeToken<BeanKinderNotifyAllList>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
