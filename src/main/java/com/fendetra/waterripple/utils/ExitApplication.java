/*
 * A lazily made singleton that holds a list of activities added by callers.
 */
package com.fendetra.waterripple.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's open activities.
 */
public class ExitApplication {
	private static ExitApplication instance;
	private final List<Activity> activities = new LinkedList<Activity>();

	/**
	 * Synchronized so that two first calls on different threads still share one instance.
	 */
	public static synchronized ExitApplication getInstance() {
		if (instance == null)
			instance = new ExitApplication();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
