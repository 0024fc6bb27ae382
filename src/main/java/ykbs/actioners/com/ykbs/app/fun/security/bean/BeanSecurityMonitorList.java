/*
 * Maps the "results" object of a response into an isWatch flag and a chClasss record. Invalid JSON
 * or a missing "results" key is caught and returns null. If "results" is not an object, the cast
 * throws an uncaught ClassCastException.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSecurityMonitorList implements Serializable{
	public String isWatch;
	public BeanSecurityMonitorDataList chClasss;
	
	public static BeanSecurityMonitorList parseBody(String dataString)
	{
		BeanSecurityMonitorList data = null;
		JSONObject dic = null;
		try {
			dic = new JSONObject(dataString);
			JSONObject results = (JSONObject) dic.get("results");
			Gson gson = new Gson();
			Type type = new TypeToken<BeanSecurityMonitorList>(){}.getType();
			data = gson.fromJson(results.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
}
