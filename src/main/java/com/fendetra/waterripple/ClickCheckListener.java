/*
 * Saves the click checkbox state under "isClick" in the settings activity's preferences on every
 * change; PreView later copies it into AppConfig.clickEnabled.
 */
package com.fendetra.waterripple;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ClickCheckListener implements CompoundButton.OnCheckedChangeListener {
	final SettingActivity activity;

	ClickCheckListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("isClick", isChecked);
		editor.commit();
	}
}
