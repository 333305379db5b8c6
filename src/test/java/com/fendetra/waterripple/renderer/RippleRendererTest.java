/*
 * Builds a RippleRenderer on a RenderScriptGL context served by ShadowRenderScript, sets the
 * wallpaper offset to 0.5 and sends one move. The test then checks which pair of ints the renderer
 * passed to its script.
 */
package com.fendetra.waterripple.renderer;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.renderscript.RenderScriptGL;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubhost.ShadowRenderScript;

@RunWith(RobolectricTestRunner.class)
public class RippleRendererTest {

	private static void moveOn(int w, int h, float x, float y) {
		Context ctx = RuntimeEnvironment.getApplication();
		RippleRenderer r = new RippleRenderer(w, h, ctx);
		r.initialize(new RenderScriptGL(ctx, new RenderScriptGL.SurfaceConfig()),
				ctx.getResources(), false);
		r.onOffsetsChanged(0.5f, 0, 0, 0);
		r.onTouchMove(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
	}

	@Test
	public void touchesMapToGridCellsScrolledOnlyInPortrait() {
		// 51 x 83 vertices either way; portrait shifts x by half its width
		moveOn(480, 800, 0, 400);
		// Both moves run in one test, so the recorded calls add up; each assert holds only because
		// the two pairs differ.
		assertEquals(1, ShadowRenderScript.invokesWith(25, 41));
		moveOn(800, 480, 400, 120);
		assertEquals(1, ShadowRenderScript.invokesWith(25, 20));
	}
}
