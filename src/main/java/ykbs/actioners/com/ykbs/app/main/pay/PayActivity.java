/*
 * Lets the user pick a membership tier (VIP at 300 or regular at 30) and a payment channel (WeChat
 * by default, or Alipay), then pays for it. The pay button posts an order request whose tag
 * decides how RequestComplete handles the server reply. A WeChat reply fills the shared PayReq and
 * hands it to the WeChat SDK, while an Alipay reply drives AliPay.Builder. A successful Alipay
 * callback posts a second request that records the chosen price for the child, and when that
 * request completes the screen closes. Tier and channel choices live in mIsVIp and mWeiXin, which
 * request reads when it builds each post.
 */
package ykbs.actioners.com.ykbs.app.main.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.core.AsyncRequest;
import com.core.lib.utils.main.LogUtilBase;
import com.core.lib.utils.main.UIHelper;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ykbs.actioners.R;
import ykbs.actioners.com.app.application.MyApplication;
import ykbs.actioners.com.app.config.AppConfig;
import ykbs.actioners.com.app.utils.Const;
import ykbs.actioners.com.app.utils.MD5;
import ykbs.actioners.com.app.utils.Setting;
import ykbs.actioners.com.app.utils.alipay.AliPay;
import ykbs.actioners.com.http.ApiClient;
import ykbs.actioners.com.ykbs.app.widget.CustomTopBarNew;

public class PayActivity extends BaseFragmentActivity implements
		CustomTopBarNew.OnTopbarNewLeftLayoutListener, AsyncRequest {

	private static final int MSG_DATA_SUCCESS = 10;
	private static final int MSG_DATA_FAIL = 11;

	private static final int MSG_DATA_MORE_SUCCESS = 32;
	private static final int MSG_DATA_MORE_FAIL = 33;
	// 请求数据的回调信息
	private static final String REQUEST_DATA = "request_data_pay";
	// 更新数据的回调信息
	private static final String REQUEST_DATA_FEEDBACK = "request_data_pay_back";

	/**
	 * Tag for the Alipay order request; RequestComplete and RequestError both branch on it.
	 */
	private static final String REQUEST_DATA_MORE = "request_data_more_pay";

	/**
	 * Built in the field initializer, so it exists before onCreate runs; sendPayReq registers the
	 * server-supplied app id on it right before each send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * A single PayReq created in onCreate; genPayReq overwrites its fields on every WeChat order.
	 */
	PayReq req;
	/**
	 * Text buffer that genPayReq and genAppSign append to; nothing in this class clears it.
	 */
	StringBuffer sb;

	/**
	 * Set in init and reset to null in onDestroy, so getInstance returns null before setup and
	 * after the activity is destroyed.
	 */
	private static PayActivity mInstance = null;

	private IWXAPI api;
	/** 默认使用微信支付 */
	private boolean mWeiXin = true;
	/** true:VIP; false:非VIP */
	private boolean mIsVIp = false;

	private String APP_ID_WEIXIN;
	/**
	 * Each click looks the four selector icons up again and swaps the checked and unchecked images
	 * for the tapped pair. Only the flags are read later by request; the icons are display only.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView nomImageView = (ImageView) findViewById(R.id.nomImageView);
			ImageView vipImageView = (ImageView) findViewById(R.id.vipImageView);
			ImageView weiXinSelectImageView = (ImageView) findViewById(R.id.weiXinSelectImageView);
			ImageView alipayImageView = (ImageView) findViewById(R.id.alipayImageView);
			switch (v.getId()) {
			case R.id.payButton:
				// 调用支付
				request(true);
				break;
			case R.id.nomLayout:
				// 非会员
				nomImageView.setImageResource(R.drawable.pay_setting_choose_ok);
				vipImageView
						.setImageResource(R.drawable.pay_setting_choose_not);
				mIsVIp = false;
				break;
			case R.id.vipLayout:
				// VIP会员
				mIsVIp = true;
				nomImageView
						.setImageResource(R.drawable.pay_setting_choose_not);
				vipImageView.setImageResource(R.drawable.pay_setting_choose_ok);
				break;
			case R.id.weiXinLayout:
				// 微信支付
				mWeiXin = true;
				weiXinSelectImageView
						.setImageResource(R.drawable.pay_setting_choose_ok);
				alipayImageView
						.setImageResource(R.drawable.pay_setting_choose_not);
				break;
			case R.id.alipayLayout:
				// 支付宝支付
				mWeiXin = false;
				weiXinSelectImageView
						.setImageResource(R.drawable.pay_setting_choose_not);
				alipayImageView
						.setImageResource(R.drawable.pay_setting_choose_ok);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_activity);
		// Both objects must exist before any server reply arrives, because genPayReq writes into
		// them without null checks.
		sb = new StringBuffer();
		req = new PayReq();
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mInstance = null;
	}

	@Override
	public void onBackPressed() {
		finish(true);
	}

	@Override
	public void onTopbarLeftLayoutSelected() {
		finish(true);
	}

	/**
	 * 初始化
	 */
	private void init() {
		mInstance = this;
		CustomTopBarNew topbar = (CustomTopBarNew) findViewById(R.id.topbar);
		topbar.setTopbarTitle("支付");
		topbar.setonTopbarNewLeftLayoutListener(this);

		Button button = (Button) findViewById(R.id.payButton);
		button.setOnClickListener(mOnClickListener);

		RelativeLayout nomLayout = (RelativeLayout) findViewById(R.id.nomLayout);
		RelativeLayout vipLayout = (RelativeLayout) findViewById(R.id.vipLayout);
		RelativeLayout weiXinLayout = (RelativeLayout) findViewById(R.id.weiXinLayout);
		RelativeLayout alipayLayout = (RelativeLayout) findViewById(R.id.alipayLayout);
		nomLayout.setOnClickListener(mOnClickListener);
		vipLayout.setOnClickListener(mOnClickListener);
		weiXinLayout.setOnClickListener(mOnClickListener);
		alipayLayout.setOnClickListener(mOnClickListener);

		// 改变文字的颜色
		String name = "VIP会员300元/年";
		String uname = "     (安全定位仅VIP会员可查看)";
		String str = name + uname;
		// The grey 10dip styling starts at name.length() and runs to the end, so with these
		// strings it covers indices 11 to 31, which is the spaces plus the bracketed note.
		SpannableStringBuilder sp = new SpannableStringBuilder(str);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
				name.length(), str.length(),
				android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(10, true), name.length(), str.length(),
				android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小 true表示前面的字体大小单位为dip
		TextView vipTextView = (TextView) findViewById(R.id.vipTextView);
		vipTextView.setText(sp);

		// Arriving with the extra "vip" locks the tier: the regular row, the VIP check icon and
		// the divider are hidden and mIsVIp is forced true, so request always sends price 300.
		// isEmpty runs first so that a missing extra never reaches equals.
		String vip = getIntent().getStringExtra("vip");
		if (!TextUtils.isEmpty(vip) && vip.equals("vip")) {
			// 由Vip页面跳转至此
			nomLayout.setVisibility(View.GONE);
			mIsVIp = true;
			ImageView vipImageView = (ImageView) findViewById(R.id.vipImageView);
			vipImageView.setVisibility(View.GONE);

			View fenGeView = (View) findViewById(R.id.fenGeView);
			fenGeView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取当前对象
	 */
	public static PayActivity getInstance() {
		return mInstance;
	}

	/**
	 * 微信支付，获取orderInfo通过生成一个PayReq 设置好所需的属性
	 */
	private void genPayReq(String appid, String noncestr, String packageName,
			String partnerid, String prepayid, String timestamp, String sign) {
		// Every field comes from the server's wxpay object. genPayReq copies them onto the shared
		// req, attaches the server's sign unchanged and then sends the request through sendPayReq.
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = packageName;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;

		// This list is only logged below; the signature placed on req is the server's sign, not
		// one computed here.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		// 签名由服务端返回
		req.sign = sign;
		sb.append("sign\n" + req.sign + "\n\n");

		Log.e("orion", "----" + signParams.toString());

		sendPayReq(appid);
	}

	/**
	 * 微信支付，将参数拼接为字符串并生成MD5签名
	 * 
	 * @param params
	 *            微信支付需要传递的信息
	 * @return 签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Joins the pairs in list order as name=value&, then adds "key=" followed by the appended
		// text. For example, [appid=a, noncestr=n] becomes "appid=a&noncestr=n&key=" plus that
		// text before hashing. The local sb shadows the field, so this.sb is used to write to the
		// debug buffer.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("");

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes());
		Log.e("orion", "----" + appSign);
		return appSign;
	}

	/**
	 * 调用支付
	 */
	private void sendPayReq(String appid) {
		// The app id is registered on every send, because it arrives with each order response
		// rather than being fixed in this class.
		msgApi.registerApp(appid);
		msgApi.sendReq(req);
	}

	/**
	 * 请求网络
	 */
	public void request(boolean flag) {
		// flag true places an order and flag false records the membership price. For example,
		// Alipay with the regular tier sends tag REQUEST_DATA_MORE, rechargeType "alipay", price
		// "30" and childId. Both modes take the price from mIsVIp.
		String classUrl = "";
		String requestTag = "";
		Map<String, Object> upLoadParamMap = new HashMap<String, Object>();

		if (flag) {
			if (mWeiXin == true) {
				requestTag = REQUEST_DATA;
				upLoadParamMap.put("rechargeType", "1");
				classUrl = Setting.getSecurityPayUrl();
			} else {
				requestTag = REQUEST_DATA_MORE;
				upLoadParamMap.put("rechargeType", "alipay");
				classUrl = Setting.getSecurityPayUrl();
			}
			if (mIsVIp) {
				// VIP
				upLoadParamMap.put("price", "300");
			} else {
				// 非VIP
				upLoadParamMap.put("price", "30");
			}
		} else {
			// The update mode also sends the logged-in user's classId and posts to a different URL
			// under the feedback tag.
			upLoadParamMap.put("classId", MyApplication.getInstance()
					.getLoginInfo().classId);
			requestTag = REQUEST_DATA_FEEDBACK;
			classUrl = Setting.getUpdateChildPriceUrl();
			if (mIsVIp) {
				// VIP
				upLoadParamMap.put("price", "300");
			} else {
				// 非VIP
				upLoadParamMap.put("price", "30");
			}
		}
		// childId is added in both modes, so a login must already be present or
		// getLoginInfo().childId fails.
		upLoadParamMap.put("childId", MyApplication.getInstance()
				.getLoginInfo().childId);
		// 正在请求网络，显示操作框
		showProgressDialog();
		// Every tag's branch in RequestComplete and RequestError hides the progress dialog shown
		// above.
		ApiClient.http_post_main(classUrl, upLoadParamMap, null, this,
				requestTag, false, false, true);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets later getIntent calls see the new extras. The vip extra,
		// however, is read only in init, which runs from onCreate.
		setIntent(intent);
	}

	@Override
	public void RequestComplete(Object flag, Object response) {
		// The tag passed to http_post_main comes back as flag, so each branch here handles exactly
		// one kind of request.
		if (flag.equals(REQUEST_DATA)) {
			// 加载数据成功
			hideProgressDialog();
			if (response != null) {
				try {
					// A reply without results or wxpay makes get throw JSONException. The catch
					// only prints the error, and since the dialog is already hidden, no payment
					// starts and no message is shown.
					JSONObject jsonObject = (JSONObject) new JSONObject(
							(String) response).get("results");
					JSONObject wXPaJsonObject = (JSONObject) jsonObject
							.get("wxpay");
					if (wXPaJsonObject != null) {
						// optString yields an empty string for any missing key, so absent fields
						// reach the SDK as empty values rather than causing an error.
						String appid = wXPaJsonObject.optString("appid");
						String noncestr = wXPaJsonObject.optString("noncestr");
						String packageName = wXPaJsonObject
								.optString("package");
						String partnerid = wXPaJsonObject.optString("partnerid");
						String prepayid = wXPaJsonObject.optString("prepayid");
						String timestamp = wXPaJsonObject.optString("timestamp");
						String sign = wXPaJsonObject.optString("sign");
						// 保存支付APPId
						AppConfig.setConfig(PayActivity.this,
								Const.CONFIG_APP_PAY_APPID_WEIXIN, appid);
						// 微信支付
						genPayReq(appid, noncestr, packageName, partnerid,
								prepayid, timestamp, sign);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (flag.equals(REQUEST_DATA_MORE)) {
			// 加载数据成功
			hideProgressDialog();
			if (response != null) {
				try {
					JSONObject jsonObject = (JSONObject) new JSONObject(
							(String) response).get("results");
					JSONObject aliPaJsonObjectr = (JSONObject) jsonObject
							.get("alipay");
					if (aliPaJsonObjectr != null) {
						String partner = aliPaJsonObjectr.optString("partner");
						String seller_id = aliPaJsonObjectr
								.optString("seller_id");
						String out_trade_no = aliPaJsonObjectr
								.optString("out_trade_no");
						String subject = aliPaJsonObjectr.optString("subject");
						String body = aliPaJsonObjectr.optString("body");
						String total_fee = aliPaJsonObjectr
								.optString("total_fee");
						String notify_url = aliPaJsonObjectr
								.optString("notify_url");
						String service = aliPaJsonObjectr.optString("service");
						String payment_type = aliPaJsonObjectr
								.optString("payment_type");
						String _input_charset = aliPaJsonObjectr
								.optString("_input_charset");
						String it_b_pay = aliPaJsonObjectr
								.optString("it_b_pay");
						String sign = aliPaJsonObjectr.optString("sign");
						String sign_type = aliPaJsonObjectr
								.optString("sign_type");

						// The builder receives the seller, partner, signature, notify URL, title,
						// body, order number, timeout and price exactly as the server returned
						// them.
						AliPay.Builder builder = new AliPay.Builder(this);
						builder.setSELLER(seller_id).setPARTNER(partner).setSign(sign).setNotifyURL(notify_url).setOrderTitle(subject).setSubTitle(body).setOut_trade_no(out_trade_no).setIt_b_pay(it_b_pay).setPrice(total_fee).setPayCallBackListener(new AliPay.Builder.PayCallBackListener(){

							@Override
							public void onPayCallBack(int flag,String resultStatus,
									String memo) {
								// resultStatus 为“9000”则代表支付成功
								if (TextUtils.equals(resultStatus, "9000")) {
									// 由阿里支付回调
									 Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
									// Only a successful payment triggers the price update; its
									// completion then closes the screen in the feedback branch.
									request(false);
								} else {
									Toast.makeText(PayActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
								}
								LogUtilBase.LogD("TAG", "交易反馈信息====>" + resultStatus+ "---"+memo);
							}});
						builder.pay();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (flag.equals(REQUEST_DATA_FEEDBACK)) {
			// 会员状态更新成功
			hideProgressDialog();
			LogUtilBase.LogD("TAG", "更新会员状态成功");
			// Closing the screen here ends the Alipay flow; the update tag is never sent on the
			// WeChat path in this class.
			finish(true);
		}
	}

	@Override
	public void RequestError(Object flag, int errorCode, String errorInfo) {
		if (flag.equals(REQUEST_DATA)) {
			// 获取微信支付信息失败
			hideProgressDialog();
			UIHelper.showToast(PayActivity.this, "获取支付信息失败");
		} else if (flag.equals(REQUEST_DATA_MORE)) {
			// 获取支付宝支付信息失败
			hideProgressDialog();
			UIHelper.showToast(PayActivity.this, "获取支付信息失败");
		} else if (flag.equals(REQUEST_DATA_FEEDBACK)) {
			// 会员状态更新失败
			hideProgressDialog();
			// A failed price update is only logged, so the activity stays open without a toast
			// even though the payment already went through.
			LogUtilBase.LogD("TAG", "更新会员状态成功失败"+errorInfo);
		}
	}
}
