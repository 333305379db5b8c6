/*
 * Opens activities and the live wallpaper picker. setLiveWallpaper reads a flag in the "setinfo"
 * preferences, which the guide's "no longer" choice sets. Until the flag is set, the guide screen
 * is shown instead of the picker.
 */
package com.fendetra.waterripple.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fendetra.waterripple.SetWallpaperGuidence;
import com.fendetra.waterripple.service.WallpaperSerPar;

public class IntentUtils {

	public static void startActivity(Context context, Class cls) {
		context.startActivity(new Intent(context, cls));
	}

	/**
	 * Shows the set-wallpaper guide until its "no longer" choice is saved, then opens the live
	 * wallpaper chooser at this app's wallpaper directly.
	 */
	public static void setLiveWallpaper(Activity activity) {
		// A missing flag reads as false, so a fresh install always goes through the guide first.
		if (!activity.getSharedPreferences("setinfo", Context.MODE_PRIVATE).getBoolean("guide_no_longer", false)) {
			startActivity(activity, SetWallpaperGuidence.class);
		} else {
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(activity, WallpaperSerPar.class));
			activity.startActivity(intent);
		}
	}
}
