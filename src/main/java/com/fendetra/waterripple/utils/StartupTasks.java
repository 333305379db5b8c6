/*
 * Sends each event as one GET on the statistics URL, with user, key and action parameters.
 */
package com.fendetra.waterripple.utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Sends the events StatisticsManager keeps on its own thread, one request each, and forgets
 * those the server answered.
 */
public class StartupTasks extends Thread {
	static final String STATISTICS_URL = "http://api.wallpaper.example/api/statistics.php";

	// Sending needs no context.
	public StartupTasks(Context context) {
	}

	@Override
	public void run() {
		List<String[]> events = StatisticsManager.getInstance().events;
		String[][] pending;
		synchronized (events) {
			// The list is copied under the lock and then sent without it, so new events can be
			// added while requests are in flight.
			pending = events.toArray(new String[0][]);
		}
		try {
			for (String[] event : pending) {
				// The action is digits from String.valueOf, so it needs no encoding.
				String body = HttpUtils.get(STATISTICS_URL + "?user="
						+ URLEncoder.encode(event[0], "UTF-8") + "&key="
						+ URLEncoder.encode(event[1], "UTF-8") + "&action=" + event[2]);
				// An empty body means the request failed: the event is kept for the next start.
				if (!body.equals("")) {
					synchronized (events) {
						// Removal matches this exact array, because arrays compare by identity; an
						// equal event added in the meantime stays.
						events.remove(event);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
