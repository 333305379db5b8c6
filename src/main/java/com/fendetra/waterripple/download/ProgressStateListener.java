/*
 * DownloadController forwards its downloaders' progress and status to this listener unchanged.
 */
package com.fendetra.waterripple.download;

/**
 * Gets a running task's progress and its downloader's status codes (see DownloadCallback).
 */
public interface ProgressStateListener {

	void onProgress(long current, long total, Object userdata);

	void onStateChanged(Object item, int state);
}
