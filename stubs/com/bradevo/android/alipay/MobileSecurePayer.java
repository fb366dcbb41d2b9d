/*
 * Stand-in (stubs/) for the client of Alipay's secure payment service on the phone, a billing
 * service that can't be had here. pay() answers through the handler as the service would, and the
 * answer is unpaid (resultStatus 6001). Only a test's own call to answerPaid makes it answer paid:
 * resultStatus 9000 with the order string echoed, its total_fee replaced when the test gives one.
 */
package com.bradevo.android.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {

	private static boolean paid = false;

	private static String paidFee = null;

	/**
	 * For tests only: answer paid from now on (paid true), echoing totalFee instead of the order's
	 * when it is not null.
	 */
	public static void answerPaid(boolean paid, String totalFee) {
		MobileSecurePayer.paid = paid;
		MobileSecurePayer.paidFee = totalFee;
	}

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		String result = orderInfo;
		if (paid && paidFee != null) {
			result = result.replaceFirst("&total_fee=\"[^\"]*\"", "&total_fee=\"" + paidFee + "\"");
		}
		String status = paid ? "9000" : "6001";
		String memo = paid ? "" : "用户中途取消";
		callback.sendMessage(callback.obtainMessage(what,
				"resultStatus={" + status + "};memo={" + memo + "};result={" + result + "&success=\"" + paid + "\"}"));
		return true;
	}
}
