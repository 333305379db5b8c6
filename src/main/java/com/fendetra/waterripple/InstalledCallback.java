/*
 * Install listener for MainActivity. Only state 1, a package added, reaches onPackageAdded, and
 * every other state is ignored.
 */
package com.fendetra.waterripple;

import com.fendetra.waterripple.receiver.InstallListener;

/**
 * Marks the main grid's tile of a newly installed package.
 */
class InstalledCallback implements InstallListener {
	final MainActivity activity;

	InstalledCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPackageStateChanged(int state, String pkg) {
		if (state == 1) {
			activity.onPackageAdded(pkg);
		}
	}
}
