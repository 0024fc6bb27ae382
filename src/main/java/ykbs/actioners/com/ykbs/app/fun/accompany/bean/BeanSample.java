/*
 * Two static parsers read the Result object of a response. One hands its ListInfo array to Gson as
 * a list, and the other hands its DetailInfo object to Gson as a single item.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanSample {

    /**
     * 从http返回的json中解析ListInfo
     *
     * @param dataString HTTP返回的json数据
     */
    public static ArrayList<BeanSample> parseListInfo(String dataString) {
        ArrayList<BeanSample> dataList = null;
        String listInfo = "";
        try {
            JSONObject dataJson = new JSONObject(dataString);
            // get returns the raw value, so a Result that is not an object throws a
            // ClassCastException, which this catch does not handle.
            JSONObject resultJson = (JSONObject) dataJson.get("Result");
            JSONArray listInfoJson = resultJson.getJSONArray("ListInfo");
            listInfo = listInfoJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Gson runs after the try block, so it also runs when a lookup above failed and its
        // JSONException was only logged.
        Gson gson = new Gson();
        dataList = gson.fromJson(listInfo, new TypeToken<List<BeanSample>>() {
        }.getType());
        return dataList;
    }

    /**
     * 从http返回的json中解析DetailInfo
     *
     * @param dataString HTTP返回的json数据
     */
    public static BeanSample parseDetailInfo(String dataString) {
        BeanSample item = null;
        String detailInfo = "";
        try {
            JSONObject dataJson = new JSONObject(dataString);
            JSONObject resultJson = (JSONObject) dataJson.get("Result");
            // DetailInfo must be a JSON object; the same cast rule as for Result applies.
            JSONObject detailInfoJson = (JSONObject) resultJson.get("DetailInfo");
            detailInfo = detailInfoJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();

        //定义一个类来获取item
        item = gson.fromJson(detailInfo, new TypeToken<BeanSample>() {
        }.getType());
        return item;
    }

}
