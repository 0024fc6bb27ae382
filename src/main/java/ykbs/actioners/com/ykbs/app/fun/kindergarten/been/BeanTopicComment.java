/*
 * Holds one topic entry with the poster's userType, userName and userImg, the isThumbup and isDel
 * strings, and the nested topic detail in BeanTopicDetailComment. It fills either from a results
 * array element of BeanKindertTopicList or from parseBody.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanTopicComment {

    public String userType;
    public String userName;
    public String userImg;
    public String isThumbup;
    public String isDel;
    public BeanTopicDetailComment topic;

    /**
     * The annotation makes lint flag callers running below KitKat.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static BeanTopicComment parseBody(String body) {
        BeanTopicComment data = null;
        try {
            JSONObject jobj = new JSONObject(body);
            JSONObject results = (JSONObject) jobj.get("results");
            Gson gson = new Gson();
            data = gson.fromJson(results.toString(), new TypeToken<BeanTopicComment>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
