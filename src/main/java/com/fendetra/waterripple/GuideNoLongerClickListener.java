/*
 * Writes guide_no_longer into the setinfo preferences, then finishes the guide activity. commit
 * writes synchronously, so the flag is stored before finish is called and the next set-wallpaper
 * tap can read it.
 */
package com.fendetra.waterripple;

import android.content.Context;
import android.view.View;

/**
 * "Don't show again": saves the choice that IntentUtils.setLiveWallpaper reads, then closes the
 * guide.
 */
class GuideNoLongerClickListener implements View.OnClickListener {
	final SetWallpaperGuidence activity;

	GuideNoLongerClickListener(SetWallpaperGuidence activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// activity.prefs is never assigned, so the prefs come from the activity itself.
		activity.getSharedPreferences("setinfo", Context.MODE_PRIVATE).edit().putBoolean("guide_no_longer", true)
				.commit();
		activity.finish();
	}
}
