/*
 * Starts MainActivity and only then finishes IndexActivity, so the splash leaves the back stack
 * once the main grid is on its way.
 */
package com.fendetra.waterripple;

import android.content.Intent;

/**
 * Ends the splash: opens the main grid and closes IndexActivity.
 */
class SplashTimer implements Runnable {
	final IndexActivity activity;

	SplashTimer(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
