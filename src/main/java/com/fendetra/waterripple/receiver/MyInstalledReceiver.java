/*
 * Turns package install and removal broadcasts into InstallListener calls, passing state 1 for an
 * added package and 0 for a removed one, with the name cut from the intent's data string.
 */
package com.fendetra.waterripple.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MyInstalledReceiver extends BroadcastReceiver {
    private InstallListener callback;

    public void setCallback(InstallListener callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("android.intent.action.PACKAGE_ADDED")) {
            String packageName = intent.getDataString();
            // Keeps the text after the first colon, so "package:com.example.app" becomes
            // "com.example.app"; with no colon indexOf gives -1 and the whole string is kept.
            packageName = packageName.substring(packageName.indexOf(":") + 1, packageName.length());

            // The call sits inside the try so that a failing or unset callback is logged instead
            // of ending the receiver.
            try {
                callback.onPackageStateChanged(1, packageName);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MyInstalledReceiver", "\u56de\u8c03\u63a5\u53e3\uff1a" + callback);
            }

        }
        if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
            String packageName = intent.getDataString();
            packageName = packageName.substring(packageName.indexOf(":") + 1, packageName.length());

            try {
                callback.onPackageStateChanged(0, packageName);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MyInstalledReceiver", callback + "\u56de\u8c03\u63a5\u53e3\uff1a" + callback);
            }
        }
    }
}
