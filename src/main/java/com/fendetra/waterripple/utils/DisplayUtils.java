/*
 * Pixel helpers based on the current display metrics.
 */
package com.fendetra.waterripple.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {
	/**
	 * Zero until init has run.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	public static int dip2px(Context context, float dip) {
		// 11 dip at density 1.5 is 16.5; adding 0.5 before the cast gives 17 rather than 16.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// Scales a dimension laid out for a 720 px wide screen to this screen's width.
	public static int scaleDimension(Context context, float px) {
		// Truncates: 100 on a 1080 px screen gives 150, and 1 on a 480 px screen gives 0.
		return (int) (px * context.getResources().getDisplayMetrics().widthPixels / 720f);
	}
}
