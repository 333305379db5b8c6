/*
 * Plain static fields with no locking; they go back to their defaults whenever the process
 * restarts.
 */
package com.fendetra.waterripple.utils;

/**
 * Values shared between the screens and the wallpaper while the app runs.
 */
public class AppConfig {
	/**
	 * A value of 1 shows the main screen's guide, and 2 does not.
	 */
	public static int launchCount;
	public static String userId;
	public static float speed, size;
	// Preview settings (PreView) and wallpaper settings (WallpaperEngine).
	public static boolean clickEnabled, soundEnabled, isClick, isSound;
	public static int itemWidth, itemHeight;
}
