/*
 * Maps the "results" object of a response with Gson, turning its wxpay array into a list of
 * BeanSecurityZuJiDataList items. Invalid JSON or a missing "results" returns null, while a
 * non-object "results" throws ClassCastException.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSecurityPayList implements Serializable{
	public ArrayList<BeanSecurityZuJiDataList> wxpay;

	public static BeanSecurityPayList parseBody(String dataString)
	{
		BeanSecurityPayList data = null;
		JSONObject dic = null;
		try {
			dic = new JSONObject(dataString);
			JSONObject obj1 = (JSONObject) dic.get("results");
			Gson gson = new Gson();
			Type type = new TypeToken<BeanSecurityPayList>(){}.getType();
			data = gson.fromJson(obj1.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
