/*
 * Maps one reply, with its sender, target, time and a ReplyContent list, from a differently shaped
 * envelope via Gson.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanTopicDetailCommentReply implements Serializable {

    public String ReplyID;
    public String UserID;
    public String ToUserID;
    public String ToUserTrueName;
    public String ReplyTime;
    public String nickname;
    public ArrayList<BeanTopicDetailCommentReplyContent> ReplyContent;

    /**
     * Unlike the other beans, it descends through Result and then Body, with exact capitalization;
     * a missing key at either level throws JSONException, which is printed and gives null.
     */
    public static BeanTopicDetailCommentReply parseBody(String body) {
        BeanTopicDetailCommentReply data = null;
        try {
            JSONObject jobj = new JSONObject(body);
            JSONObject bodyObject = (JSONObject) ((JSONObject) jobj.get("Result")).get("Body");
            Gson gson = new Gson();
            data = gson.fromJson(bodyObject.toString(), new TypeToken<BeanTopicDetailCommentReply>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
