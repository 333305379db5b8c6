/*
 * Broadcast receiver that keeps the RippleRenderer it was built with. Its onReceive compares the
 * intent's action with ACTION_SCREEN_OFF.
 */
package com.fendetra.waterripple.renderer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {
	
	final RippleRenderer renderer;
	
	ScreenOffReceiver(RippleRenderer renderer) {
		this.renderer = renderer;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction().equals(Intent.ACTION_SCREEN_OFF);
    }
}
