package com.lllfy.newad.core;

import android.app.Activity;
import android.content.Context;

/**
 * Stands in for the outside ad service's manager. It shows nothing and calls no network: it keeps
 * what the app hands it in static fields. Ads are on unless the JVM property "newad.enabled" is
 * "false".
 */
public class AdManager {
	public static String activityName;
	public static String initArg;
	public static String serviceName;
	public static long usageSeconds;
	public static int interstitialCount;
	public static Activity lastInterstitial;

	public static boolean isEnabled(Context context) {
		return !"false".equals(System.getProperty("newad.enabled"));
	}

	public static void init(Context context, String activityName, String initArg,
			String serviceName) {
		AdManager.activityName = activityName;
		AdManager.initArg = initArg;
		AdManager.serviceName = serviceName;
	}

	// The last usage time reported, in seconds.
	public static void reportUsageTime(Context context, long seconds) {
		usageSeconds = seconds;
	}

	// Records the interstitial instead of showing one.
	public static void showInterstitial(Activity activity) {
		interstitialCount++;
		lastInterstitial = activity;
	}
}
