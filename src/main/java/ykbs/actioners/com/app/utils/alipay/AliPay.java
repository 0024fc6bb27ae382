/*
 * Builds the order string for the Alipay SDK from values set through a chained Builder, then sends
 * the payment and returns its outcome. The order fields and the server-supplied sign are held on
 * the Builder until pay() runs. pay() blocks in PayTask on a new thread, pulls resultStatus and
 * memo out of the SDK's reply with getValue, and posts them to the listener on the main thread.
 * The setters can be called in any order, but they must all be called before pay().
 */
package ykbs.actioners.com.app.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Alipay payment: the order fields and the server's sign go into the SDK's order string, PayTask
 * runs on a worker thread and the result ("9000" = paid) comes back on the main thread.
 */
public class AliPay {
	/** first argument of onPayCallBack */
	public static final int SDK_PAY_FLAG = 1;

	/**
	 * Each setter returns the same Builder so calls can be chained. Any field that is left unset
	 * keeps its default, which goes into the order string as it is.
	 */
	public static class Builder {
		private final Activity mActivity;
		private String mSeller = "";
		private String mPartner = "";
		private String mSign = "";
		private String mNotifyURL = "";
		private String mOrderTitle = "";
		private String mSubTitle = "";
		private String mOutTradeNo = "";
		private String mItBPay = "30m";
		private String mPrice = "";
		/**
		 * This may stay null; the payment still runs, but its result is dropped on the main
		 * thread.
		 */
		private PayCallBackListener mListener;

		public interface PayCallBackListener {
			void onPayCallBack(int flag, String resultStatus, String memo);
		}

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder setSELLER(String seller) {
			mSeller = seller;
			return this;
		}

		public Builder setPARTNER(String partner) {
			mPartner = partner;
			return this;
		}

		public Builder setSign(String sign) {
			mSign = sign;
			return this;
		}

		public Builder setNotifyURL(String notifyURL) {
			mNotifyURL = notifyURL;
			return this;
		}

		public Builder setOrderTitle(String orderTitle) {
			mOrderTitle = orderTitle;
			return this;
		}

		public Builder setSubTitle(String subTitle) {
			mSubTitle = subTitle;
			return this;
		}

		public Builder setOut_trade_no(String outTradeNo) {
			mOutTradeNo = outTradeNo;
			return this;
		}

		public Builder setIt_b_pay(String itBPay) {
			mItBPay = itBPay;
			return this;
		}

		public Builder setPrice(String price) {
			mPrice = price;
			return this;
		}

		public Builder setPayCallBackListener(PayCallBackListener listener) {
			mListener = listener;
			return this;
		}

		/** The order string the SDK takes: the order fields, then the URL-encoded sign. */
		String getPayInfo() throws UnsupportedEncodingException {
			// Each value goes in as key="value", with pairs joined by &. Only the sign is
			// URL-encoded; the other fields are placed as they were set.
			return "partner=\"" + mPartner + "\"&seller_id=\"" + mSeller + "\"&out_trade_no=\"" + mOutTradeNo
					+ "\"&subject=\"" + mOrderTitle + "\"&body=\"" + mSubTitle + "\"&total_fee=\"" + mPrice
					+ "\"&notify_url=\"" + mNotifyURL + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
					+ "&_input_charset=\"utf-8\"&it_b_pay=\"" + mItBPay + "\"&return_url=\"m.alipay.com\""
					+ "&sign=\"" + URLEncoder.encode(mSign, "UTF-8") + "\"&sign_type=\"RSA\"";
		}

		public void pay() {
			// The handler is bound to the main looper, not the caller's thread, so the listener
			// runs on the UI thread whichever thread called pay().
			final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = "";
					try {
						// PayTask.pay blocks until the Alipay flow finishes, which is why it runs
						// on this worker thread rather than on the main thread.
						result = new PayTask(mActivity).pay(getPayInfo(), true);
					} catch (Exception e) {
						// On any exception, result stays "". Both parsed values then come out "",
						// and the listener is still called.
						e.printStackTrace();
					}
					final String resultStatus = getValue(result, "resultStatus");
					final String memo = getValue(result, "memo");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (mListener != null) {
								mListener.onPayCallBack(SDK_PAY_FLAG, resultStatus, memo);
							}
						}
					});
				}
			}).start();
		}

		/** value of key={value} in the SDK's result string */
		private static String getValue(String result, String key) {
			// For example, with result "resultStatus={9000};memo={}" and key "resultStatus", the
			// prefix is found at index 0. start becomes 14, the next "}" ends the value, and
			// "9000" is returned.
			String prefix = key + "={";
			int start = result == null ? -1 : result.indexOf(prefix);
			if (start < 0) {
				return "";
			}
			start += prefix.length();
			// The search starts after the prefix, so braces earlier in the string are skipped. A
			// missing closing brace gives "".
			int end = result.indexOf("}", start);
			return end < 0 ? "" : result.substring(start, end);
		}
	}
}
