/*
 * A lazily made singleton collects events in a list that StartupTasks reads and trims. report and
 * record store exactly the same thing.
 */
package com.fendetra.waterripple.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps usage events in memory until StartupTasks has sent them. An event is
 * {user id, tile key, action}. Actions: 0 shown, 1 installed, 4 download done.
 */
public class StatisticsManager {
	private static StatisticsManager instance;
	// Guarded by itself; StartupTasks removes the events it has sent.
	final List<String[]> events = new ArrayList<String[]>();

	/**
	 * Synchronized so that concurrent first calls share one instance and one list.
	 */
	public static synchronized StatisticsManager getInstance() {
		if (instance == null)
			instance = new StatisticsManager();
		return instance;
	}

	public void report(Object item, int action, String key, String userId) {
		keep(action, key, userId);
	}

	public void record(Object info, int action, String key, String userId) {
		keep(action, key, userId);
	}

	// A missing user id is sent as "0", the id the screens use before registration.
	private void keep(int action, String key, String userId) {
		synchronized (events) {
			// The action is stored as text, so 4 becomes "4" and can go straight into the request.
			events.add(new String[] { userId == null ? "0" : userId, key, String.valueOf(action) });
		}
	}
}
