/*
 * Shows the list of security messages for the logged-in user's watch. Startup sends one request
 * keyed by the watch code. The network callbacks never touch views; they only post a message to
 * mHandler, whose handleMessage updates the list, the no-data layout and toasts on the UI thread.
 * A parsed reply fills the list, an empty one shows the no-data layout, and a failure hides the
 * progress dialog and toasts the server's "msg" when one can be read.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.fun.security.adapter.AdapterSecurityMsg;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityMsgDatasList;
import ykbs.actioners.com.ykbs.app.fun.security.bean.BeanSecurityMsgList;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class SecurityMsgActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {

    /**
     * Tag passed to ApiClient and handed back as the first callback argument, so each callback can
     * tell this request's reply apart.
     */
    private static final String REQUEST_DATA = "request_data_msg";
    /**
     * Handler codes that carry the result from the network callbacks to handleMessage.
     */
    private static final int MSG_DATA_SUCCESS = 16;
    private static final int MSG_DATA_FAIL = 17;

    private ListView mDataListView = null;
    private AdapterSecurityMsg mDataAdapter = null;
    private ArrayList<BeanSecurityMsgDatasList> mDataArrayList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_msg_activity);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish(true);
    }

    @Override
    public void onTopbarLeftLayoutSelected() {
        finish(true);
    }

    private void init() {
        CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
        topbar.setTopbarTitle("信息中心");
        topbar.setonTopbarNewLeftLayoutListener(this);
        mDataListView = (ListView) findViewById(R.id.dataListView);
        // The list must exist before request() runs, because the success branch of the handler
        // clears and refills it.
        mDataArrayList = new ArrayList<BeanSecurityMsgDatasList>();
        request();
    }

    /***
     * watchId 手表id
     */
    private void request() {
        final String url = Setting.getSecurityFindReportInfoUrl();
        Map<String, Object> map = new HashMap<String, Object>();
        // The watch is identified by the watchCode held in the application's login info.
        map.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
        showProgressDialog();
        ApiClient.http_post(url, map, null, this, REQUEST_DATA, false, false, true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button1:
                    LogUtilBase.LogD("TAG", "JFKSDAJFKJDSAKL");
                    break;
            }
        }
    };

    @Override
    public void RequestComplete(Object object, Object data) {

        // The object argument is the tag given to ApiClient.http_post, so replies to other tags
        // are ignored.
        if (object.equals(REQUEST_DATA)) {
            // A body that parses to null posts the failure, with no text to show.
            BeanSecurityMsgList been = BeanSecurityMsgList.parseBody((String) data);
            if (been != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DATA_SUCCESS;
                msg.obj = been;
                mHandler.sendMessage(msg);
            } else {
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_DATA_FAIL;
                msg.obj = "";
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void RequestError(Object object, int code, String msgStr) {
        if (object.equals(REQUEST_DATA)) {
            Message msg = mHandler.obtainMessage();
            msg.what = MSG_DATA_FAIL;
            msg.obj = msgStr;
            mHandler.sendMessage(msg);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_SUCCESS:
                    hideProgressDialog();
                    // The list is cleared before refilling, so a repeated success does not pile up
                    // old entries.
                    mDataArrayList.clear();
                    BeanSecurityMsgList data = (BeanSecurityMsgList) msg.obj;
                    // Each level is checked because any of them may be missing from the parsed
                    // body; a missing level or an empty deviceInfo list counts as no data.
                    if (data != null && data.results != null && data.results.deviceInfo != null && data.results.deviceInfo.size() > 0) {
                        mDataArrayList.addAll(data.results.deviceInfo);
                    } else {
                        // The no-data layout is only ever set visible here; nothing in this class
                        // hides it again.
                        LinearLayout nodata = (LinearLayout)findViewById(R.id.noDataLayout);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // A new adapter is set even when the list is empty, so the ListView always
                    // shows the current contents.
                    mDataAdapter = new AdapterSecurityMsg(SecurityMsgActivity.this, mDataArrayList);
                    mDataListView.setAdapter(mDataAdapter);
                    break;
                case MSG_DATA_FAIL:
                    hideProgressDialog();
                    try {
                        // The failure text is read as a JSON object's "msg" field; text that is
                        // not a JSON object, such as the empty string from RequestComplete, throws
                        // here and is only logged, so no toast appears.
                        String msgStr = new JSONObject((String) msg.obj).optString("msg");
                        if (!TextUtils.isEmpty(msgStr)) {
                            UIHelper.showToast(SecurityMsgActivity.this, msgStr);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
