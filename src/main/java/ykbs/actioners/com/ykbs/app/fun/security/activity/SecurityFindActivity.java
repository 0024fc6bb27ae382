/*
 * Shows a screen whose button asks the server to make the paired watch signal its location, and
 * reports in a toast whether the request succeeded.
 */
package ykbs.actioners.com.ykbs.app.fun.security.activity;

import android.os.Bundle;
import android.view.View;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.UIHelper;

import java.util.HashMap;
import java.util.Map;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class SecurityFindActivity extends BaseFragmentActivity implements CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {

    /**
     * Tag that RequestComplete and RequestError match to recognise this command's reply.
     */
    private static final String REQUEST_DATA = "request_data_find";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_find_activity);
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
        topbar.setTopbarTitle("找设备");
        topbar.setonTopbarNewLeftLayoutListener(this);
    }

    /**
     * The (View) parameter gives it the signature an android:onClick layout attribute requires. It
     * sends watchId and token from the stored login info.
     */
    public void findwatch(View view) {
        String url = Setting.getSendFindWatchUrl();
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("watchId", MyApplication.getInstance().getLoginInfo().watchCode);
        params.put("token", MyApplication.getInstance().getLoginInfo().token);
        ApiClient.http_post_main(url, params, null, this, REQUEST_DATA, false, false, true);
    }


    @Override
    public void RequestComplete(Object object, Object data) {
        // Success is shown as soon as the request completes; the response body is not read.
        if (object.equals(REQUEST_DATA)) {
            UIHelper.showToast(this, "发送指令成功");
        }
    }

    @Override
    public void RequestError(Object object, int code, String msg) {
        // The error code and message are dropped; the toast text is always the same.
        if (object.equals(REQUEST_DATA)) {
            UIHelper.showToast(this, "发送指令失败，请稍后再试");
        }
    }
}
