/*
 * Finishes WallPreview on any tap. PreviewBackIconClickListener inherits this unchanged.
 */
package com.fendetra.waterripple;

import android.view.View;

/**
 * Back on the preview: closes it.
 */
class PreviewBackClickListener implements View.OnClickListener {
	final WallPreview activity;

	PreviewBackClickListener(WallPreview activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
