// Stand-in for the WeChat SDK's WXAPIFactory (billing: no WeChat app; every payment comes back unpaid unless a test's own setPaid(true)).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_ERR = "_wxapi_baseresp_errcode", EXTRA_PREPAY = "_wxapi_payresp_prepayid";
	private static boolean paid;

	// Only tests call this.
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			// As WeChat does after a payment, starts <package>.wxapi.WXPayEntryActivity with the result:
			// cancelled (-2) unless a test set it paid (0).
			@Override
			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					Intent i = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity")
							.putExtra(EXTRA_ERR, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL)
							.putExtra(EXTRA_PREPAY, ((PayReq) req).prepayId)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR)) return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_COMM);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
