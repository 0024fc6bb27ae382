/*
 * Parses the results object of a response into a page of child records with total and totalPage
 * strings; on a JSONException the error is logged and null is returned.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSampleKinder {
	public ArrayList<BeanAccompanyList> childRecords;
	public String total, totalPage;
	
	public static BeanSampleKinder parseBody(String dataString) {
		BeanSampleKinder data = null;
		try {
			JSONObject dataJson = new JSONObject(dataString);
			// A results value that is not a JSON object fails this cast with a ClassCastException
			// that is not caught.
			JSONObject resultsJson = (JSONObject) dataJson.get("results");
			Gson gson = new Gson();
			data = gson.fromJson(resultsJson.toString(), new TypeToken<BeanSampleKinder>() {
			}.getType());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return data;
	}
}
