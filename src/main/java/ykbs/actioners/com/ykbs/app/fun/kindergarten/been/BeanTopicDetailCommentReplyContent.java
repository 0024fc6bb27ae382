/*
 * Holds one reply content item of mixed type, such as text, image or video, with every value
 * stored as a string.
 */
package ykbs.actioners.com.ykbs.app.fun.kindergarten.been;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanTopicDetailCommentReplyContent implements Serializable {

    public String DeviceType;
    public String Type;
    public String Timeline;
    public String Text;
    public String Image;
    public String Video;
    public String ScreenShot;
    public String Width;
    public String Height;
    public String TMID;

    /**
     * The body itself must be a JSON array; Gson maps it straight into the list. Every Exception
     * is caught and printed, so malformed input returns null, as does a null body.
     */
    public static ArrayList<BeanTopicDetailCommentReplyContent> parseContent(String body) {
        ArrayList<BeanTopicDetailCommentReplyContent> data = null;
        try {
            Gson gson = new Gson();
            data = gson.fromJson(body, new TypeToken<ArrayList<BeanTopicDetailCommentReplyContent>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
