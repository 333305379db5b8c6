/*
 * Passes each TaskEvent straight to the TaskEventListener; post returns only after handleTask has
 * run.
 */
package com.fendetra.waterripple.download;

/**
 * Hands each posted event to the listener, on the caller's thread.
 */
public class NotificationUpdater {

	private final TaskEventListener listener;

	public NotificationUpdater(TaskEventListener listener) {
		this.listener = listener;
	}

	public void post(TaskEvent event) {
		listener.handleTask(event);
	}
}
