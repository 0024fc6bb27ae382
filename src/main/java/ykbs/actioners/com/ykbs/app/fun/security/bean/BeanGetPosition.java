package ykbs.actioners.com.ykbs.app.fun.security.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanGetPosition {
	public ArrayList<BeanGetPositionList> childList;
	public String guardianImg;
	/**
	 * Maps only the "results" object. Returns null when the text is not valid JSON or its
	 * "results" is not an object.
	 */
	public static BeanGetPosition parseBody(String dataString)
	{
		BeanGetPosition data = null;
		JSONObject dic = null;
		try {
			dic = new JSONObject(dataString);
			JSONObject results = dic.getJSONObject("results");
			Gson gson = new Gson();
			Type type = new TypeToken<BeanGetPosition>(){}.getType();
			data = gson.fromJson(results.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
