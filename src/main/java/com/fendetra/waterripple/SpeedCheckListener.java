/*
 * Radio handler for SettingActivity. Each speed button stores its number as a string under the
 * speed key, and an id outside the three buttons saves nothing.
 */
package com.fendetra.waterripple;

import android.widget.RadioGroup;

/**
 * Saves the ripple speed: slow 1, middle 5, fast 30.
 */
class SpeedCheckListener implements RadioGroup.OnCheckedChangeListener {
	final SettingActivity activity;

	SpeedCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.speed_small:
			activity.savePreference("speed", "1");
			break;
		case R.id.speed_mid:
			activity.savePreference("speed", "5");
			break;
		case R.id.speed_big:
			activity.savePreference("speed", "30");
			break;
		}
	}
}
