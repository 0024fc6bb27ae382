/*
 * Maps a whole chat response with Gson into states, msg and a list of base64 entries. Invalid JSON
 * is caught by org.json and yields null, but a JsonSyntaxException from Gson reaches the caller.
 */
package ykbs.actioners.com.ykbs.app.fun.security.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanSecurityGetChatList {
	public String states;
	public String msg;
	public ArrayList<BeanGetChatBase64List> results;

	public static BeanSecurityGetChatList parseBody(String dataString)
	{
		BeanSecurityGetChatList data = null;
		JSONObject dic = null;
		try {
			dic = new JSONObject(dataString);
			Gson gson = new Gson();
			Type type = new TypeToken<BeanSecurityGetChatList>(){}.getType();
			data = gson.fromJson(dic.toString(), type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
