/*
 * Starts and stops file downloads so they match the states of stored tasks. start pulls the task
 * list from a TaskListListener and keeps one downloader per task id in a map. Each downloader's
 * progress and status callbacks go unchanged to the ProgressStateListener given at construction.
 * start can be called again at any time; it acts only where a task's state and its downloader
 * disagree.
 */
package com.fendetra.waterripple.download;

import android.content.Context;
import android.os.Environment;

import com.fendetra.waterripple.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs one FileDownloader per stored task in state 2 and cancels the one of a task now paused (1).
 * The downloaders' callbacks go to the ProgressStateListener.
 */
public class DownloadController implements DownloadCallback {

	private final Context context;
	private final ProgressStateListener listener;
	// downloaders by task id
	private final HashMap running = new HashMap();

	public DownloadController(Context context, ProgressStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Asks the listener for the stored tasks and starts or cancels downloaders to match their states.
	 */
	public void start(TaskListListener source) {
		ArrayList tasks = new ArrayList();
		source.onTasksLoaded(tasks);
		for (int i = 0; i < tasks.size(); i++) {
			DownloadTask task = (DownloadTask) tasks.get(i);
			// A downloader that has ended stays in the map, so the isAlive check lets a running
			// task get a fresh one.
			FileDownloader loader = (FileDownloader) running.get(task.getId());
			if (task.getState() == 2 && (loader == null || !loader.isAlive())) {
				// Aer items go to ".../aer", wallpapers to ".../wallpaper".
				File dir = new File(Environment.getExternalStorageDirectory() + "/livewallpaper365/download/"
						+ (task.getCategory() != null ? "aer" : "wallpaper"));
				loader = new FileDownloader(context, task.getUrl(), dir, task, this);
				running.put(task.getId(), loader);
				loader.start();
			} else if (task.getState() == 1 && loader != null) {
				// Task states other than 1 and 2 leave the map as it is.
				loader.cancel();
				running.remove(task.getId());
			}
		}
	}

	@Override
	public void onStatus(Object extra, int status) {
		listener.onStateChanged(extra, status);
	}

	@Override
	public void onProgress(long current, long total, Object extra) {
		listener.onProgress(current, total, extra);
	}
}
