/*
 * Push-screen twin of the main DownloadCallback. It records the state in WallpaperAdapter2, shows
 * the text from DownloadCallback.stateText when there is any, and opens the apk on state 4.
 */
package com.fendetra.waterripple;

import android.widget.GridView;

import com.fendetra.waterripple.adapter.WallpaperAdapter2;
import com.fendetra.waterripple.receiver.DownloadStateListener;

/**
 * Shows a download's state on its tile in the push grid and opens the apk when it is done.
 */
class PushDownloadListener implements DownloadStateListener {
	final PushActivity activity;

	PushDownloadListener(PushActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStateChanged(String id, int state, long progress, long length) {
		((WallpaperAdapter2) ((GridView) activity.findViewById(R.id.pushPage)).getAdapter())
				.setState(id, state);
		String text = DownloadCallback.stateText(activity, state, progress, length);
		if (text != null) {
			activity.updateItemText(id, text);
		}
		if (state == 4) {
			activity.openDownloadedApk(id);
		}
	}
}
