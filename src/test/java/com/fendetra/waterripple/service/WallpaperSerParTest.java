/*
 * start() creates the service, keeps its "setinfo" preferences, and takes the engine through
 * create, surface-created and a 480x800 surface change. The tests then send touches and tap
 * commands. They check the script invokes recorded by ShadowRenderScript, the engine's private
 * glContext, renderer and soundPool fields read by reflection, and the service's touchCount.
 */
package com.fendetra.waterripple.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.os.Build;
import android.renderscript.RenderScriptGL;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fendetra.waterripple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubhost.ShadowRenderScript;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSerParTest {
	private WallpaperEngine engine;
	private SharedPreferences prefs;

	private void start() {
		WallpaperSerPar service = Robolectric.buildService(WallpaperSerPar.class).create().get();
		prefs = service.getSharedPreferences("setinfo", 0);
		engine = (WallpaperEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
	}

	@Test
	public void touchMoveRipplesUnderTheFinger() {
		start();
		// rootScript becomes non-zero only when the engine binds a root script while its surface
		// is set up.
		assertNotEquals(0, ShadowRenderScript.rootScript);
		int before = ShadowRenderScript.invokesWith(25, 41);
		// The DOWN and the MOVE at the same point together must add exactly one invoke with this
		// pair.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240, 400, 0));
		assertEquals(before + 1, ShadowRenderScript.invokesWith(25, 41));
	}

	@Test
	public void newSurfaceGetsANewContextForTheRenderer() {
		start();
		RenderScriptGL old = ReflectionHelpers.getField(engine, "glContext");
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onSurfaceDestroyed(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
		// mDestroyed is the platform RenderScript's private flag; true means the old context was
		// destroyed when the surface went away.
		assertTrue((Boolean) ReflectionHelpers.getField(old, "mDestroyed"));
		Object renderer = ReflectionHelpers.getField(engine, "renderer");
		// The renderer must hold the context made for the new surface, not the destroyed one.
		assertSame(ReflectionHelpers.getField(engine, "glContext"), ReflectionHelpers.getField(renderer, "renderScript"));
	}

	@Test
	public void belowSdk10MovesAndTapsRunWithoutSound() {
		String sdk = Build.VERSION.SDK;
		// Build.VERSION.SDK is the API level as a string, and the finally block puts the real
		// value back for later tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "9");
		try {
			start();
			engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 240, 400, 0));
			engine.onCommand(WallpaperManager.COMMAND_TAP, 240, 400, 0, null, false);
			assertEquals(1, engine.service.touchCount);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
		}
	}

	@Test
	public void tapDropsAndSoundsFollowSettingsReadWhenVisible() {
		start();
		SoundPool pool = ReflectionHelpers.getField(engine, "soundPool");
		// Two rounds with opposite settings: click on and sound off, then click off and sound on.
		for (boolean click : new boolean[] {true, false}) {
			prefs.edit().putBoolean("isClick", click).putBoolean("isSound", !click).commit();
			// This is called after each commit, so the engine takes up the new settings when it
			// becomes visible.
			engine.onVisibilityChanged(true);
			// Clearing drops plays from the earlier round, so the check below sees only this tap.
			shadowOf(pool).clearPlayed();
			int before = ShadowRenderScript.invokesWith(25, 41);
			engine.onCommand(WallpaperManager.COMMAND_TAP, 240, 400, 0, null, false);
			// the drop point always moves; a drop is added only with "isClick"
			assertEquals(click ? 2 : 1, ShadowRenderScript.invokesWith(25, 41) - before);
			assertEquals(!click, shadowOf(pool).wasResourcePlayed(R.raw.drop));
		}
	}
}
