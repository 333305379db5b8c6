/*
 * Checks DownloadStorage with the Robolectric application context. Two tasks are inserted, one has
 * its state changed and the other is deleted. loadTasks must then return only the first task, with
 * every stored field read back and the new state.
 */
package com.fendetra.waterripple.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fendetra.waterripple.model.DownloadTask;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadStorageTest {

	@Test
	public void storesUpdatesLoadsAndDeletesTasksById() {
		DownloadStorage db = new DownloadStorage(RuntimeEnvironment.getApplication());
		db.insertTask("aer_7", "Koi", "http://x/koi.apk", "koi.apk", "t.png", "p.png", "d", "game", 2);
		// This task leaves its four optional fields null, and it is deleted before loading, so
		// those nulls are never read back.
		db.insertTask("wall_1", "Rain", "http://x/rain.apk", "rain.apk", null, null, null, null, 2);
		assertTrue(db.contains("aer_7"));
		assertFalse(db.contains("aer_8"));
		db.updateState("aer_7", 1);
		db.deleteTask("wall_1");
		ArrayList list = new ArrayList();
		db.loadTasks(list);
		assertEquals(1, list.size());
		DownloadTask t = (DownloadTask) list.get(0);
		// One joined string checks all nine fields at once. The trailing 1 is the state set by
		// updateState, not the 2 given at insert.
		assertEquals("aer_7 Koi http://x/koi.apk koi.apk t.png p.png d game 1", t.getId() + " " + t.getTitle() + " "
				+ t.getUrl() + " " + t.getFileName() + " " + t.getThumbnail() + " " + t.getPreview() + " "
				+ t.getDescription() + " " + t.getCategory() + " " + t.getState());
		assertFalse(db.contains("wall_1"));
		db.close();
	}
}
