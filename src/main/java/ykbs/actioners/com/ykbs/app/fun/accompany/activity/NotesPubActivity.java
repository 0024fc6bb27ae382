/*
 * Shows a publish menu that puts today's date in its header and sends the user to one of three
 * publishing screens or to a short-video recorder. init, run from onCreate, fills the date views,
 * attaches one shared click listener to four entry layouts and a cancel icon, and registers the
 * activity with the ObserverManager singleton for the notes-list notification. When that
 * notification arrives, notify closes this menu, and onDestroy removes the registration. Video
 * recording asks for permissions first, and only the all-granted callback starts the recorder.
 */
package ykbs.actioners.com.ykbs.app.fun.accompany.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.Observer;
import com.core.lib.utils.ObserverManager;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.util.Calendar;

import ykbs.actioners.R;
import ykbs.actioners.com.app.utils.ObserverConst;
import ykbs.actioners.com.app.utils.small_video.VideoPlayerActivity;
import ykbs.actioners.com.ykbs.app.main.permission.PermissionUtil;
import ykbs.actioners.com.ykbs.app.main.permission.callback.PermissionResultCallBack;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 陪伴-发布
 */
public class NotesPubActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, Observer{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up its views by id.
        setContentView(R.layout.accompany_pub_activity);

        init();
    }

    @Override
    public void onDestroy() {
        // The observer is removed before the base teardown, so a notification posted later does
        // not reach this finished activity.
        ObserverManager.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen with the same slide animation pair as the cancel icon.
        finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    private void init() {
        setTimeData();
        LinearLayout notesLayout = (LinearLayout) findViewById(R.id.notesLayout);
        LinearLayout photoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        LinearLayout bodyLayout = (LinearLayout) findViewById(R.id.bodyLayout);
        LinearLayout videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
        ImageView cancelImageView = (ImageView) findViewById(R.id.cancelImageView);

        notesLayout.setOnClickListener(mOnClickListener);
        photoLayout.setOnClickListener(mOnClickListener);
        bodyLayout.setOnClickListener(mOnClickListener);
        videoLayout.setOnClickListener(mOnClickListener);
        cancelImageView.setOnClickListener(mOnClickListener);

        // This registration is paired with removeObserver in onDestroy, and the name used here
        // must match the check in notify.
        ObserverManager.getInstance().addObserver(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST, this);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all five views, so the branch is chosen by the clicked view's
            // id, and an id not listed does nothing.
            int rid = v.getId();
            switch (rid) {
                case R.id.cancelImageView:
                    finishAnim(R.anim.lib_push_down_up_in, R.anim.lib_push_down_up_out);
                    break;
                case R.id.notesLayout:
                    Intent pubIntent = new Intent(NotesPubActivity.this, NotesActivity.class);
                    // Each of the three publishing screens is opened with the same NeedSaveDraft
                    // extra set to true.
                    pubIntent.putExtra("NeedSaveDraft", true);
                    startActivity(pubIntent, true);
                    break;
                case R.id.bodyLayout:
                    Intent bodyIntent = new Intent(NotesPubActivity.this, BodyActivity.class);
                    bodyIntent.putExtra("NeedSaveDraft", true);
                    startActivity(bodyIntent, true);
                    break;
                case R.id.photoLayout:
                    Intent photoIntent = new Intent(NotesPubActivity.this, PhotoActivity.class);
                    photoIntent.putExtra("NeedSaveDraft", true);
                    startActivity(photoIntent, true);
                    break;
                case R.id.videoLayout:
                    // Video needs camera and storage access, so it goes through goMakeVideo
                    // instead of starting the recorder here.
                    goMakeVideo();
                    break;
            }
        }
    };

    //去录制小视频
    private void goMakeVideo(){
        // The camera and storage read and write permissions are requested together, and the result
        // comes back through the callback below.
        PermissionUtil.getInstance().request(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionResultCallBack() {
                    @Override
                    public void onPermissionGranted() {
                        // The soft keyboard is closed before the recorder opens.
                        UtilityBase.closeSoftInput(NotesPubActivity.this);
                        makeSmallVideo();
                    }

                    @Override
                    public void onPermissionGranted(String... permissions) {
                        if (permissions != null) {
                            if(permissions.length == 0){
                            }
                        }
                    }

                    @Override
                    public void onPermissionDenied(String... permissions) {
                    }

                    @Override
                    public void onRationalShow(String... permissions) {
                        // When the permission helper asks for a rationale, the user sees a toast
                        // and is sent to the settings screen to grant access by hand.
                        if (permissions != null) {
                            UIHelper.showToast(NotesPubActivity.this, R.string.permission_tip);
                            PermissionUtil.openSettingActivity(NotesPubActivity.this);
                        }
                    }
                }
        );
    }

    /**
     * 视频录制
     */
    private void makeSmallVideo() {
        // The recorder is set to full screen with a height of 480, a maximum frame rate of 20 and
        // a bitrate of 580000. The minimum time is 1.5 times 1000, which gives 1500 in the same
        // unit as the maximum of 10000, so the shortest allowed clip is 15 percent of the longest.
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(true)
                .smallVideoWidth(0)
                .smallVideoHeight(480)
                .recordTimeMax(10000)
                .recordTimeMin((int) (1.5f * 1000))
                .maxFrameRate(20)
                .videoBitrate(580000)
                .captureThumbnailsTime(1)
                .build();
        // The player activity is passed to the recorder by its class name string, together with
        // the config.
        MediaRecorderActivity.goSmallVideoRecorder(this, VideoPlayerActivity.class.getName(), config);
    }

    private void setTimeData() {
        TextView dayTextView = (TextView) findViewById(R.id.dayTextView);
        TextView weekTextView = (TextView) findViewById(R.id.weekTextView);
        TextView mouthYearTextView = (TextView) findViewById(R.id.mouthYearTextView);

        Calendar cal = Calendar.getInstance();
        int week = cal.get(Calendar.DAY_OF_WEEK);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        // Calendar months start at zero, so 1 is added. For example, March is 2, becomes 3, and is
        // then padded to "03".
        int month = (cal.get(Calendar.MONTH)) + 1;
        String mouth = "";
        if(month<10){
            mouth = "0"+month;
        }else{
            mouth = month+"";
        }

        // The day comes from getMyDayOfMonth and the year from DateUtilBase.getThisYear, so the
        // header reads, for example, "07", the weekday, and "03/" followed by the year.
        dayTextView.setText(getMyDayOfMonth());
        weekTextView.setText(getWeekHanZi(week));
        mouthYearTextView.setText(mouth+"/"+DateUtilBase.getThisYear());

        LogUtilBase.LogD("TAG", (day+year)+"");

    }

    private String getMyDayOfMonth(){
        // The day is padded to two digits, so 7 becomes "07" and 15 stays "15".
        int tady = DateUtilBase.getTadayOfMonth();
        String day = "";
        if(tady<10){
            day = "0"+DateUtilBase.getTadayOfMonth();
        }else{
            day = DateUtilBase.getTadayOfMonth()+"";
        }
        return day;
    }

    private String getWeekHanZi(int week) {
        String value = "";
        // Calendar.DAY_OF_WEEK counts Sunday as 1 and Saturday as 7, which is why case 1 maps to
        // Sunday and case 2 to Monday. Any other value returns an empty string.
        switch (week){
            case 2:
                value = "星期一";
                break;
            case 3:
                value = "星期二";
                break;
            case 4:
                value = "星期三";
                break;
            case 5:
                value = "星期四";
                break;
            case 6:
                value = "星期五";
                break;
            case 7:
                value = "星期六";
                break;
            case 1:
                value = "星期日";
                break;
        }
        return value;
    }

    @Override
    public void notify(String name, Object data, Object extra) {
        // Only the notes-list notification is handled, and any other name is ignored. name must
        // not be null, because equals is called on it.
        if(name.equals(ObserverConst.NOTIFY_ACCOMPANY_NOTES_LIST)){
            LogUtilBase.LogD("TAG", "NOTIFY_ACCOMPANY_NOTES_LIST=========");
            // Any component that posts this notification also closes this menu.
            finish(true);
        }
    }
}
