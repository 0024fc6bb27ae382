/*
 * Holds one child's height and weight series and name, which parseBody reads from the response's
 * results object with Gson; fields missing from that object stay null.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanAccompanyBodyList {
	public ArrayList<BeanAccompanyBodyResultsList> heights;
	public ArrayList<BeanAccompanyBodyResultsList> weights;
	public String name;
	
	public static BeanAccompanyBodyList parseBody(String dataString) {
		BeanAccompanyBodyList data = null;
		try {
			JSONObject dataJson = new JSONObject(dataString);
			// When the body or the "results" object is missing, the JSONException is logged and
			// null is returned.
			JSONObject resultsJson = dataJson.getJSONObject("results");
			Gson gson = new Gson();
			// Gson maps the heights and weights arrays to the lists by field name.
			data = gson.fromJson(resultsJson.toString(), new TypeToken<BeanAccompanyBodyList>() {
			}.getType());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
