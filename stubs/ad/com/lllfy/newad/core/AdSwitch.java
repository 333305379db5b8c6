package com.lllfy.newad.core;

import android.content.Context;

/**
 * Stands in for the outside ad service's on/off switch: the same switch as AdManager.isEnabled.
 */
public class AdSwitch {
	public static boolean isEnabled(Context context) {
		return AdManager.isEnabled(context);
	}
}
