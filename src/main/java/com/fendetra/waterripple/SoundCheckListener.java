/*
 * Saves the sound checkbox state under "isSound" in the settings activity's preferences; PreView
 * copies this value into AppConfig.soundEnabled.
 */
package com.fendetra.waterripple;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class SoundCheckListener implements CompoundButton.OnCheckedChangeListener {

	final SettingActivity activity;

	SoundCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("isSound", isChecked);
		editor.commit();
	} 
}
