/*
 * onBind returns null, so clients cannot bind to it; it can only be reached with startService.
 */
package com.fendetra.waterripple.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service named to the ad service at init; it does no work of its own.
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
