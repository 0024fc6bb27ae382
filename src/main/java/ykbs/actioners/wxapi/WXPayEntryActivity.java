/*
 * Receives payment results from the WeChat SDK. `onCreate` and `onNewIntent` pass the intent to
 * `IWXAPI.handleIntent`, which calls `onResp`. A pay response shows a toast and, on success, makes
 * the open PayActivity call `request(false)`. The screen finishes after every response.
 */
package ykbs.actioners.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.core.lib.utils.main.UIHelper;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import ykbs.actioners.com.ykbs.app.main.pay.PayActivity;

/**
 * WeChat starts this screen with the result of a payment; on success the open PayActivity updates the membership.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, null);
		// If the SDK does not recognise the intent, the screen closes at once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so a later `getIntent` returns the newest result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			PayActivity pay = PayActivity.getInstance();
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				UIHelper.showToast(this, "支付成功");
				// There may be no PayActivity instance, for example when the payment screen is
				// gone; the success toast still appears.
				if (pay != null) {
					pay.request(false);
				}
			} else {
				UIHelper.showToast(this, "支付失败");
			}
		}
		// Finishes for every response type, not only payments.
		finish();
	}
}
