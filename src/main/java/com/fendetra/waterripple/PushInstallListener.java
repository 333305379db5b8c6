/*
 * Install listener for PushActivity. Only an added package (state 1) is starred, by markStarred;
 * removals and other states change nothing.
 */
package com.fendetra.waterripple;

import com.fendetra.waterripple.receiver.InstallListener;

/**
 * Stars the push grid's tile of a newly installed package.
 */
class PushInstallListener implements InstallListener {
	final PushActivity activity;

	PushInstallListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPackageStateChanged(int state, String pkg) {
		if (state == 1) {
			activity.markStarred(pkg);
		}
	}
}
