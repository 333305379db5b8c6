/*
 * Builds a toast, but does not show it, using a plain TextView in place of the default look.
 */
package com.fendetra.waterripple.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {

	// White text on the given background colour.
	public static Toast makeToast(Context context, String text, int duration, int bgColor) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(bgColor);
		// Padding is in raw pixels, so it looks smaller on denser screens.
		view.setPadding(24, 12, 24, 12);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
