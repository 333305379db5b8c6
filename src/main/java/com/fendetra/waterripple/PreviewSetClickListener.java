/*
 * Hands WallPreview to IntentUtils.setLiveWallpaper, which picks the guide or the chooser from the
 * guide_no_longer flag that GuideNoLongerClickListener saves.
 */
package com.fendetra.waterripple;

import android.view.View;

import com.fendetra.waterripple.utils.IntentUtils;

/**
 * "Set wallpaper" on the preview: the guide, or the chooser once the guide is turned off.
 */
class PreviewSetClickListener implements View.OnClickListener {
	final WallPreview activity;

	PreviewSetClickListener(WallPreview activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		IntentUtils.setLiveWallpaper(activity);
	}
}
