/*
 * Keeps download tasks in a list, in a map by id and in a DownloadStorage database, and reports
 * their states and progress as broadcasts with action "com.fendetra.waterripple.DOWNLOAD". onStart
 * creates the storage, map, notifier and DownloadController and loads saved tasks; enqueue and the
 * listener callbacks rely on those fields, so onStart must have run first. enqueue, reached
 * through ManageServiceBinder, picks a new state and posts a TaskEvent to the notifier. handleTask
 * persists that state and restarts the dispatcher, while onStateChanged and onProgress turn
 * download events into broadcasts. Every database call is made inside synchronized on the storage
 * object.
 */
package com.fendetra.waterripple.app;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.fendetra.waterripple.dao.AerInfoBean;
import com.fendetra.waterripple.dao.WallpaperInfoBean;
import com.fendetra.waterripple.db.DownloadStorage;
import com.fendetra.waterripple.download.DownloadController;
import com.fendetra.waterripple.download.NotificationUpdater;
import com.fendetra.waterripple.download.ProgressStateListener;
import com.fendetra.waterripple.download.TaskEvent;
import com.fendetra.waterripple.download.TaskEventListener;
import com.fendetra.waterripple.download.TaskListListener;
import com.fendetra.waterripple.model.DownloadTask;
import com.fendetra.waterripple.utils.AppConfig;
import com.fendetra.waterripple.utils.FileNameUtils;
import com.fendetra.waterripple.utils.StatisticsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageService extends Service implements TaskEventListener, TaskListListener, ProgressStateListener {

	private DownloadStorage database;
	private DownloadController dispatcher;
	private NotificationUpdater notifier;
	private Binder binder = new ManageServiceBinder(this);
	
	boolean running = false;
	/**
	 * Filled from the database by loadTasks and also indexed into taskMap by id.
	 */
	ArrayList tasks = new ArrayList();
	/**
	 * Maps a task id to its DownloadTask. It stays null until onStart creates it.
	 */
	HashMap taskMap;
	
	/**
	 * A later task with the same id replaces an earlier one in the map. The dispatcher is started
	 * only after the map holds every loaded task.
	 */
	private void loadTasks() {
		synchronized (database) {
			database.loadTasks(tasks);
		}
		int count = tasks.size();
		for (int i = 0; i < count; i++) {
			DownloadTask task = (DownloadTask) tasks.get(i);
			taskMap.put(task.getId(), task);
		}
		dispatcher.start(this);
	}
	
	/**
	 * Example: an unknown id with mask 0 builds a task in state 0, which maps to 0, so 0 is
	 * returned; the map keeps a copy in state 2. A known id reuses and changes the map's own
	 * object and always returns 1, whatever state was picked.
	 */
	public int enqueue(String id, String title, String url, String fileName, String thumbnail, String preview, String description, 
			String category, int mask) {
		boolean created = false;
		DownloadTask task = (DownloadTask) taskMap.get(id);
		if (task == null) {
			task = new DownloadTask();
			task.setFileName(fileName);
			task.setId(id);
			task.setUrl(url);
			task.setTitle(title);
			task.setThumbnail(thumbnail);
			task.setPreview(preview);
			task.setDescription(description);
			task.setCategory(category);
			task.setState(0);
			// a separate copy of a new task is kept in the map
			DownloadTask copy = new DownloadTask();
			copy.setFileName(fileName);
			copy.setId(id);
			copy.setUrl(url);
			copy.setTitle(title);
			copy.setThumbnail(thumbnail);
			copy.setPreview(preview);
			copy.setDescription(description);
			copy.setCategory(category);
			copy.setState(2);
			taskMap.put(id, copy);
			created = true;
		}
		// Current state 1 or 5 becomes 2 and 2 becomes 1. Any other state, including a new task's
		// 0, becomes 0. Mask 3 makes it 3, a cancel.
		int state = 0;
		switch (task.getState()) {
		case 1:
			state = 2;
			break;
		case 2:
			state = 1;
			break;
		case 5:
			state = 2;
			break;
		}
		// Mask 3 overrides any state chosen by the switch.
		if (mask == 3) {
			state = 3;
			task.setState(3);
		}
		task.setState(state);
		TaskEvent event = new TaskEvent();
		event.task = task;
		notifier.post(event);
		if (created) {
			return state;
		}
		return 1;
	}
	
	@Override
	public void onProgress(long current, long total, Object userdata) {
		DownloadTask task = (DownloadTask) userdata;
		broadcastState(task.getId(), task.getState(), current, total);
	}
	
	/**
	 * Case 0 inserts the task with state 2 only when its id is not yet stored. Cases 1 and 2 write
	 * the state to the database and the task, and case 3 changes only the task in memory. Any
	 * other state skips the switch, but every path restarts the dispatcher.
	 */
	@Override
	public void handleTask(TaskEvent event) {
		DownloadTask task = (DownloadTask) event.task;
		int state = task.getState();
		switch (state) {
		case 0:
			Log.e("com.fendetra.waterripple.app.ManageService", "--  下载  --");
			synchronized (database) {
				if (!database.contains(task.getId())) {
					database.insertTask(task.getId(), task.getTitle(), 
							task.getUrl(), task.getFileName(), 
							task.getThumbnail(), task.getPreview(), task.getDescription(), 
							task.getCategory(), 2);
				}
			}
			break;
		case 1:
			Log.e("com.fendetra.waterripple.app.ManageService", "--  暂停  --");
			synchronized (database) {
				database.updateState(task.getId(), 1);
			}
			task.setState(1);
			break;
		case 2:
			Log.e("com.fendetra.waterripple.app.ManageService", "--  继续  --");
			synchronized (database) {
				database.updateState(task.getId(), 2);
			}
			task.setState(2);
			break;
		case 3:
			Log.e("com.fendetra.waterripple.app.ManageService", "--  取消  --");
			task.setState(3);
			break;
		}
		dispatcher.start(this);
	}
	
	/**
	 * Only codes 100, 106 and 105 are handled, and any other code is ignored. 100 marks the task
	 * done as state 4 and records a statistic. 106 broadcasts paused state 1. 105 broadcasts state
	 * 5 and drops the task from both the map and the database.
	 */
	@Override
	public void onStateChanged(Object item, int state) {
		DownloadTask task = (DownloadTask) item;
		switch (state) {
		case 100:
			synchronized (database) {
				database.updateState(task.getId(), 4);
			}
			broadcastState(task.getId(), 4, -1, -1);
			Object info = null;
			// A task with a category is recorded as an AerInfoBean, and one without a category as
			// a WallpaperInfoBean.
			if (task.getCategory() != null) {
				info = new AerInfoBean(
						FileNameUtils.getFileName(task.getId()), 
						task.getTitle(), task.getCategory(), 
						task.getFileName(), task.getThumbnail(), task.getUrl());
			} else {
				info = new WallpaperInfoBean(
						FileNameUtils.getFileName(task.getId()), 
						task.getTitle(), task.getUrl(), 
						task.getFileName(), task.getThumbnail(), 
						task.getDescription(), task.getPreview());
			}
			StatisticsManager.getInstance().record(info, 4, task.getId(), 
					AppConfig.userId);
			break;
		case 106:
			Log.e("com.fendetra.waterripple.app.ManageService", task.getTitle() + " 暂停");
			broadcastState(task.getId(), 1, -1, -1);
			break;
		case 105:
			broadcastState(task.getId(), 5, -1, -1);
			taskMap.remove(task.getId());
			synchronized (database) {
				database.deleteTask(task.getId());
			}
			break;
		}
	}
	
	/**
	 * Synchronized on the service, so progress and state broadcasts from several threads go out
	 * one at a time. State-only calls pass -1 for both counts, and receivers must read these exact
	 * extra keys, spelling included.
	 */
	public synchronized void broadcastState(String id, int state, long current, long total) {
		Intent intent = new Intent("com.fendetra.waterripple.DOWNLOAD");
		intent.putExtra("_id", id);
		intent.putExtra("_state", state);
		intent.putExtra("_progress", current);
		intent.putExtra("_file_lenght", total);
		sendBroadcast(intent);
	}
	
	@Override
	public void onTasksLoaded(ArrayList tasks) {
		synchronized (database) {
			database.loadTasks(tasks);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		database = new DownloadStorage(this);
		taskMap = new HashMap();
		notifier = new NotificationUpdater(this);
		dispatcher = new DownloadController(this, this);
		loadTasks();
	}

}
