/*
 * Records voice clips, keeps them in a local audio table, uploads each one as Base64 and polls the
 * server every second for incoming clips. Incoming clips are decoded to files and shown in the
 * same list. A finished recording goes from AudioRecorderButton's onFinish into mDatas and
 * updateDb, then to request(true). The poll goes from runnable to request(false), then
 * RequestComplete, then mHandler, which decodes each clip and appends it. mDatas is the one list
 * that the adapter, the click handler, the poll and the clear action all change, and all of them
 * touch it on the main thread.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Const;
import ykbs.actioners.com.app.utils.LoginUtil;
import ykbs.actioners.com.app.utils.SdLocal;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.Utils;
import ykbs.actioners.com.app.utils.iosdialog.animation.BaseAnimatorSet;
import ykbs.actioners.com.app.utils.iosdialog.dialog.listener.OnBtnClickL;
import ykbs.actioners.com.app.utils.iosdialog.dialog.widget.NormalDialog;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanGetChatBase64List;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityGetChatList;
import ykbs.actioners.com.ykbs.app.fun.security.bean.SoundFile;
import ykbs.actioners.com.ykbs.app.fun.security.business.AudioManagerCustom;
import ykbs.actioners.com.ykbs.app.fun.security.chat.MediaManager;
import ykbs.actioners.com.ykbs.app.fun.security.chat.Recorder;
import ykbs.actioners.com.ykbs.app.fun.security.chat.RecorderAdapter;
import ykbs.actioners.com.ykbs.app.fun.security.chatting.AudioRecorderButton;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * ApiClient answers through RequestComplete and RequestError, and the string tag passed to request
 * tells an upload apart from a poll.
 */
public class SecurityChatActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener,
        AsyncRequest, CustomTopBarNew.OnTopbarNewRightButtonListener {

    /**
     * Tag for the upload request, and the tag RequestComplete and RequestError match against.
     */
    private static final String REQUEST_DATA = "request_send_chat";
    /**
     * The mHandler message codes below are sent by RequestComplete and RequestError, except
     * MSG_DATA_SEND_MSG, which carries a Base64 string in obj and starts an upload.
     */
    private static final int MSG_DATA_SUCCESS = 60;
    private static final int MSG_DATA_FAIL = 61;
    private static final int MSG_DATA_MORE_SUCCESS = 62;
    private static final int MSG_DATA_MORE_FAIL = 63;
    private static final int MSG_DATA_SEND_MSG = 64;


    AudioRecorderButton button;

    private ListView mlistview;
    private RecorderAdapter mAdapter;
    private float mSeconds;

    private String mFilePath = "";
    /**
     * Animation view of the right-side row now playing; it is reset to its static icon before any
     * other row starts.
     */
    private View viewanim;

    /**
     * Last row that updateDb stored successfully; each new store replaces it.
     */
    private Recorder newCacheSoundList;

    /**
     * Left-side counterpart of viewanim, reset in the same way.
     */
    private View viewanimLeft;
    /**
     * The adapter's backing list; rows are added or removed in place, then notifyDataSetChanged is
     * called.
     */
    private List<Recorder> mDatas = new ArrayList<>();
    private List<Recorder> storedSoundList;

    /**
     * Tag for the one-second poll that fetches incoming clips.
     */
    private static final String REQUEST_DATA_MORE = "request_data_get_chat";
    /**
     * Holds only the most recent poll result; it is cleared before each non-empty batch is copied
     * in.
     */
    private ArrayList<BeanGetChatBase64List> mDataArrayList = null;

    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    private int soundType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNeedSwipeBack = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_chat_activity);
        init();
    }

    /**
     * initView must run before initEvent and initData, because both use the list view and adapter
     * it creates.
     */
    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("微聊");
        topbar.setonTopbarNewLeftLayoutListener(this);

        topbar.setRightText("清空");
        topbar.setOnTopbarNewRightButtonListener(this);
        mDataArrayList = new ArrayList<BeanGetChatBase64List>();
        initView();
        initEvent();
        initData();


        // The first poll fires after 1000 ms, and runnable then reschedules itself every second
        // until onDestroy removes it.
        mHandler.postDelayed(runnable, 1000);
        prepareData();

        // Reverses the loaded rows in place; the adapter shares this list, so the new order shows
        // without another setAdapter.
        Collections.reverse(mDatas);
        //设置listview默认定位显示最后一个
        mlistview.setSelection(mAdapter.getCount() - 1);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is bound before prepareData fills mDatas; because it holds the same list,
        // rows loaded later still appear.
        mlistview.setAdapter(mAdapter);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // The recording listener is attached only inside the permission-granted callback, so no
        // clip is recorded until permission is granted.
        initRecod();


        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // position indexes mDatas directly, since the list view has no header rows here.
                LogUtilBase.LogD("TAG", "点击播放======>" + mDatas.get(position).SoundType);

                // findViewWithTag returns null when no attached row carries the tag "is_red" plus
                // the position, and that case is checked below.
                View is_red = mlistview.findViewWithTag("is_red" + position);


                // SoundType 1 marks the user's own clips, drawn on the right. Both branches first
                // reset any animation running on either side, so only one row animates at a time.
                if (mDatas.get(position).SoundType == 1) {
                    if (viewanimLeft != null) {
                        viewanimLeft.setBackgroundResource(R.drawable.adj_left);
                        viewanimLeft = null;
                    }
                    if (viewanim != null) {
                        viewanim.setBackgroundResource(R.drawable.adj);
                        viewanim = null;
                    }
                    viewanim = view.findViewById(R.id.id_recorder_anim);
                    viewanim.setBackgroundResource(R.drawable.play);
                    // This cast relies on the play drawable being an animation-list; any other
                    // drawable would throw ClassCastException here.
                    AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
                    drawable.start();
                    // The completion callback reads the viewanim field when playback ends. If
                    // another row was tapped meanwhile, it is that newer view that gets reset.
                    MediaManager.playSound(mDatas.get(position).FilePath,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    viewanim.setBackgroundResource(R.drawable.adj);
                                }
                            });

                } else {
                    if (viewanim != null) {
                        viewanim.setBackgroundResource(R.drawable.adj);
                        viewanim = null;
                    }
                    if (viewanimLeft != null) {
                        viewanimLeft.setBackgroundResource(R.drawable.adj_left);
                        viewanimLeft = null;
                    }
                    viewanimLeft = view.findViewById(R.id.id_recorder_anim_left);
                    viewanimLeft.setBackgroundResource(R.drawable.play_left);
                    AnimationDrawable drawable = (AnimationDrawable) viewanimLeft.getBackground();
                    drawable.start();
                    MediaManager.playSound(mDatas.get(position).FilePath,
                            new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    viewanimLeft.setBackgroundResource(R.drawable.adj_left);
                                }
                            });

                    // Only left-side rows are marked in the table, with IsSee 0 for this user and
                    // file.
                    int userId = UtilityBase.parseInt(LoginUtil.getUserId());
                    AudioManagerCustom.getInstance().updateIsSee(userId, mDatas.get(position).FilePath, 0);
                }

                // The unread dot is hidden for either side once the row is tapped.
                if (is_red != null) {
                    is_red.setVisibility(View.GONE);
                    LogUtilBase.LogD("TAG", "红点消失");
                }

            }
        });

    }


    private void initView() {
        mlistview = (ListView) findViewById(R.id.listview);
        button = (AudioRecorderButton) findViewById(R.id.recordButton);
        mAdapter = new RecorderAdapter(this, mDatas);
    }

    /**
     * Asks for microphone and storage access; everything that records is wired up in the
     * no-argument onPermissionGranted.
     */
    private void initRecod() {
        PermissionUtil.getInstance().request(this, new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        }, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                UtilityBase.closeSoftInput(SecurityChatActivity.this);
                button = (AudioRecorderButton) findViewById(R.id.recordButton);
                // Order on finish: the row is shown, stored with type 1 and IsSee 0, and the list
                // is scrolled to the end before the file is encoded and uploaded.
                button.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {

                    @Override
                    public void onFinish(float seconds, String filePath) {
                        // The float is printed and parsed back, which gives the same value, for
                        // example 3.5f becomes "3.5" and then 3.5.
                        Recorder recorder = new Recorder(UtilityBase.parseFloat(String.valueOf(seconds)), filePath, true, 0);
                        mDatas.add(recorder);
                        updateDb(1, filePath, seconds, 0);
                        mAdapter.notifyDataSetChanged();
                        mlistview.setSelection(mDatas.size() - 1);
                        LogUtilBase.LogD("TAG", "录音文件======>" + filePath);
                        //base64编码
                        String fileBase64 = "";
                        // If encoding throws, fileBase64 stays empty and the upload still goes out
                        // with an empty audiodata value.
                        try {
                            fileBase64 = Utils.encodeBase64File(filePath, 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        request(true, fileBase64);

                    }

                });
            }

            @Override
            public void onPermissionGranted(String... permission) {
                if (permission != null && permission.length == 0) {
                }
            }

            @Override
            public void onPermissionDenied(String... permission) {
            }

            @Override
            public void onRationalShow(String... permission) {
                // For any non-null permission array, the user gets a toast and is sent to the
                // app's settings screen.
                if (permission != null) {
                    UIHelper.showToast(SecurityChatActivity.this, R.string.permission_tip);
                    PermissionUtil.openSettingActivity(SecurityChatActivity.this);
                }
            }
        });
    }

    /**
     * Loads this user's stored clips into mDatas and into storedSoundList, the list deleteAllSound
     * also rebuilds. A null result leaves both lists empty.
     */
    private void prepareData() {
        storedSoundList = new ArrayList<>();
        mDatas.clear();
        ArrayList<Recorder> dbSoundList = AudioManagerCustom.getInstance().getAllAudioFiles(LoginUtil.getUserId(), String.valueOf(Const.SHOW));
        if (dbSoundList != null && dbSoundList.size() > 0) {
            storedSoundList.addAll(dbSoundList);
            mDatas.addAll(dbSoundList);
        } else if (dbSoundList != null && dbSoundList.size() == 0) {

        }
    }

    /**
     * 存储sd卡录音地址
     *
     * @param filePath
     * @param seconds
     */
    private void updateDb(int soundType, String filePath, float seconds, int isSee) {
        // Stores one clip row with UploadState 0 and the current time formatted as yyyy-MM-dd
        // HH:mm:ss; both sent and received clips go through here.
        final SoundFile sound = new SoundFile();
        sound.SoundType = soundType;
        sound.UploadState = 0;
        sound.Time = DateUtilBase.stringFromDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        sound.Filepath = filePath;
        // Integer.valueOf throws NumberFormatException on a non-numeric user id, whereas the click
        // handler uses UtilityBase.parseInt for the same value.
        sound.UserId = Integer.valueOf(LoginUtil.getUserId());
        sound.RecordingLength = seconds;
        sound.IsSee = isSee;
        int stored = AudioManagerCustom.getInstance().
                        insertAudioFile(sound);
        LogUtilBase.LogD("TAG", "录音插入数据库：" + stored + "插入数据库时录音长度：" + seconds);
        // A non-zero result from insertAudioFile counts as a successful insert; only then is a
        // cached Recorder built.
        if (stored != 0) {
            Recorder soundList = new Recorder(0, "", true, 0);
            soundList.SoundType = 1;
            soundList.FilePath = sound.Filepath;
            soundList.SoundName = sound.SoundName;
            soundList.Time = sound.Time;
            soundList.RecordingLength = UtilityBase.parseFloat(seconds + "");
            soundList.IsShow = Const.SHOW;
            soundList.IsSee = sound.IsSee;
            SecurityChatActivity.this.setCacheSoundList(soundList);
        }
    }

    public void setCacheSoundList(Recorder soundList) {
        this.newCacheSoundList = soundList;
    }


    /**
     * flag true 发送微聊
     * flag false获取微聊记录
     */
    private void request(boolean flag, String fileBase64) {
        // When flag is true, posts deviceId and audiodata to the send URL behind a progress
        // dialog. When false, posts only deviceId to the fetch URL with no dialog. No extra
        // headers are sent.
        String url = "";
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> heads = null;
        String requestStr = "";

        if (flag) {
            url = Setting.getSendChatMsgUrl();
            requestStr = REQUEST_DATA;
            params.put("deviceId", MyApplication.getInstance().getLoginInfo().watchCode);
            params.put("audiodata", fileBase64);
            // The dialog is hidden again when the handler gets MSG_DATA_MORE_SUCCESS or
            // MSG_DATA_FAIL.
            showProgressDialog();
        } else {
            url = Setting.getChatMsgUrl();
            requestStr = REQUEST_DATA_MORE;
            params.put("deviceId", MyApplication.getInstance().getLoginInfo().watchCode);
        }
        ApiClient.http_post(url, params, heads, this, requestStr, false, false, true);
    }


    /**
     * Polls the fetch URL, then schedules itself again one second later, so a request goes out
     * every second while the activity lives.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            request(false, null);
            mHandler.postDelayed(runnable, 1 * 1000);
        }
    };

    /**
     * Created on the main thread with its Looper, so handleMessage, and every change it makes to
     * mDatas and the list, runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // For each returned clip: decode the Base64 to a file, measure its length, append
                // it as an incoming row, and store it with type 2 and IsSee 1.
                case MSG_DATA_SUCCESS:
                    hideProgressDialog();
                    BeanSecurityGetChatList data = (BeanSecurityGetChatList) msg.obj;
                    if (data != null && data.results != null && data.results.size() > 0) {
                        mDataArrayList.clear();
                        for (BeanGetChatBase64List beanGetChatBase64List : data.results) {
                            mDataArrayList.add(beanGetChatBase64List);
                        }

                        for (int i = 0; i < mDataArrayList.size(); i++) {
                            String strsBase64 = mDataArrayList.get(i).base64;
                            // The payload is the text after the "data:audio/amr;base64," prefix of
                            // the data URI; a clip without the prefix is taken as plain Base64.
                            String stringData = strsBase64 == null ? "" : strsBase64.substring(strsBase64.lastIndexOf(',') + 1);
                            // break, not continue: one empty or short clip stops the rest of the
                            // batch. With clips 0 to 2 and clip 1 empty, only clip 0 is saved.
                            if (TextUtils.isEmpty(stringData)) {
                                break;
                            }
                            if (stringData.length() < 5) {
                                LogUtilBase.LogD("TAG", "音字符串长度：" + stringData.length());
                                break;
                            }
                            // The file name is the current time in milliseconds and the clip's index.
                            String name = "" + DateUtilBase.getNowTimeInMillis() + "_" + i;
                            // The index suffix keeps names apart within one batch when two clips
                            // get the same millisecond.
                            String path = SdLocal.getChatVoicePath(SecurityChatActivity.this, MyApplication.getInstance().getLoginInfo().guardianId, name);
                            //base64解码

                            try {
                                Utils.decoderBase64File(stringData, path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Stays 0 when reading the duration throws IOException, so the row
                            // then shows a zero-length clip.
                            int seconds = 0;
                            //获取时间长度
                            try {
                                if (new File(path) != null) {
                                    seconds = Utils.getAmrDuration(new File(path));
                                } else {
                                    LogUtilBase.LogD("TAG", "查询微聊 录音--不存在=" + path);
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Recorder recorder = new Recorder(seconds, path, false, 1);
                            LogUtilBase.LogD("TAG", "查询微聊 录音文件--" + path + "时间长度：" + seconds);
                            mDatas.add(recorder);
                            updateDb(2, path, seconds, 1);
                            mAdapter.notifyDataSetChanged();

                            mlistview.clearFocus();
                            // Posted so it runs after the current layout pass. Binding the adapter
                            // again and selecting the last row scrolls to the newest clip, once
                            // for each clip in the batch.
                            mlistview.post(new Runnable() {
                                @Override
                                public void run() {
                                    mlistview.setAdapter(mAdapter);
                                    mlistview.setSelection(mDatas.size() - 1);
                                }
                            });
                        }
                    }
                    break;
                case MSG_DATA_FAIL:
                    hideProgressDialog();
                    break;
                case MSG_DATA_MORE_SUCCESS:
                    hideProgressDialog();
                    break;
                case MSG_DATA_MORE_FAIL:
                    hideProgressDialog();
                    break;
                // Hides any dialog first; request(true) then shows a new one for the upload.
                case MSG_DATA_SEND_MSG:
                    hideProgressDialog();
                    String fileBase64 = (String) msg.obj;

                    request(true, fileBase64);
                    break;
                default:
                    hideProgressDialog();
                    break;
            }
        }
    };


    /**
     * Playback is paused and resumed together with the activity's own pause and resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    /**
     * Releases the player and stops the one-second poll.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaManager.release();
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onBackPressed() {
        finish(true);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    @Override
    public void onTopbarRightButtonSelected() {
        //清空微聊
        deleteAllSoundDialog();
    }

    /**
     * 删除全部微聊
     */
    private void deleteAllSoundDialog() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.isTitleShow(false)
                .cornerRadius(5)
                .content("确定清空聊天记录?")
                .contentGravity(Gravity.CENTER)
                .dividerColor(Color.parseColor("#222222"))
                .btnTextSize(15.5f, 15.5f)
                .btnPressColor(Color.parseColor("#E3E3E3"))
                .widthScale(0.85f)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deleteAllSound();
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * Reads the stored rows again, deletes each row's file, then deletes all of this user's rows
     * and empties both lists. File.delete results are ignored, so a file that fails to delete is
     * skipped silently.
     */
    private void deleteAllSound() {
        ArrayList<Recorder> dbSoundList = AudioManagerCustom.getInstance().getAllAudioFiles(LoginUtil.getUserId(), String.valueOf(Const.SHOW));
        // storedSoundList is never null here, because init always runs prepareData, which creates
        // it.
        storedSoundList.clear();
        mDatas.clear();
        if (dbSoundList != null && dbSoundList.size() > 0) {
            storedSoundList.addAll(dbSoundList);
            mDatas.addAll(dbSoundList);
        }
        for (Recorder item : storedSoundList) {
            File fileTemp = new File(item.FilePath);
            fileTemp.delete();
        }

        // Files are deleted first because their paths come from these rows, which are gone after
        // this call.
        AudioManagerCustom.getInstance().deleteAllAudioFile(LoginUtil.getUserId());

        storedSoundList.clear();
        mDatas.clear();
        mAdapter.notifyDataSetChanged();


    }

    /**
     * A finished upload only hides the dialog, through MSG_DATA_MORE_SUCCESS. A poll with a null
     * body sends no message, so nothing changes.
     */
    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_DATA)) {
            mHandler.sendEmptyMessage(MSG_DATA_MORE_SUCCESS);
        } else if (object.equals(REQUEST_DATA_MORE)) {
            if (data != null) {
                // The body is cast to String, so ApiClient must deliver text for this tag.
                BeanSecurityGetChatList result = BeanSecurityGetChatList.parseBody((String) data);
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DATA_SUCCESS;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * An upload error and a poll error lead to different messages, but each of them only hides the
     * dialog.
     */
    @Override
    public void RequestError(Object object, int code, String msg) {
        if (object.equals(REQUEST_DATA)) {
            mHandler.sendEmptyMessage(MSG_DATA_FAIL);
        } else if (object.equals(REQUEST_DATA_MORE)) {
            mHandler.sendEmptyMessage(MSG_DATA_MORE_FAIL);
        }
    }
}
