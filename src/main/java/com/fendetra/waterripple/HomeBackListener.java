/*
 * Finishes HomeWallActivity on any tap, which removes it from the task. HomeBackIconListener
 * inherits this unchanged.
 */
package com.fendetra.waterripple;

import android.view.View;

/**
 * Back on the installed wallpapers screen: closes it.
 */
class HomeBackListener implements View.OnClickListener {
	final HomeWallActivity activity;

	HomeBackListener(HomeWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
