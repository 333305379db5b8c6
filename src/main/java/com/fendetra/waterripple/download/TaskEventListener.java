/*
 * Receives the TaskEvents that NotificationUpdater posts, one call per event.
 */
package com.fendetra.waterripple.download;

public interface TaskEventListener {

	void handleTask(TaskEvent event);
}
