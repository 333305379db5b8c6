/*
 * Same as HomeBackListener: a tap finishes HomeWallActivity, and only the type differs.
 */
package com.fendetra.waterripple;

/**
 * The back icon on the installed wallpapers screen: closes it.
 */
class HomeBackIconListener extends HomeBackListener {

	HomeBackIconListener(HomeWallActivity activity) {
		super(activity);
	}
}
