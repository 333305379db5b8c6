/*
 * Callback for download broadcasts; progress over length gives the percent shown.
 */
package com.fendetra.waterripple.receiver;

/**
 * Gets each DOWNLOAD broadcast's task id, state, progress and file length.
 */
public interface DownloadStateListener {

	void onDownloadStateChanged(String id, int state, long progress, long length);
}
