/*
 * Forwards the guide's Next tap to SetWallpaperGuidence.openWallpaperChooser and leaves that
 * activity open. Unlike the don't-show-again button, it saves no preference.
 */
package com.fendetra.waterripple;

import android.view.View;

/**
 * "Next" on the set-wallpaper guide: opens the live wallpaper chooser.
 */
class GuideNextClickListener implements View.OnClickListener {
	final SetWallpaperGuidence activity;

	GuideNextClickListener(SetWallpaperGuidence activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openWallpaperChooser();
	}
}
