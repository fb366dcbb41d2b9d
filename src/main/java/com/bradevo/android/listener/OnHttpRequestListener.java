/*
 * Signals that an HTTP response has been handled; the hook is empty unless overridden.
 */
package com.bradevo.android.listener;

public abstract class OnHttpRequestListener {

	public void onFinishHttpRespone() {
	}
}
