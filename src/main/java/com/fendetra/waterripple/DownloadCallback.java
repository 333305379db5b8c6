/*
 * Carries download broadcasts into MainActivity. Each change is first recorded in the main grid's
 * adapter, then turned into tile text by stateText, and a finished download (state 4) opens its
 * apk. PushDownloadListener reuses stateText for the push grid.
 */
package com.fendetra.waterripple;

import android.content.Context;
import android.widget.GridView;

import com.fendetra.waterripple.adapter.WallpaperAdapter;
import com.fendetra.waterripple.receiver.DownloadStateListener;

/**
 * Shows a download's state on its tile in the main grid and opens the apk when it is done.
 */
class DownloadCallback implements DownloadStateListener {
	final MainActivity activity;

	DownloadCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStateChanged(String id, int state, long progress, long length) {
		((WallpaperAdapter) ((GridView) activity.findViewById(R.id.mainPage)).getAdapter())
				.setState(id, state);
		String text = stateText(activity, state, progress, length);
		if (text != null) {
			activity.updateItemText(id, text);
		}
		if (state == 4) {
			activity.openDownloadedApk(id);
		}
	}

	/**
	 * The tile text for a broadcast state: 2 running (percent), 1 paused, 4 done, 5 failed. Null
	 * when there is nothing to show.
	 */
	static String stateText(Context context, int state, long progress, long length) {
		switch (state) {
		case 2:
			if (length > 0) {
				// Whole percent in long arithmetic: 512 of 2048 bytes gives 25. An unknown length
				// of 0 falls through to null and leaves the tile text as it was.
				return context.getString(R.string.tile_progress, (int) (progress * 100 / length));
			}
			break;
		case 1:
			return context.getString(R.string.tile_paused);
		case 4:
			return context.getString(R.string.tile_downloaded);
		case 5:
			return context.getString(R.string.tile_failed);
		}
		return null;
	}
}
