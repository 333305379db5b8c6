package com.fendetra.waterripple;

import android.app.Activity;

/**
 * The activity that MainActivity names to the ad service.
 */
public class MyActivity extends Activity {
}
