/*
 * Builds a launcher broadcast that installs a shortcut to an activity class.
 */
package com.fendetra.waterripple.utils;

import android.app.Activity;
import android.content.Intent;

public class ShortcutUtils {

	// Asks the launcher for a home screen shortcut that opens cls.
	public static void createShortcut(Activity activity, Class cls, String name, int iconRes) {
		Intent target = new Intent(activity, cls);
		// ACTION_MAIN makes the shortcut start cls as an app entry point.
		target.setAction(Intent.ACTION_MAIN);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconRes));
		activity.sendBroadcast(shortcut);
	}
}
