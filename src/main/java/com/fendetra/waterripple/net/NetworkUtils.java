/*
 * Sorts the active network into the small codes that getNetworkType returns.
 */
package com.fendetra.waterripple.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * 0 no connected network, 3 wifi, 4 the "ctwap" APN, 1 another wap APN (both go through the
	 * system proxy), 2 any other network.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return 0;
		// Wifi is checked before the APN, so a wifi network never gives 1 or 4.
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 3;
		String apn = info.getExtraInfo();
		if (info.getType() == ConnectivityManager.TYPE_MOBILE && apn != null) {
			apn = apn.toLowerCase();
			// This is tested before the suffix rule because "ctwap" also ends in "wap"; the name
			// was lowercased first, so "CTWAP" matches too.
			if (apn.equals("ctwap"))
				return 4;
			if (apn.endsWith("wap"))
				return 1;
		}
		return 2;
	}
}
