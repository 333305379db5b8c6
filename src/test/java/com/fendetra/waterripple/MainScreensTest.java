/*
 * Robolectric tests of the splash screen and the main grid, run against the stub
 * WallpaperApiServer or against catalogue files saved straight into private storage. The main
 * looper is driven by hand: idle advances its clock, and real sleeps give background threads time
 * to finish.
 */
package com.fendetra.waterripple;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.fendetra.waterripple.adapter.ViewHolder;
import com.fendetra.waterripple.app.ManageService;
import com.fendetra.waterripple.utils.AppConfig;
import com.fendetra.waterripple.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubhost.WallpaperApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {
	final Application app = RuntimeEnvironment.getApplication();

	static void idle(long millis) {
		// Runs main-looper tasks that fall due within the given time, including delayed ones such
		// as the splash timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void saveCatalogue(Application app) throws Exception {
		// Writes the stub catalogue under the names the screens read: the index as "acer" and the
		// list as "wallpaper".
		FileUtils.saveFile(app, new String(Files.readAllBytes(Paths.get("stubs/data/picture_index.json")), "UTF-8"), "acer");
		FileUtils.saveFile(app, new String(Files.readAllBytes(Paths.get("stubs/data/picture_list.json")), "UTF-8"), "wallpaper");
	}

	static void bindService(Application app) {
		// A started ManageService whose binder Robolectric returns to any bindService call for
		// that component, so the screens talk to a real service.
		ManageService s = Robolectric.buildService(ManageService.class).create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ManageService.class), s.onBind(null));
	}

	MainActivity launchMain() {
		// The binding is registered before the activity is built, so it is in place when the
		// screen asks for it.
		bindService(app);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(500);
		return a;
	}

	static View tile(GridView grid, String key) {
		// Only laid-out children are searched, so a key outside the visible rows gives null.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (key.equals(((ViewHolder) grid.getChildAt(i).getTag()).key))
				return grid.getChildAt(i);
		return null;
	}

	static String status(View tile) {
		return ((ViewHolder) tile.getTag()).statusText.getText().toString();
	}

	// Launches the splash and waits for the data load to end.
	static IndexActivity splash() throws Exception {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Up to 500 rounds of 20 ms, about 10 s; the loop ends once the splash runnable is posted,
		// which marks the end of the load.
		for (int i = 0; i < 500 && !a.handler.hasCallbacks(a.splashRunnable); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	@Test
	public void splashOpensMainWithoutServer() throws Exception {
		// Sends every HTTP request to a closed local port, so all server calls fail.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			IndexActivity a = splash();
			assertNull(shadowOf(a).getNextStartedActivity());
			idle(a.delayMillis);
			assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void splashRegistersOnlyWithoutUserId() throws Exception {
		WallpaperApiServer server = WallpaperApiServer.start(new File("stubs/data"));
		try {
			SharedPreferences prefs = app.getSharedPreferences("setinfo", 0);
			splash();
			// With no stored id, the splash registers, saves the id the stub returns and stores
			// the catalogue.
			assertEquals("1", prefs.getString("userid", null));
			assertTrue(FileUtils.readFile(app, "acer").contains("\"aer\""));
			// With an id already present, the splash must keep it rather than register again.
			prefs.edit().putString("userid", "77").commit();
			splash();
			assertEquals("77", prefs.getString("userid", null));
		} finally {
			server.stop();
		}
	}

	@Test
	public void gridTapDownloadsThenOpensApk() throws Exception {
		WallpaperApiServer server = WallpaperApiServer.start(new File("stubs/data"));
		try {
			saveCatalogue(app);
			MainActivity a = launchMain();
			GridView grid = a.findViewById(R.id.mainPage);
			// Eight tiles come from the saved catalogue, and the third one has not been downloaded
			// yet.
			assertEquals(8, grid.getChildCount());
			View t = grid.getChildAt(2);
			assertEquals("Download", status(t));
			t.performClick();
			Intent open = null;
			// Polls for up to about 10 s until the finished download opens the installer.
			for (int i = 0; i < 500 && open == null; i++) {
				Thread.sleep(20);
				idle(0);
				open = shadowOf(a).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertTrue(new File(open.getData().getPath()).length() > 0);
			// The tile now reflects the file on disk, and a second tap opens the same file without
			// downloading it again.
			assertEquals("Downloaded", status(t));
			t.performClick();
			assertEquals(open.getData(), shadowOf(a).getNextStartedActivity().getData());
		} finally {
			server.stop();
		}
	}

	@Test
	public void guideShownOnFirstLaunchOnly() {
		AppConfig.launchCount = 1;
		// Reset so that the check below proves the main screen computed the tile size.
		AppConfig.itemWidth = 0;
		MainActivity a = launchMain();
		assertTrue(AppConfig.itemWidth > 0);
		assertEquals(View.VISIBLE, a.guideLayout.getVisibility());
		a.guideLayout.performClick();
		assertEquals(View.GONE, a.guideLayout.getVisibility());
		AppConfig.launchCount = 2;
		assertEquals(View.GONE, launchMain().guideLayout.getVisibility());
	}

	@Test
	public void missingCatalogueShowsOwnTileAndHeader() {
		GridView grid = launchMain().findViewById(R.id.mainPage);
		// Without a catalogue, only the app's own tile and the header row remain.
		assertEquals(2, grid.getChildCount());
		assertEquals("★ Installed", status(grid.getChildAt(0)));
		assertEquals("推荐", ((TextView) grid.getChildAt(1).findViewById(R.id.item_name)).getText());
	}

	@Test
	public void tileKinds() throws Exception {
		saveCatalogue(app);
		// A one-byte file at the path a wallpaper item downloads to is enough for its tile to
		// count as downloaded.
		File apk = new File(Environment.getExternalStorageDirectory(), "livewallpaper365/download/wallpaper/oceanwaves.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), new byte[] { 1 });
		// External storage is reported as mounted while the screen checks for the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity a = launchMain();
		a.manageService = null; // not bound yet: a tap on a new tile does nothing
		GridView grid = a.findViewById(R.id.mainPage);
		grid.getChildAt(0).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		assertEquals(PushActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		View aer = grid.getChildAt(1);
		assertTrue(((ViewHolder) aer.getTag()).key.startsWith("aer_"));
		assertEquals("Download", status(aer));
		aer.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Looked up by key, because its position depends on the catalogue.
		View ocean = tile(grid, "wall_7");
		assertEquals("Downloaded", status(ocean));
		ocean.performClick();
		assertEquals(apk.getPath(), shadowOf(a).getNextStartedActivity().getData().getPath());
	}
}
