/*
 * Checks that StatisticsManager keeps events until a send succeeds; send() runs StartupTasks as a
 * thread and waits for it. The first send goes out through an unreachable proxy and must keep both
 * events. The second goes through WallpaperApiServer and must deliver both and empty the list. The
 * third must send nothing more.
 */
package com.fendetra.waterripple.utils;

import static org.junit.Assert.assertEquals;


import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.WallpaperApiServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	private void send() throws InterruptedException {
		StartupTasks tasks = new StartupTasks(RuntimeEnvironment.getApplication());
		tasks.start();
		tasks.join();
	}

	@Test
	public void eventsAreKeptUntilSent() throws Exception {
		StatisticsManager stats = StatisticsManager.getInstance();
		// The manager is a shared single instance, so events left by other tests are cleared
		// first.
		stats.events.clear();
		stats.report(null, 0, "aer_3", "7");
		stats.record(null, 4, "wall_1", null);
		WallpaperApiServer server = null;
		try {
			// Nothing listens on port 1: the requests fail and both events stay.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", "1");
			send();
			assertEquals(2, stats.events.size());

			server = WallpaperApiServer.start(new File("stubs/data"));
			send();
			assertEquals(2, server.statisticsCount());
			assertEquals(0, stats.events.size());
			send();
			assertEquals(2, server.statisticsCount());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			if (server != null)
				server.stop();
		}
	}
}
