/*
 * Walks the app from launch to wallpaper in one run and prints what it sees. It starts
 * WallpaperApiServer and creates and binds ManageService. It launches IndexActivity and waits for
 * it to start the next screen, then opens MainActivity with that intent and lists its grid tiles.
 * Last, it drives a wallpaper engine with a touch, a move and a tap, and prints the script invokes
 * they produce.
 */
package com.fendetra.waterripple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.GridView;
import android.widget.TextView;

import com.fendetra.waterripple.app.ManageService;
import com.fendetra.waterripple.service.WallpaperSerPar;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.ShadowRenderScript;
import stubhost.WallpaperApiServer;

/**
 * The README's start example: Robolectric is the app's host here, and this does the host's part.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		WallpaperApiServer server = WallpaperApiServer.start(new File("stubs/data"));
		Application app = RuntimeEnvironment.getApplication();
		// Android starts and binds the download service for the screens.
		ManageService manager = Robolectric.buildService(ManageService.class).create().startCommand(0, 1).get();
		// Registers the service's binder, so that bindService calls from the screens connect to
		// this running instance.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ManageService.class), manager.onBind(null));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launch).setup().get();
		Intent next = null;
		// The loop polls up to 200 times, sleeping 50 ms of real time for background work and
		// advancing the main looper by 100 ms, so the splash screen's delayed hand-over can run.
		// That is about 10 s of wall time at most.
		for (int i = 0; i < 200 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			next = shadowOf(index).getNextStartedActivity();
		}
		System.out.println("splash handed over to " + next.getComponent().getShortClassName()
				+ ", user id " + index.prefs.getString("userid", "none"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Runs what the main screen posted during setup, so the grid is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) main.findViewById(R.id.mainPage);
		System.out.println("main screen, " + grid.getCount() + " tiles:");
		for (int i = 0; i < grid.getCount(); i++) {
			// Builds each tile view from the adapter, so tiles that would be off screen are
			// printed too.
			android.view.View tile = grid.getAdapter().getView(i, null, grid);
			System.out.println("  " + ((TextView) tile.findViewById(R.id.item_name)).getText() + " | "
					+ ((TextView) tile.findViewById(R.id.item_status)).getText());
		}

		WallpaperSerPar wallpaper = Robolectric.buildService(WallpaperSerPar.class).create().get();
		WallpaperService.Engine engine = wallpaper.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		engine.onVisibilityChanged(true);
		// Cleared after setup, so the loop below prints only the calls made by the touches and the
		// tap.
		ShadowRenderScript.calls.clear();
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 240, 400, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 240, 400, 0));
		engine.onCommand(WallpaperManager.COMMAND_TAP, 120, 200, 0, null, false);
		String[] functions = {"setOffset", "setDropPoint", "addDrop", "refresh"};
		for (Object[] call : ShadowRenderScript.calls) {
			// Only invokes with packed arguments are printed. Each argument block is read as two
			// little-endian ints, the layout that invokesWith builds, and the slot picks the name
			// from functions.
			if ("invoke".equals(call[0]) && call[2] instanceof byte[]) {
				ByteBuffer args = ByteBuffer.wrap((byte[]) call[2]).order(ByteOrder.LITTLE_ENDIAN);
				System.out.println("wallpaper script: " + functions[(Integer) call[1]] + "("
						+ args.getInt() + ", " + args.getInt() + ")");
			}
		}
		server.stop();
	}
}
