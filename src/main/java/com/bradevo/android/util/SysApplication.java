/*
 * Lazily created process-wide singleton that keeps every activity passed to addActivity and
 * finishes them, in the order added, on exit.
 */
package com.bradevo.android.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记下打开的界面，退出时逐个关闭
 */
public class SysApplication {

	private static SysApplication instance;
	private List<Activity> activities = new LinkedList<Activity>();

	private SysApplication() {
	}

	/**
	 * Synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
	}
}
