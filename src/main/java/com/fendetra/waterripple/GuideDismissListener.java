/*
 * Adds nothing to GuideClickListener: a tap hides the overlay in the same way.
 */
package com.fendetra.waterripple;

/**
 * The listener MainActivity sets last on the guide overlay: a tap hides it.
 */
class GuideDismissListener extends GuideClickListener {

	GuideDismissListener(MainActivity activity) {
		super(activity);
	}
}
