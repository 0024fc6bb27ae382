/*
 * Shows the security tab: it looks up the current child's membership and uses it to gate two
 * features. A layout inflated once in onCreate is reused by every onCreateView, and init wires its
 * two buttons. On each onResume, and each time the tab becomes visible, request posts the child
 * id. RequestComplete then stores the returned watchDate and watchvip strings in fields and
 * updates the countdown text. The click listener reads those fields later, so until a reply
 * arrives both are empty and each button shows the recharge dialog instead of opening its screen.
 */
package ykbs.actioners.com.ykbs.app.main.fragement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.core.lib.application.BaseFragment;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;
import com.core.lib.utils.main.UtilityBase;
import com.core.lib.widget.MyDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.security.activity.MonitorActivity;
import ykbs.actioners.com.ykbs.app.fun.security.activity.SecurityPostionActivity;
import ykbs.actioners.com.ykbs.app.main.activtiy.MainTabActivity;
import ykbs.actioners.com.ykbs.app.main.pay.PayActivity;

public class MainTabFragmentSecurity extends BaseFragment
        implements AsyncRequest {
    private static final int MSG_DATA_SUCCESS = 10;
    private static final int MSG_DATA_FAIL = 11;

    /**
     * Tag sent with the request and compared in RequestComplete and RequestError, so only replies
     * to this request are handled here.
     */
    private static final String REQUEST_DATA = "request_data";

    /**
     * 主页面布局
     */
    private View mMainView = null;

    /**
     * 指定标识是否初始化完成
     */
    private boolean mInitDataSuccess = false;

    TextView countDownTextView;

    /**
     * Both strings come from the "results" object of the last successful reply and start empty.
     * Every comparison parses mWatchDate again with UtilityBase.parseInt.
     */
    private String mWatchvip = "";//1为vip
    private String mWatchDate = ""; //剩余天数

    public MainTabFragmentSecurity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获得主页面布局
        mMainView = LayoutInflater.from(getActivity()).inflate(R.layout.main_tab_fragment_security, null, false);
        // init needs mMainView, so it runs right after the inflate; doing it here wires the
        // buttons once per fragment instance rather than once per view creation.
        init();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The kept view may still be attached to the container from an earlier onCreateView, and a
        // view that has a parent cannot be added again, so it alone is detached first.
        ViewGroup vp = (ViewGroup) mMainView.getParent();
        if (vp != null) {
            vp.removeView(mMainView);
        }

        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requesting on resume refreshes the membership when the user comes back from another
        // screen, such as PayActivity.
        request();
    }

    /**
     * 可见时重新请求会员数据
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            request();
            if (!mInitDataSuccess) {
                mInitDataSuccess = true;
            }
        }
    }

    private void request() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The child id from the application's login info is the only parameter. The reply arrives
        // asynchronously in RequestComplete or RequestError, carrying the REQUEST_DATA tag.
        map.put("childId", MyApplication.getInstance().getLoginInfo().childId);
        ApiClient.http_post_main(Setting.getSecurityInitDataUrl(), map, null, this, REQUEST_DATA, false, false, true);
    }

    private void init() {

        //监护状态
        Button monitorStateButton = (Button) mMainView.findViewById(R.id.monitorStateButton);
        monitorStateButton.setOnClickListener(mOnClickListener);

        //安全定位
        Button SecurityButton = (Button) mMainView.findViewById(R.id.SecurityButton);
        SecurityButton.setOnClickListener(mOnClickListener);

        countDownTextView = (TextView) mMainView.findViewById(R.id.countDownTextView);

        // The label is the feature name followed by a note. Both spans cover only the note, from
        // name.length() = 4 to str.length() = 15, turning it grey and 10 (the true flag makes the
        // size density-independent), while the name keeps the button's own style.
        String name = "安全定位";
        String uname = " (仅VIP会员可用)";
        String str = name + uname;
        SpannableStringBuilder sp = new SpannableStringBuilder(str);
        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), name.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(10, true), name.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体的大小
        SecurityButton.setText(sp);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = null;
            String message = "";
            boolean flag = false;

            // The message comes from successive checks, and a later match overrides an earlier
            // one. For example, watchDate "0" with watchvip "1" first gets the expired text and
            // then the VIP-expired text. With watchvip "0", the not-a-VIP text wins over both.
            if (TextUtils.isEmpty(mWatchDate)) {
                message = "您还不是我们的会员，去充值？\n(安全定位仅VIP会员可查看)";
                flag = false;
            }
            if (!TextUtils.isEmpty(mWatchDate) && UtilityBase.parseInt(mWatchDate) < 1) {
                message = "您的会员资格已到期，是否续费？";
                flag = false;
            }
            if (!TextUtils.isEmpty(mWatchDate) && UtilityBase.parseInt(mWatchDate) < 1
                    && !TextUtils.isEmpty(mWatchvip) && mWatchvip.equals("1")) {
                message = "您的VIP会员资格已到期，是否续费？";
                flag = false;
            }
            if (!TextUtils.isEmpty(mWatchvip) && !mWatchvip.equals("1")) {
                message = "您还不是我们的VIP会员，去充值？";
                flag = false;
            }
            // flag depends only on the remaining days, so watchDate "5" opens the monitor screen
            // even when watchvip is "0".
            if (UtilityBase.parseInt(mWatchDate) >= 1) {
                flag = true;
            }

            switch (v.getId()) {
                case R.id.monitorStateButton:
                    if (flag) {
                        intent = new Intent(getActivity(), MonitorActivity.class);
                        MainTabActivity.getInstance().startActivity(intent, true);

                    } else {
                        new MyDialog(getActivity()).setTitle("会员充值(安全定位仅VIP可查看)")
                                .setMessage(message)
                                .setNegativeButton(R.string.pay_cancle, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setPositiveButton(R.string.pay_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //跳转去充值
                                        Intent intent = new Intent(getActivity(), PayActivity.class);
                                        MainTabActivity.getInstance().startActivity(intent, true);
                                    }
                                })
                                .create(null)
                                .show();
                    }
                    break;

                case R.id.SecurityButton:
                    // Safe location needs watchvip "1" and at least one day left. With watchDate
                    // "5" and watchvip "0", the monitor button opens its screen while this one
                    // shows the dialog with the not-a-VIP message.
                    if (!TextUtils.isEmpty(mWatchvip) && mWatchvip.equals("1") && !TextUtils.isEmpty(mWatchDate) && UtilityBase.parseInt(mWatchDate) >= 1) {
                        //安全定位
                        intent = new Intent(getActivity(), SecurityPostionActivity.class);
                        MainTabActivity.getInstance().startActivity(intent, true);

                    } else {
                        //去充值
                        new MyDialog(getActivity()).setTitle("VIP会员充值")
                                .setMessage(message)
                                .setNegativeButton(R.string.pay_cancle, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                                .setPositiveButton(R.string.pay_ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //跳转去充值
                                        Intent intent = new Intent(getActivity(), PayActivity.class);
                                        // This extra is what sets this recharge intent apart from
                                        // the monitor dialog's, which sends none.
                                        intent.putExtra("vip", "vip");
                                        MainTabActivity.getInstance().startActivity(intent, true);
                                    }
                                })
                                .create(null)
                                .show();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void RequestComplete(Object object, Object data) {
        if (object.equals(REQUEST_DATA)) {
            JSONObject dataObject = null;
            JSONObject json = null;

            try {
                // data is cast to a String and must hold a JSON object with a "results" object. If
                // "results" is missing, get throws JSONException, the catch only logs it, and both
                // fields keep their previous values.
                dataObject = new JSONObject((String) data);
                json = (JSONObject) dataObject.get("results");
                mWatchDate = json.optString("watchDate");
                mWatchvip = json.optString("watchvip");

                if (!TextUtils.isEmpty(mWatchDate)) {
                    // Ten days or fewer shows a countdown; more shows the membership level. For
                    // example, "7" shows a 7-day countdown, and "30" with watchvip "1" shows the
                    // VIP text. An empty watchDate leaves the text as it was.
                    if (UtilityBase.parseInt(mWatchDate) <= 10) {   //小于等于10天
                        countDownTextView.setText("距离到期日还有" + mWatchDate + "天");
                    } else {
                        if (!TextUtils.isEmpty(mWatchvip) && mWatchvip.equals("1")) {
                            countDownTextView.setText("您是VIP会员");
                        } else {
                            countDownTextView.setText("您是普通会员");
                        }
                    }
                }

                // This runs after the branch above so that it wins. For example, "0" first gets a
                // 0-day countdown and then the expired text.
                if (!TextUtils.isEmpty(mWatchDate) && UtilityBase.parseInt(mWatchDate) < 1) {
                    countDownTextView.setText("您的会员已过期");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void RequestError(Object object, int errorCode, String msg) {
        if (object.equals(REQUEST_DATA)) {
            String msgStr = "";

            try {
                // The error text is read as JSON with a "msg" field. If msg is not JSON, the parse
                // throws, the catch only logs it, and no toast appears.
                JSONObject json = new JSONObject(msg);
                msgStr = json.optString("msg");

                UIHelper.showToast(getActivity(), msgStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
