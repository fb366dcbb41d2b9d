/*
 * Stand-in (stubs/) for an app store's statistics SDK that is not served by any registry: the
 * screens report resume and pause to it, and it records nothing.
 */
package com.gfan.sdk.statitistics;

import android.content.Context;

public class GFAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
