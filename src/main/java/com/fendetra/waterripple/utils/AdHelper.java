/*
 * A thin gate in front of the ad library's interstitial call.
 */
package com.fendetra.waterripple.utils;

import android.app.Activity;

import com.lllfy.newad.core.AdManager;

public class AdHelper {

	// Shows an interstitial ad while ads are on.
	public static void show(Activity activity) {
		if (AdManager.isEnabled(activity))
			AdManager.showInterstitial(activity);
	}
}
