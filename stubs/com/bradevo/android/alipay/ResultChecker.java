/*
 * Stand-in (stubs/) for the result checker of Alipay's secure payment client, a billing service
 * that can't be had here. Alipay's public key is not in the project, so the stand-in's own answers
 * count as verified; it decides nothing about payment (MobileSecurePayer answers unpaid).
 */
package com.bradevo.android.alipay;

public class ResultChecker {

	public static final int RESULT_CHECK_SIGN_FAILED = 1;

	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	public int checkSign() {
		return content.contains("resultStatus={") ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
	}
}
