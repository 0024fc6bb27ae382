/*
 * Reads only the results object of a response: whether adding is allowed, the list of family
 * members and the child's image. The outer status fields are discarded.
 */
package ykbs.actioners.com.ykbs.app.fun.setting.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * family info
 */
public class BeanSettingManageFamilyAllList {

    public String isAdd;

    public ArrayList<BeanSecurityManageFamilyDataList> familys;//family member

    public String childImg;


    public static BeanSettingManageFamilyAllList parseBody(String dataString) {
        BeanSettingManageFamilyAllList data = null ;
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            // getJSONObject throws when results is missing or is not an object. Either case is
            // caught below and returns null, the same as malformed text.
            JSONObject results = jsonObject.getJSONObject("results");
            Gson gson= new Gson();
            data = gson.fromJson(results.toString(), new TypeToken<BeanSettingManageFamilyAllList>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
