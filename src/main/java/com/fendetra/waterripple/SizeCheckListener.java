/*
 * Radio handler for SettingActivity. Each size button stores its number as a string under the size
 * key, and an id outside the three saves nothing.
 */
package com.fendetra.waterripple;

import android.widget.RadioGroup;

/**
 * Saves the ripple size: small 1, middle 5, big 20.
 */
class SizeCheckListener implements RadioGroup.OnCheckedChangeListener {
	final SettingActivity activity;

	SizeCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.size_small:
			activity.savePreference("size", "1");
			break;
		case R.id.size_mid:
			activity.savePreference("size", "5");
			break;
		case R.id.size_big:
			activity.savePreference("size", "20");
			break;
		}
	}
}
