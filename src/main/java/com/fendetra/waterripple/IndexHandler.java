/*
 * Main-looper handler for IndexActivity's loader messages. Success and failure both schedule
 * splashRunnable, and any other what code is ignored.
 */
package com.fendetra.waterripple;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Waits for the data load to end, then leaves the splash once delayMillis have passed since
 * startTime, whether the load worked or not.
 */
class IndexHandler extends Handler {
	final IndexActivity activity;

	IndexHandler(IndexActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == activity.MSG_SUCCESS || msg.what == activity.MSG_FAIL) {
			// Remaining splash time: with delayMillis 3000 and 1200 ms gone, it waits 1800. After
			// 3500 ms the negative result is clamped to 0 and the splash ends at once.
			long wait = activity.delayMillis - (System.currentTimeMillis() - activity.startTime);
			postDelayed(activity.splashRunnable, wait > 0 ? wait : 0);
		}
	}
}
