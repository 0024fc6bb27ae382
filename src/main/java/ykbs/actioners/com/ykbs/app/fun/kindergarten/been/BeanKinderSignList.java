/*
 * Maps the object under a response's results key, not the top level, onto statu, monthNum,
 * weekNum, startDay and a dates list.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanKinderSignList {

    public String statu;
    public String monthNum;
    public String weekNum;
    public String startDay;
    public ArrayList<BeanKinderSignDatasList> dates;

    /**
     * JSONObject.get throws JSONException when results is absent, as when the body is malformed;
     * that exception is printed and null returned. Only the inner object is re-serialized and
     * handed to Gson.
     */
    public static BeanKinderSignList parseBody(String body) {
        BeanKinderSignList data = null;
        try {
            JSONObject jobj = new JSONObject(body);
            JSONObject results = (JSONObject) jobj.get("results");
            Gson gson = new Gson();
            data = gson.fromJson(results.toString(), new TypeToken<BeanKinderSignList>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
