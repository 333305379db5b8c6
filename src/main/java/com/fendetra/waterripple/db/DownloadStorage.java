/*
 * SQLite store of download tasks in download.db. insertTask adds a row, updateState and deleteTask
 * change a row by id, and loadTasks rebuilds DownloadTask objects from every row. Because id is
 * the primary key, contains lets a caller test for an id before inserting it.
 */
package com.fendetra.waterripple.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fendetra.waterripple.model.DownloadTask;

import java.util.ArrayList;

/**
 * The stored download tasks, one row per task id.
 */
public class DownloadStorage extends SQLiteOpenHelper {

	private static final String TABLE = "tasks";

	public DownloadStorage(Context context) {
		// Version 1. onUpgrade is empty, so raising this number would leave the old table as it
		// is.
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, title TEXT, url TEXT, file_name TEXT, "
				+ "thumbnail TEXT, preview TEXT, description TEXT, category TEXT, state INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Adds a DownloadTask for each stored row to the list.
	 */
	public void loadTasks(ArrayList list) {
		// All columns come back in CREATE TABLE order, which the numeric indexes below rely on; a
		// column added anywhere but the end would shift them.
		Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
		while (c.moveToNext()) {
			DownloadTask task = new DownloadTask();
			task.setId(c.getString(0));
			task.setTitle(c.getString(1));
			task.setUrl(c.getString(2));
			task.setFileName(c.getString(3));
			task.setThumbnail(c.getString(4));
			task.setPreview(c.getString(5));
			task.setDescription(c.getString(6));
			task.setCategory(c.getString(7));
			task.setState(c.getInt(8));
			// Appended to the list, not replacing it: the list is never cleared here, so a second
			// call adds the tasks again.
			list.add(task);
		}
		c.close();
	}

	public boolean contains(String id) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "id" }, "id=?", new String[] { id }, null, null, null);
		// moveToFirst is true only when some row matched.
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	public void insertTask(String id, String title, String url, String fileName, String thumbnail, String preview,
			String description, String category, int state) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("title", title);
		values.put("url", url);
		values.put("file_name", fileName);
		values.put("thumbnail", thumbnail);
		values.put("preview", preview);
		values.put("description", description);
		values.put("category", category);
		values.put("state", state);
		// SQLiteDatabase.insert reports a duplicate id by returning -1 rather than throwing.
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void updateState(String id, int state) {
		ContentValues values = new ContentValues();
		values.put("state", state);
		// An unknown id updates no row and raises nothing.
		getWritableDatabase().update(TABLE, values, "id=?", new String[] { id });
	}

	public void deleteTask(String id) {
		// Deleting an id that is not stored changes nothing.
		getWritableDatabase().delete(TABLE, "id=?", new String[] { id });
	}
}
