/*
 * Lets the user set up to three do-not-disturb time slots, each with a start and an end clock
 * time, and posts them for the logged-in watch. init reads the "num1".."num3" extras as
 * "start-end" strings, then fills the six buttons and the timeStart/timeEnd fields. Tapping any
 * time button opens one shared hours-minutes picker, and its callback uses the tapped view's id to
 * choose which button and field get the picked time. Save runs submit, which joins the complete
 * slots and posts them. RequestComplete and RequestError then hide the progress dialog and show
 * the server's "msg".
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.bigkoo.pickerview.TimePickerView;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

/**
 * 免打扰时间设定
 *
 */
public class SecuritySettingNotDisterbActivity extends BaseFragmentActivity
        implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {
    /**
     * Tag passed with the POST in submit. RequestComplete and RequestError check it, so replies
     * carrying any other tag are ignored.
     */
    private static final String REQUEST_DATA = "request_data";
    private static final int MSG_DATA_SUCCESS = 15;
    private static final int MSG_DATA_FAIL = 16;
    /**
     * One picker serves all six time buttons. It is built once in initTimePicker, and show(v)
     * passes the tapped button back to onTimeSelect as its view.
     */
    private TimePickerView pvTimeHoursMins;

    /**
     * Slot times are held as "HH:mm" and start empty. submit sends a slot only when both its start
     * and its end are non-empty.
     */
    private String timeStart1 = "";
    private String timeEnd1 = "";

    private String timeStart2 = "";
    private String timeEnd2 = "";

    private String timeStart3 = "";
    private String timeEnd3 = "";

    /**
     * submit sets these when a slot is complete. They decide between posting and asking the user
     * to pick a period.
     */
    private boolean mTime1 = false;
    private boolean mTime2 = false;
    private boolean mTime3 = false;
    /**
     * submit rebuilds these on every call: mTimes becomes "times" and mType becomes "typeId" in
     * the POST.
     */
    private String mTimes = "";
    private String mType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_setting_not_disterb_acitivity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back and the top-bar left area both close the screen through finish(true) without sending
     * anything.
     */
    @Override
    public void onBackPressed() {
        this.finish(true);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        this.finish(true);
    }

    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("免打扰时段");
        topbar.setonTopbarNewLeftLayoutListener(this);

        // The launching intent must carry extras, because the bundle is used without a null check;
        // a missing key just yields null and leaves that slot empty.
        Bundle bundle = this.getIntent().getExtras();
        String num1 = bundle.getString("num1");
        String num2 = bundle.getString("num2");
        String num3 = bundle.getString("num3");

        Button startTimeButton1 = (Button) this
                .findViewById(R.id.startTimeButton1);
        Button endTimeButton1 = (Button) this
                .findViewById(R.id.endTimeButton1);
        Button startTimeButton2 = (Button) this
                .findViewById(R.id.startTimeButton2);
        Button endTimeButton2 = (Button) this
                .findViewById(R.id.endTimeButton2);
        Button startTimeButton3 = (Button) this
                .findViewById(R.id.startTimeButton3);
        Button endTimeButton3 = (Button) this
                .findViewById(R.id.endTimeButton3);

        startTimeButton1.setOnClickListener(mOnClickListener);
        endTimeButton1.setOnClickListener(mOnClickListener);
        startTimeButton2.setOnClickListener(mOnClickListener);
        endTimeButton2.setOnClickListener(mOnClickListener);
        startTimeButton3.setOnClickListener(mOnClickListener);
        endTimeButton3.setOnClickListener(mOnClickListener);

        // Splitting "22:00-07:00" on "-" gives "22:00" and "07:00". A value without "-" is
        // left out, as if the slot were empty.
        if (num1 != null && num1.split("-").length > 1) {
            // Only the first two pieces are used, so "a-b-c" gives start "a" and end "b".
            startTimeButton1.setText(num1.split("-")[0]);
            endTimeButton1.setText(num1.split("-")[1]);
            timeStart1 = num1.split("-")[0];
            timeEnd1 = num1.split("-")[1];
        }
        if (num2 != null && num2.split("-").length > 1) {
            startTimeButton2.setText(num2.split("-")[0]);
            endTimeButton2.setText(num2.split("-")[1]);
            timeStart2 = num2.split("-")[0];
            timeEnd2 = num2.split("-")[1];
        }

        if (num3 != null && num3.split("-").length > 1) {
            startTimeButton3.setText(num3.split("-")[0]);
            endTimeButton3.setText(num3.split("-")[1]);
            timeStart3 = num3.split("-")[0];
            timeEnd3 = num3.split("-")[1];
        }

        Button saveButton = (Button) this.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(mOnClickListener);

        initTimePicker();
    }

    private void initTimePicker() {
        // 时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based: 0 is January and 11 is December.
        startDate.set(1989, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2069, 11, 28);

        // 时分
        pvTimeHoursMins = new TimePickerView.Builder(this,
                new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {

                        // A picked 7:05 pm becomes "19:05".
                        String timeChoose = getTimeHoursMins(date);

                        // v is the button given to show(v), so its id picks the slot end to
                        // update. The label and the field change together, so what is shown always
                        // matches what submit sends.
                        switch (v.getId()) {
                            case R.id.startTimeButton1: {
                                Button startTimeButton1 = (Button) findViewById(R.id.startTimeButton1);
                                startTimeButton1.setText(timeChoose);
                                timeStart1 = timeChoose;
                                break;
                            }
                            case R.id.endTimeButton1: {
                                Button endTimeButton1 = (Button) findViewById(R.id.endTimeButton1);
                                endTimeButton1.setText(timeChoose);
                                timeEnd1 = timeChoose;
                                break;
                            }

                            case R.id.startTimeButton2: {
                                Button startTimeButton2 = (Button) findViewById(R.id.startTimeButton2);
                                startTimeButton2.setText(timeChoose);
                                timeStart2 = timeChoose;
                                break;
                            }
                            case R.id.endTimeButton2: {
                                Button endTimeButton2 = (Button) findViewById(R.id.endTimeButton2);
                                endTimeButton2.setText(timeChoose);
                                timeEnd2 = timeChoose;
                                break;
                            }

                            case R.id.startTimeButton3: {
                                Button startTimeButton3 = (Button) findViewById(R.id.startTimeButton3);
                                startTimeButton3.setText(timeChoose);
                                timeStart3 = timeChoose;
                                break;
                            }
                            case R.id.endTimeButton3: {
                                Button endTimeButton3 = (Button) findViewById(R.id.endTimeButton3);
                                endTimeButton3.setText(timeChoose);
                                timeEnd3 = timeChoose;
                                break;
                            }

                            default: {
                                break;
                            }
                        }
                    }
                }).setType(TimePickerView.Type.HOURS_MINS)
                .setLabel("", "", "", "", "", "").setDividerColor(Color.DKGRAY)
                .setContentSize(20).setDate(selectedDate)
                .setRangDate(startDate, endDate).build();
    }

    // 获得时间
    private String getTimeHoursMins(Date date) {
        // "HH" gives hours 00–23 and "mm" gives minutes, in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(date);

        return time;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // All six time buttons fall through to the same picker; only the save button takes a
            // different path.
            switch (v.getId()) {
                // 时分
                case R.id.startTimeButton1:
                case R.id.endTimeButton1:

                case R.id.startTimeButton2:
                case R.id.endTimeButton2:

                case R.id.startTimeButton3:
                case R.id.endTimeButton3:

                    // The picker is null until initTimePicker runs at the end of init; a click
                    // before then does nothing.
                    if (null != pvTimeHoursMins) {
                        pvTimeHoursMins.show(v);
                    }
                    break;

                case R.id.saveButton: {
                    submit();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    };

    /**
     * Slots are joined in order 1, 2, 3. For example, slots 1 and 3 set to 22:00-07:00 and
     * 12:00-13:00 give times "22:00-07:00,12:00-13:00," and typeId "1,3". times always ends with a
     * comma, and typeId does too unless slot 3 is included.
     */
    private void submit() {
        // 每次提交重新拼接时段
        mTimes = "";
        mType = "";
        if (!TextUtils.isEmpty(timeStart1) && !TextUtils.isEmpty(timeEnd1)) {
            mTime1 = true;
            mTimes += timeStart1 + "-" + timeEnd1 + ",";
            // Because mType was just cleared, plain assignment here matches appending.
            mType = "1,";
        }
        if (!TextUtils.isEmpty(timeStart2) && !TextUtils.isEmpty(timeEnd2)) {
            mTime2 = true;
            mTimes += timeStart2 + "-" + timeEnd2 + ",";
            mType += "2,";
        }
        if (!TextUtils.isEmpty(timeStart3) && !TextUtils.isEmpty(timeEnd3)) {
            mTime3 = true;
            mTimes += timeStart3 + "-" + timeEnd3 + ",";
            mType += "3";
        }

        // When no slot is complete, only a toast appears and no request is made.
        if (!mTime1 && !mTime2 && !mTime3) {
            UIHelper.showToast(this, "请选择免打扰时间段");
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
            map.put("times", mTimes);
            map.put("typeId", mType);

            // The dialog stays up until RequestComplete or RequestError hides it.
            showProgressDialog();
            // The reply comes back through RequestComplete or RequestError with REQUEST_DATA as
            // the object.
            ApiClient.http_post_main(Setting.getSecuritySendDaraoUrl(), map,
                    null, this, REQUEST_DATA, false, false, true);
        }
    }

    @Override
    public void RequestComplete(Object object, Object data) {
        // data is parsed as a JSON string. The screen closes only when "msg" is non-empty; an
        // empty "msg" or unparsable JSON leaves it open with the dialog hidden.
        if (object.equals(REQUEST_DATA)) {
            hideProgressDialog();
            JSONObject json;
            try {
                json = new JSONObject((String) data);
                String msgStr = json.optString("msg");
                if (!TextUtils.isEmpty(msgStr)) {
                    UIHelper.showToast(this, msgStr);
                    finish(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RequestError(Object object, int statusCode, String responseString) {
        // The error body is read as JSON for its "msg". A non-JSON body only prints a stack trace,
        // and the screen stays open so the user can save again.
        if (object.equals(REQUEST_DATA)) {
            hideProgressDialog();
            JSONObject json;
            try {
                json = new JSONObject(responseString);
                String msgStr = json.optString("msg");
                if (!TextUtils.isEmpty(msgStr)) {
                    UIHelper.showToast(this, msgStr);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
