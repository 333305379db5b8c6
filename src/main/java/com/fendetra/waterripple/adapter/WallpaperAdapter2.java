/*
 * Push-grid adapter. It keeps TileAdapter's click handling unchanged and opens finished apks
 * through PushActivity.openDownloadedApk with the tile key.
 */
package com.fendetra.waterripple.adapter;

import com.fendetra.waterripple.PushActivity;

import java.util.List;

/**
 * The push grid: wallpaper and Aer download tiles only.
 */
public class WallpaperAdapter2 extends TileAdapter {

	public WallpaperAdapter2(PushActivity activity, List list) {
		super(activity, list);
	}

	@Override
	void open(String key) {
		((PushActivity) activity).openDownloadedApk(key);
	}
}
