/*
 * Builds a plain-text device code from platform values and a screen size that is set elsewhere.
 */
package com.fendetra.waterripple.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The code a device registers with: its ANDROID_ID, model and screen size, as plain text.
 */
public class RegistrationUtils {
	/**
	 * Both stay 0 until setScreenSize runs, which puts "0x0" in the code.
	 */
	private static int width, height;

	public static void setScreenSize(int w, int h) {
		width = w;
		height = h;
	}

	// For example "<android id>|<model>|720x1280".
	public static String getCode(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId + "|" + Build.MODEL + "|" + width + "x" + height;
	}
}
