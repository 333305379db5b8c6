/*
 * Checks every 100 ms on uiHandler until TileAdapter.onLayoutChange has stored a tile size in
 * AppConfig, then calls layoutGuide once and stops reposting.
 */
package com.fendetra.waterripple;

import com.fendetra.waterripple.utils.AppConfig;

/**
 * Lays the first-launch guide out over the first tile once a tile has been measured, else tries
 * again shortly.
 */
class GuideRunnable implements Runnable {
	final MainActivity activity;

	GuideRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (AppConfig.itemWidth > 0 && AppConfig.itemHeight > 0) {
			activity.layoutGuide();
		} else {
			activity.uiHandler.postDelayed(this, 100);
		}
	}
}
