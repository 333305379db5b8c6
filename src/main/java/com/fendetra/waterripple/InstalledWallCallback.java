/*
 * Install listener for HomeWallActivity. An install adds that package's wallpapers and then
 * refreshes the grid's adapter here. A removal goes to removePackage, which gets no refresh call
 * from this class. Other states are ignored.
 */
package com.fendetra.waterripple;

import android.widget.BaseAdapter;
import android.widget.GridView;

import com.fendetra.waterripple.receiver.InstallListener;

/**
 * Keeps the installed wallpapers grid in step with package installs (1) and removals (0).
 */
class InstalledWallCallback implements InstallListener {
	final HomeWallActivity activity;

	InstalledWallCallback(HomeWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPackageStateChanged(int state, String pkg) {
		if (state == 1) {
			activity.addWallpapersOf(pkg);
			((BaseAdapter) ((GridView) activity.findViewById(R.id.homePage)).getAdapter())
					.notifyDataSetChanged();
		} else if (state == 0) {
			activity.removePackage(pkg);
		}
	}
}
