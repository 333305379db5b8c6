/*
 * Checks NetworkUtils.getNetworkType. Before each call, typeOf installs an active NetworkInfo on
 * the shadowed ConnectivityManager, built from a connection type, an extra-info string and a
 * connected flag.
 */
package com.fendetra.waterripple.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

	/**
	 * Each call replaces the active network, so the cases in networkTypes do not depend on one
	 * another.
	 */
	private int typeOf(int type, String apn, boolean connected) {
		Context ctx = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, connected);
		shadowOf(info).setExtraInfo(apn);
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(info);
		return NetworkUtils.getNetworkType(ctx);
	}

	@Test
	public void networkTypes() {
		assertEquals(3, typeOf(ConnectivityManager.TYPE_WIFI, "\"home\"", true));
		assertEquals(4, typeOf(ConnectivityManager.TYPE_MOBILE, "ctwap", true));
		assertEquals(1, typeOf(ConnectivityManager.TYPE_MOBILE, "CMWAP", true));
		assertEquals(2, typeOf(ConnectivityManager.TYPE_MOBILE, "cmnet", true));
		// This uses the same extra info as the case above but is disconnected, so the connected
		// flag alone changes the answer to 0.
		assertEquals(0, typeOf(ConnectivityManager.TYPE_MOBILE, "cmnet", false));
	}
}
