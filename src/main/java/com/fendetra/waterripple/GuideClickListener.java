/*
 * Click handler that hides MainActivity's guide overlay, reading the activity's guideLayout field
 * when the tap happens.
 */
package com.fendetra.waterripple;

import android.view.View;

/**
 * A tap on the guide overlay hides it.
 */
class GuideClickListener implements View.OnClickListener {
	final MainActivity activity;

	GuideClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.guideLayout.setVisibility(View.GONE);
	}
}
