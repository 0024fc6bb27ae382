/*
 * Plays a video file at full width, with its height scaled to the recording's aspect ratio, and
 * loops it until the screen closes. Opened with isTach "1" it is a preview that closes on a tap.
 * Otherwise it shows retake and next buttons, and next forwards the video and screenshot paths to
 * PushVideoActivity. Playback follows the SurfaceVideoView callbacks: onPrepared starts it, onInfo
 * pauses and resumes it around buffering, onCompletion reopens it, and onError closes the screen.
 * onPause and onResume remember whether the video was playing and restore that state.
 */
package ykbs.actioners.com.app.utils.small_video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.MediaRecorderBase;
import com.mabeijianxi.smallvideorecord2.StringUtils;
import com.mabeijianxi.smallvideorecord2.SurfaceVideoView;

import java.util.List;

import ykbs.actioners.R;

/**
 * 播放视频
 */
public class VideoPlayerActivity extends AppCompatActivity implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    public static int mSupportedPreviewWidth = 0;
    protected List<Camera.Size> mSupportedPreviewSizes;

    private View mPlayerStatus;
    private View mLoading;
    private SurfaceVideoView mVideoView;
    private String mPath;
    /**
     * Set in onPause only when the video was playing, so onResume restarts playback only in that
     * case.
     */
    private boolean mNeedResume;
    private MediaRecorderBase mMediaRecorder;
    private String videoScreenshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//视频播放时屏幕常亮
        Intent intent = getIntent();
        mPath = intent.getStringExtra("video_uri");//视频地址
        Log.d("TAG", "onCreate: mPath 获取的路径" + mPath);
        videoScreenshot =  intent.getStringExtra("video_screenshot");
        String isTach = intent.getStringExtra("isTach");

        // With no path the activity finishes before setting a layout, so mVideoView stays null;
        // onResume, onPause and onDestroy check for that.
        if (StringUtils.isEmpty(mPath)) {
            finish();
        } else {
            setContentView(R.layout.activity_video_player);
            mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
            ImageView recordCancleImageView = (ImageView) findViewById(R.id.recordCancleImageView);//重录
            ImageView recordSureImageView = (ImageView) findViewById(R.id.recordSureImageView);//下一步
            // Preview mode: only here does the video view get a click listener, so tapping the
            // video closes the screen only in this mode.
            if (!TextUtils.isEmpty(isTach) && isTach.equals("1")) {
                RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
                bottom_layout.setVisibility(View.GONE); //隐藏下面底部布局
                recordCancleImageView.setVisibility(View.GONE);
                recordSureImageView.setVisibility(View.GONE);
                mVideoView.setOnClickListener(this);
            } else {
                recordCancleImageView.setVisibility(View.VISIBLE);
                recordSureImageView.setVisibility(View.VISIBLE);
            }

//          根据video的视频比例修改视频控件高度
            int screenWidth = getScreenWidth(this);
            Log.d("TAG", "onCreate: 宽度screenWidth:" + screenWidth);

            // The height is the screen width times the recording width over the recording height.
            // With a screen 1080 pixels wide and a recording 480 high by 360 wide, 480/360 ≈ 1.333
            // and 1080/1.333 gives 810. The float cast keeps the ratio from being cut off by
            // integer division.
            int videoHight = (int) (screenWidth / (MediaRecorderBase.SMALL_VIDEO_HEIGHT / (float) MediaRecorderBase.SMALL_VIDEO_WIDTH));

            Log.d("TAG", "onCreate: 宽度修改videoHight:" + videoHight);
            mVideoView.getLayoutParams().height = videoHight;
            mVideoView.requestLayout();

            mPlayerStatus = findViewById(R.id.play_status);
            mLoading = findViewById(R.id.loading);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnPlayStateListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnCompletionListener(this);
            recordCancleImageView.setOnClickListener(this);
            recordSureImageView.setOnClickListener(this);
            // The root also gets this listener, but onClick has no case for its id, so taps there
            // do nothing.
            findViewById(R.id.root).setOnClickListener(this);
            // Playback itself is started later, in onPrepared.
            mVideoView.setVideoPath(mPath);//播放视频
        }
    }

    private void setFullScreenPlay() {
        Camera myCam = Camera.open(0);
        Camera.Parameters mCameraParameters = myCam.getParameters();
        List<Camera.Size> mSupportedPreviewSizes = mCameraParameters.getSupportedPreviewSizes(); // 获取支持分辨率列表
        boolean findWidth = false;
        for (int i = mSupportedPreviewSizes.size() - 1; i >= 0; i--) {
            Camera.Size size = mSupportedPreviewSizes.get(i);
            if (size.height == MediaRecorderBase.SMALL_VIDEO_HEIGHT) {
                mSupportedPreviewWidth = size.width;
                checkFullWidth(mSupportedPreviewWidth, MediaRecorderBase.SMALL_VIDEO_WIDTH);
                findWidth = true;
                break;
            }
        }
        if (!findWidth) {
            Log.e(this.getClass().getSimpleName(), "传入高度不支持或未找到对应宽度,请按照要求重新设置，否则会出现一些严重问题");
            mSupportedPreviewWidth = 640;
            checkFullWidth(640, 360);
            MediaRecorderBase.SMALL_VIDEO_HEIGHT = 480;
        }
    }

    private void checkFullWidth(int trueValue, int falseValue) {
        if (MediaRecorderBase.NEED_FULL_SCREEN) {
            MediaRecorderBase.SMALL_VIDEO_WIDTH = trueValue;//如果高度跟全屏冲突，需要自行处理preview宽高
        } else {
            MediaRecorderBase.SMALL_VIDEO_WIDTH = falseValue;//正常录制，只需要预览尺寸和视频尺寸一样即可

        }

    }

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public int getScreenWidth(Activity context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;
        int H = mDisplayMetrics.heightPixels;
        Log.d("TAG", "getScreenWidth: 宽度获取？:" + H);
        return W; //宽度
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null && mNeedResume) {
            mNeedResume = false;
            // If the view reports itself released it is reopened; otherwise the paused playback is
            // simply started again.
            if (mVideoView.isRelease()) {
                mVideoView.reOpen();//重新播放
            } else {
                mVideoView.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing the view and nulling it here also makes the null checks in the lifecycle
        // callbacks skip it after destruction.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The volume is set from the system level before playback starts, and then the loading
        // indicator is hidden.
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        mVideoView.start();
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys go to the video view first and then on to the normal key handling.
                mVideoView.dispatchKeyEvent(this, event);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        // The play-status view is visible whenever playback is not running.
        mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!this.isFinishing()) {
        }
        // Any player error closes the screen. Returning false makes MediaPlayer also call
        // onCompletion, which does nothing because the activity is already finishing.
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoview: //点击预览Video
                finish();
                break;
            case R.id.recordCancleImageView:
                finish();
                break;
            case R.id.recordSureImageView:
                // Next hands both paths to PushVideoActivity and closes this screen, so going back
                // from the publishing screen does not return here.
                Intent intent = new Intent(this, PushVideoActivity.class);
                intent.putExtra("path", mPath);
                intent.putExtra("video_screenshot", videoScreenshot);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reopening on completion loops the video; the isFinishing check stops the loop once the
        // screen is closing.
        if (!this.isFinishing()) {
            mVideoView.reOpen();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // The background is cleared once the first frame renders, using setBackground from API
            // 16 and the older setter before that.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (DeviceUtils.hasJellyBean()) {
                    mVideoView.setBackground(null);
                } else {
                    mVideoView.setBackgroundDrawable(null);
                }
                break;
            // Playback pauses while buffering and restarts when buffering ends, unless the screen
            // is closing.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!this.isFinishing()) {
                    mVideoView.pause();
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!this.isFinishing()) {
                    mVideoView.start();
                }
                break;
        }

        return false;
    }
}
