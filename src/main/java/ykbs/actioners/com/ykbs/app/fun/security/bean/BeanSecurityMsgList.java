package ykbs.actioners.com.ykbs.app.fun.security.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.com.ykbs.app.fun.setting.been.BeanSettingChildDatasList;

public class BeanSecurityMsgList {
	public String states;
	public String msg;
	public BeanSettingChildDatasList results;
	
	/**
	 * Maps the whole response, including states and msg. Returns null when the text is not valid
	 * JSON or does not fit the bean.
	 */
	public static BeanSecurityMsgList parseBody(String dataString)
	{
		BeanSecurityMsgList data = null;
		JSONObject dic = null;
		try {
			dic = new JSONObject(dataString);
			Gson gson = new Gson();
			Type type = new TypeToken<BeanSecurityMsgList>(){}.getType();
			data = gson.fromJson(dic.toString(), type);
		} catch (JSONException | JsonSyntaxException e) {
			e.printStackTrace();
		}
		return data;
	}
}
