/*
 * Binds to the main looper whatever thread builds it. The activity argument is not kept.
 */
package com.fendetra.waterripple;

import android.os.Handler;
import android.os.Looper;

/**
 * MainActivity's uiHandler: runs the guide's layout step on the main looper.
 */
class MainHandler extends Handler {

	MainHandler(MainActivity activity) {
		super(Looper.getMainLooper());
	}
}
