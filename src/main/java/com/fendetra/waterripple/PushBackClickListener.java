/*
 * Finishes PushActivity on any tap. PushBackIconClickListener inherits the same onClick.
 */
package com.fendetra.waterripple;

import android.view.View;

/**
 * Back on the push screen: closes it.
 */
class PushBackClickListener implements View.OnClickListener {
	final PushActivity activity;

	PushBackClickListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
