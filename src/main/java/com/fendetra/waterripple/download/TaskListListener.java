/*
 * DownloadController.start passes an empty list and then reads back the tasks that were added.
 */
package com.fendetra.waterripple.download;

import java.util.ArrayList;

/**
 * Fills the given list with the stored download tasks.
 */
public interface TaskListListener {

	void onTasksLoaded(ArrayList tasks);
}
