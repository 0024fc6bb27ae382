// Stand-in for the Alipay SDK's PayTask (billing: no Alipay; answers unpaid "6001" unless a test's own setPaid(true), then "9000").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid;

	// Only tests call this.
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
