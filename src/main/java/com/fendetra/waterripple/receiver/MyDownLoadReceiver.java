/*
 * Hands a download broadcast's id, state, progress and file length to a single
 * DownloadStateListener.
 */
package com.fendetra.waterripple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards download broadcasts to the listener. setListener must be called before a broadcast
 * arrives.
 */
public class MyDownLoadReceiver extends BroadcastReceiver {
    /**
     * Holds one listener; a later setListener call replaces it.
     */
    private DownloadStateListener listener;
    public void setListener(DownloadStateListener listener) {
        this.listener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
      String action=intent.getAction();
        // Other actions are ignored; an absent state, progress or length extra arrives as -1.
        if(action.equals("com.fendetra.waterripple.DOWNLOAD")) {
            listener.onDownloadStateChanged(intent.getStringExtra("_id"),intent.getIntExtra("_state",-1),intent.getLongExtra("_progress",-1),intent.getLongExtra("_file_lenght",-1));//回调接口
        }
    }
}
