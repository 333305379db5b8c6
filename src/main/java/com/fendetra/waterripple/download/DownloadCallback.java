/*
 * Listener that a FileDownloader notifies: onStatus for each status change and onProgress with
 * running byte counts, both passing back the downloader's extra.
 */
package com.fendetra.waterripple.download;

/**
 * What a FileDownloader reports: status 100 done, 104 started, 105 failed, 106 paused, and the
 * bytes so far out of the whole length. The Object is the downloader's extra.
 */
public interface DownloadCallback {

	void onStatus(Object extra, int status);

	void onProgress(long current, long total, Object extra);
}
