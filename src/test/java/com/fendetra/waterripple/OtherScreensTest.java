/*
 * Robolectric tests of the push, home wallpaper, preview, guide and settings screens. They check
 * which activity or action each button starts, which buttons close a screen, and how tiles react
 * to download and package broadcasts.
 */
package com.fendetra.waterripple;

import static com.fendetra.waterripple.MainScreensTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;

import com.fendetra.waterripple.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
	final Application app = RuntimeEnvironment.getApplication();

	<T extends Activity> T launch(Class<T> cls) {
		T a = Robolectric.buildActivity(cls).setup().get();
		// 100 ms of looper time lets work posted during setup run.
		idle(100);
		return a;
	}

	String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Implicit intents have no component, so their action is returned instead, as for the
		// wallpaper chooser.
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	void assertCloses(Class<? extends Activity> cls, int... ids) {
		for (int id : ids) {
			// A fresh activity for each id, since each click finishes the activity it was made on.
			Activity a = launch(cls);
			a.findViewById(id).performClick();
			assertTrue(a.isFinishing());
		}
	}

	void broadcast(String action, String pkg) {
		// Uses a "package:" data URI, the form that package-added and package-removed broadcasts
		// carry.
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
		idle(0);
	}

	@Test
	public void pushBackClosesAndHomeWallOpens() {
		// Binds the service first, as for the main screen.
		MainScreensTest.bindService(app);
		PushActivity a = launch(PushActivity.class);
		a.findViewById(R.id.home_wall_lay).performClick();
		assertEquals(HomeWallActivity.class.getName(), next(a));
		a.findViewById(R.id.home_wall_icon).performClick();
		assertEquals(HomeWallActivity.class.getName(), next(a));
		assertCloses(PushActivity.class, R.id.push_back, R.id.push_back_icon);
	}

	@Test
	public void pushTilesFollowDownloadAndInstall() throws Exception {
		MainScreensTest.saveCatalogue(app);
		MainScreensTest.bindService(app);
		GridView grid = launch(PushActivity.class).findViewById(R.id.pushPage);
		ViewHolder h = (ViewHolder) grid.getChildAt(1).getTag();
		assertEquals("wall_2", h.key);
		assertEquals("Download", h.statusText.getText().toString());
		// State 1 shows Paused, 2 shows progress over length as a percent (40 of 100 gives 40%),
		// and 5 shows Failed.
		String[] texts = { "Paused", "40%", "Failed" };
		int[] states = { 1, 2, 5 };
		for (int i = 0; i < 3; i++) {
			app.sendBroadcast(new Intent("com.fendetra.waterripple.DOWNLOAD").putExtra("_id", "wall_2")
					.putExtra("_state", states[i]).putExtra("_progress", 40L).putExtra("_file_lenght", 100L));
			idle(0);
			assertEquals(texts[i], h.statusText.getText().toString());
		}
		// Installing the package that wall_2 names marks the tile installed, even right after a
		// failed download.
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.wallpaper.autumnleaves");
		assertEquals("★ Installed", h.statusText.getText().toString());
	}

	@Test
	public void homeWallFollowsInstallAndRemoval() throws Exception {
		MainScreensTest.saveCatalogue(app);
		GridView grid = launch(HomeWallActivity.class).findViewById(R.id.homePage);
		// Only one tile before any catalogue package is installed.
		assertEquals(1, grid.getChildCount());
		broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.wallpaper.koipond");
		// Extra looper time for the grid to refresh after the broadcast.
		idle(100);
		assertEquals(2, grid.getChildCount());
		broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.wallpaper.koipond");
		idle(100);
		assertEquals(1, grid.getChildCount());
		assertCloses(HomeWallActivity.class, R.id.home_wall_back, R.id.home_wall_back_icon);
	}

	@Test
	public void previewSetStartsGuide() {
		WallPreview a = launch(WallPreview.class);
		// With the guide flag unset, the set button goes to the guide screen.
		a.findViewById(R.id.preview_set).performClick();
		assertEquals(SetWallpaperGuidence.class.getName(), next(a));
		assertCloses(WallPreview.class, R.id.preview_back, R.id.preview_back_icon);
	}

	@Test
	public void guideNextOpensChooserAndNoLongerSkipsGuide() {
		SetWallpaperGuidence g = launch(SetWallpaperGuidence.class);
		g.findViewById(R.id.next).performClick();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", next(g));
		// "No longer" saves the flag that IntentUtils reads, so the preview's set button now goes
		// straight to the live wallpaper picker.
		g.findViewById(R.id.no_long).performClick();
		assertTrue(g.isFinishing());
		WallPreview p = launch(WallPreview.class);
		p.findViewById(R.id.preview_set).performClick();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, next(p));
	}

	@Test
	public void settingsSaveAndRestoreSizeAndSpeed() {
		SettingActivity a = launch(SettingActivity.class);
		int[] ids = { R.id.size_small, R.id.size_mid, R.id.size_big, R.id.speed_small, R.id.speed_mid, R.id.speed_big };
		// The float each button should store: size 1, 5 and 20, speed 1, 5 and 30.
		float[] values = { 1, 5, 20, 1, 5, 30 };
		for (int i = 0; i < 6; i++) {
			a.findViewById(ids[i]).performClick();
			assertEquals(values[i], a.prefs.getFloat(i < 3 ? "size" : "speed", 0), 0);
		}
		// A second screen must check the buttons that match the last saved values.
		SettingActivity b = launch(SettingActivity.class);
		assertTrue(((RadioButton) b.findViewById(R.id.size_big)).isChecked());
		assertTrue(((RadioButton) b.findViewById(R.id.speed_big)).isChecked());
	}
}
