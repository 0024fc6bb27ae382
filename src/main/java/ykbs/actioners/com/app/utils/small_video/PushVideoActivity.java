/*
 * Screen for publishing a recorded short video. It receives the video path and the screenshot path
 * as the "path" and "video_screenshot" extras, shows the screenshot, and posts the video,
 * screenshot, entered text and login token when the top bar's right button is pressed. Tapping the
 * screenshot opens VideoPlayerActivity in its preview-only mode. The request is tagged
 * REQUEST_NOTES, and its callbacks turn the server reply into a success or failure message for
 * mHandler. The handler hides the progress dialog, shows a toast and, on success, notifies
 * observers and closes the screen.
 */
package ykbs.actioners.com.app.utils.small_video;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.UIHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 发小视频界面
 */

public class PushVideoActivity extends 	BaseFragmentActivity implements
        CustomTopBarNew.OnTopbarNewLeftLayoutListener,
        CustomTopBarNew.OnTopbarNewRightButtonListener,
        View.OnClickListener, AsyncRequest {

    /**
     * Tag passed with the upload and compared in both request callbacks, so replies to other
     * requests are ignored.
     */
    private static final String REQUEST_NOTES = "request_video";
    /**
     * Distinct message codes that the request callbacks send to mHandler.
     */
    private static final int MSG_PUB_SUCCESS = 22;
    private static final int MSG_PUB_FAIL = 23;
    private String videoUri;
    private String videoScreenshot;//视频截图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accompany_push_vidio_activtiy);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    /**
     * 返回按钮
     */
    public void onBackPressed() {
        finish(true);
    }

    @Override
    /**
     * 返回按钮
     */
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    @Override
    /**
     * 右侧按钮
     */
    public void onTopbarRightButtonSelected() {
        pushVideo();
    }

    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("小视频");
        topbar.setonTopbarNewLeftLayoutListener(this);
        topbar.setOnTopbarNewRightButtonListener(this);
        topbar.setRightText("发布");
        initView();
        // initData uses iv_video_screenshot, so initView has to run first.
        initData();
        initEvent();
    }

    private void initView() {
        et_send_content = (EditText) findViewById(R.id.contentEditText);
        iv_video_screenshot = (ImageView) findViewById(R.id.iv_video_screenshot);

    }

    private void initEvent() {
        et_send_content.setOnClickListener(this);
        iv_video_screenshot.setOnClickListener(this);

    }

    private void initData() {
        Intent intent = getIntent();
        videoUri = intent.getStringExtra("path");
        videoScreenshot = intent.getStringExtra("video_screenshot");

        // BitmapFactory.decodeFile returns null for a missing or unreadable path, and the image
        // view is then left empty.
        Bitmap bitmap = BitmapFactory.decodeFile(videoScreenshot);
        iv_video_screenshot.setImageBitmap(bitmap);

    }

    /**
     * 发布小视频按钮
     */
    private void pushVideo() {
        EditText editText = (EditText) findViewById(R.id.contentEditText);
        String content = editText.getText().toString().trim();
        String token = MyApplication.getInstance().getLoginInfo().token;

        Map<String, File> fileMaps = new HashMap<String, File>();
        fileMaps.put("file", new File(videoUri));
        fileMaps.put("image", new File(videoScreenshot));

        // The text is re-read as ISO-8859-1 so that each UTF-8 byte becomes one char. A character
        // of three UTF-8 bytes becomes three chars, and encoding that string as Latin-1 gives back
        // the same three bytes.
        String newStr = "";
        try {
            //处理数据乱码
            newStr = new String(content.getBytes("utf-8"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The check uses the trimmed text, so whitespace-only input just shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(content)) {
            UIHelper.showToast(this, "请输入文字内容");
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("content", newStr);
            map.put("token", token);

            // mHandler closes this dialog in both outcomes, success and failure.
            showProgressDialog();
            // This activity is passed as the AsyncRequest, so the reply arrives in RequestComplete
            // or RequestError with the REQUEST_NOTES tag.
            ApiClient.http_post(Setting.pubSaveVideoRecordUrl(), map,
                    fileMaps, this, REQUEST_NOTES, true);
        }
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PUB_SUCCESS:
                    hideProgressDialog();
                    // Observers registered for NOTIFY_ACCOMPANY_NOTES_LIST are notified with no
                    // extra data before the screen closes.
                    ObserverManager.getInstance().notify(
                            ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, null,
                            null);
                    UIHelper.showToast(PushVideoActivity.this, "发表成功！");
                    finish(true);
                    break;
                case MSG_PUB_FAIL:
                    hideProgressDialog();
                    UIHelper.showToast(PushVideoActivity.this, "发表失败！");
                    break;
            }
        }
    };
    private EditText et_send_content;
    private ImageView iv_video_screenshot;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_video_screenshot: //点击预览Video
                // With isTach set to "1", VideoPlayerActivity hides its retake and next buttons,
                // so it only plays the video and closes on a tap.
                Intent intent = new Intent(PushVideoActivity.this, VideoPlayerActivity.class);
                startActivity(intent.putExtra("video_uri", videoUri)
                .putExtra("isTach", "1"));
                break;
        }
    }

    private AlertDialog dialog;
    private void hesitate() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this).setTitle(R.string.hint).setMessage(R.string.record_camera_exit_dialog_message)
                    .setNegativeButton(R.string.record_camera_cancel_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setPositiveButton(R.string.record_camera_cancel_dialog_no, null).setCancelable(false).show();
        } else {
            dialog.show();
        }
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_NOTES)) {
            String result = (String) data;
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // The upload counts as a success only when "states" is the string "true";
                // optString gives an empty string for a missing key, which counts as a failure.
                String ret = jsonObject.optString("states");
                if (ret.equals("true")) {
                    mHandler.sendEmptyMessage(MSG_PUB_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MSG_PUB_FAIL);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON is treated as a failure.
                mHandler.sendEmptyMessage(MSG_PUB_FAIL);
            }
        }
    }

    @Override
    public void RequestError(Object object, int code, String msg) {
        // Any error for this request, whatever its code, ends in the same failure toast.
        if (object.equals(REQUEST_NOTES)) {
            mHandler.sendEmptyMessage(MSG_PUB_FAIL);
        }
    }
}
