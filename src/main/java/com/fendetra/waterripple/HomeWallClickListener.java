/*
 * Starts HomeWallActivity from the push screen through IntentUtils.startActivity. PushActivity is
 * not finished.
 */
package com.fendetra.waterripple;

import android.view.View;

import com.fendetra.waterripple.utils.IntentUtils;

/**
 * Opens the installed wallpapers screen.
 */
class HomeWallClickListener implements View.OnClickListener {
	final PushActivity activity;

	HomeWallClickListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		IntentUtils.startActivity(activity, HomeWallActivity.class);
	}
}
