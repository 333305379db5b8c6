/*
 * Starts the system package installer on a file, and checks whether a package is installed.
 */
package com.fendetra.waterripple.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class FileManager {

	// Hands the apk dir/name to the system installer.
	public static void openFile(Context context, String dir, String name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed when the context is not an activity, because such a context cannot otherwise
		// start an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(dir, name)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String pkg) {
		try {
			// An installed package resolves; a missing one throws NameNotFoundException, which
			// becomes false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
