/*
 * Behaves exactly as HomeWallClickListener and only gives the icon its own listener type.
 */
package com.fendetra.waterripple;

/**
 * The installed wallpapers icon: opens that screen.
 */
class HomeWallIconClickListener extends HomeWallClickListener {

	HomeWallIconClickListener(PushActivity activity) {
		super(activity);
	}
}
