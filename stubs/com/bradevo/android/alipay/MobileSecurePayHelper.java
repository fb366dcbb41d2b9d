/*
 * Stand-in (stubs/) for the client of Alipay's secure payment service on the phone, a billing
 * service that can't be had here. The service counts as installed.
 */
package com.bradevo.android.alipay;

import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
