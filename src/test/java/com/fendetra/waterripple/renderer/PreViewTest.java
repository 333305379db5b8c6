/*
 * showPreview launches WallPreview and turns on the "isClick" and "isSound" settings. It then
 * takes the PreView out of the content view and gives it a 480x800 surface. The tests then check
 * the script invokes recorded by ShadowRenderScript and the view's private soundPool, read by
 * reflection.
 */
package com.fendetra.waterripple.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.fendetra.waterripple.PreView;
import com.fendetra.waterripple.R;
import com.fendetra.waterripple.WallPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubhost.ShadowRenderScript;

@RunWith(RobolectricTestRunner.class)
public class PreViewTest {

	PreView view;
	SurfaceHolder holder;

	void showPreview() {
		WallPreview activity = Robolectric.buildActivity(WallPreview.class).setup().get();
		activity.getSharedPreferences("setinfo", 0).edit()
				.putBoolean("isClick", true).putBoolean("isSound", true).commit();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// This assumes the PreView is the first child of the first child of the content frame; if
		// the layout nests it differently, this cast fails.
		view = (PreView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		holder = view.getHolder();
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGB_565, 480, 800);
	}

	@Test
	public void touchInPreviewDropsAndSounds() {
		showPreview();
		// The count is taken before the touch, so invokes made while the surface was set up are
		// not counted.
		int before = ShadowRenderScript.invokesWith(25, 41);
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 400, 0));
		// drop point and drop
		assertEquals(before + 2, ShadowRenderScript.invokesWith(25, 41));
		SoundPool pool = ReflectionHelpers.getField(view, "soundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.drop));
	}

	@Test
	public void recreatedSurfaceKeepsItsSoundPool() {
		showPreview();
		SoundPool pool = ReflectionHelpers.getField(view, "soundPool");
		view.surfaceDestroyed(holder);
		view.surfaceCreated(holder);
		assertSame(pool, ReflectionHelpers.getField(view, "soundPool"));
	}
}
