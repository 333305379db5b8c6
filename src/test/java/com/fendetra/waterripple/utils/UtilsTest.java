/*
 * Checks three helpers with Robolectric's application. FileNameUtils cuts a file name from a URL,
 * and FileUtils saves and reads a named text file and keeps marks. IntentUtils.setLiveWallpaper
 * starts either a guide screen or the live-wallpaper chooser, depending on a stored preference.
 */
package com.fendetra.waterripple.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fendetra.waterripple.SetWallpaperGuidence;
import com.fendetra.waterripple.service.WallpaperSerPar;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void fileNameIsTextAfterLastSlash() {
		assertEquals("ripple.apk", FileNameUtils.getFileName("http://files.wallpaper.example/apk/ripple.apk"));
	}

	@Test
	public void catalogueFileRoundTripAndMark() {
		Context ctx = RuntimeEnvironment.getApplication();
		// A file that was never saved reads back as an empty string, not null.
		assertEquals("", FileUtils.readFile(ctx, "acer"));
		// The saved text has non-ASCII characters, which must come back unchanged.
		FileUtils.saveFile(ctx, "{\"aer\":[\"推荐\"]}", "acer");
		assertEquals("{\"aer\":[\"推荐\"]}", FileUtils.readFile(ctx, "acer"));
		assertFalse(FileUtils.hasMark(ctx, "short"));
		FileUtils.mark(ctx, "short");
		assertTrue(FileUtils.hasMark(ctx, "short"));
	}

	@Test
	public void setLiveWallpaperShowsGuideUntilTurnedOff() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		IntentUtils.setLiveWallpaper(activity);
		assertEquals(SetWallpaperGuidence.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// With "guide_no_longer" set in "setinfo", the same call skips the guide and opens the
		// chooser with this app's WallpaperSerPar preselected.
		activity.getSharedPreferences("setinfo", 0).edit().putBoolean("guide_no_longer", true).commit();
		IntentUtils.setLiveWallpaper(activity);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		assertEquals(new ComponentName(activity, WallpaperSerPar.class), chooser
				.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}
}
