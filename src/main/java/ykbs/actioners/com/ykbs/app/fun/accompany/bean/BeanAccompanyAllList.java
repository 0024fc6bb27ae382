/*
 * Parses a full response body into a page of accompany entries plus total, totalPage, states and
 * msg strings; on a JSONException the error is logged and null is returned.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanAccompanyAllList {
	public ArrayList<BeanAccompanyList> results;
	public String total, totalPage, states, msg;
	
	public static BeanAccompanyAllList parseBody(String dataString) {
		BeanAccompanyAllList data = null;
		try {
			JSONObject dataJson = new JSONObject(dataString);
			Gson gson = new Gson();
			data = gson.fromJson(dataJson.toString(), new TypeToken<BeanAccompanyAllList>() {
			}.getType());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
