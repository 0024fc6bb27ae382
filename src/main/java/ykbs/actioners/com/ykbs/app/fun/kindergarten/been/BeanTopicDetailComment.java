/*
 * Holds a topic's detail, with its text, author fields, pics, and the replys and thumbups lists of
 * BeanTopicCommentList. parseBody fills it from the object under a response's results key.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.com.ykbs.app.fun.accompany.bean.BeanAccompanyPics;

public class BeanTopicDetailComment {

    public String id;
    public String topicId;
    public String guardianId;
    public String nickname;
    public String portrait;
    public String content;
    public String summary;
    public String classId;
    public String createdDate;
    public String headImage;
    public String replyCount;
    public String RefreshTime;
    public ArrayList<BeanAccompanyPics> pics;
    public ArrayList<BeanTopicCommentList> replys;
    public ArrayList<BeanTopicCommentList> thumbups;

    /**
     * The annotation makes lint flag callers running below KitKat.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static BeanTopicDetailComment parseBody(String body) {
        BeanTopicDetailComment data = null;
        try {
            JSONObject jobj = new JSONObject(body);
            JSONObject results = (JSONObject) jobj.get("results");
            Gson gson = new Gson();
            data = gson.fromJson(results.toString(), new TypeToken<BeanTopicDetailComment>() {}.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    //添加测试数据
    private static BeanTopicDetailComment addTestData(BeanTopicDetailComment item) {
        item.pics = new ArrayList<>();
        item.replys = new ArrayList<>();
        for (int j = 0; j < 10; j++) {
            item.pics.add(new BeanAccompanyPics());
        }
        for (int m = 0; m < 2; m++) {
            item.replys.add(new BeanTopicCommentList());
        }

        return item;
    }

}
