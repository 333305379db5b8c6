/*
 * Background step of IndexActivity's start. It registers when the stored userid is missing or
 * empty, then always loads the catalogue, so loading comes after registration.
 */
package com.fendetra.waterripple;

/**
 * Runs on its own thread: registers the device once, then fetches the catalogue.
 */
class InitTask implements Runnable {
	final IndexActivity activity;

	InitTask(IndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String userId = activity.prefs.getString("userid", null);
		if (userId == null || userId.equals("")) {
			activity.registerUser();
		}
		activity.loadPictureData();
	}
}
