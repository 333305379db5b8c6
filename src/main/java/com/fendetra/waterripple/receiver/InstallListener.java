/*
 * Callback for package install and removal broadcasts, one call for each.
 */
package com.fendetra.waterripple.receiver;

/**
 * Gets 1 when a package is installed and 0 when one is removed, with the package name.
 */
public interface InstallListener {

	void onPackageStateChanged(int state, String pkg);
}
