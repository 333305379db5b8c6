/*
 * Settings screen that writes to the "setinfo" preferences PreView reads. The click and sound
 * checkboxes save booleans through ClickCheckListener and SoundCheckListener, and the size and
 * speed radio groups go through SizeCheckListener and SpeedCheckListener. Listeners are bound
 * before the saved values are restored. Restoring calls setChecked and check, which fire those
 * listeners, so prefs must be assigned first.
 */
package com.fendetra.waterripple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fendetra.waterripple.utils.DisplayUtils;
import com.fendetra.waterripple.utils.ExitApplication;
import com.fendetra.waterripple.utils.IntentUtils;
import com.fendetra.waterripple.utils.ToastUtils;

public class SettingActivity extends Activity implements View.OnClickListener {

	private LinearLayout previewLayout, clickLayout, soundLayout;

	private CheckBox clickCheckBox, soundCheckBox;
	
	private RadioGroup sizeGroup,speedGroup;

	private ScrollView scrollView;
	
	private TextView wallpaperText;

	private LinearLayout backLayout;
	private ImageView backIcon;

	/**
	 * Package-visible so the listener classes can write through it.
	 */
	SharedPreferences prefs;
 
	private void bindListeners() {
		clickCheckBox.setOnCheckedChangeListener(new ClickCheckListener(this));
		soundCheckBox.setOnCheckedChangeListener(new SoundCheckListener(this));
		backLayout.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		previewLayout.setOnClickListener(this);
		wallpaperText.setOnClickListener(this);
		clickLayout.setOnClickListener(this);
		soundLayout.setOnClickListener(this);
		sizeGroup.setOnCheckedChangeListener(
				new SizeCheckListener(this));
		speedGroup.setOnCheckedChangeListener(
				new SpeedCheckListener(this));

	}

	/**
	 * The value is parsed as a float, so "20" is stored as 20.0f. A non-numeric string throws
	 * NumberFormatException.
	 */
	final void savePreference(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, Float.parseFloat(value));
		editor.commit();
	}

	/**
	 * Only exact stored values select a button: 1, 5 or 20 for size and 1, 5 or 30 for speed. Any
	 * other value leaves the group unchecked. The defaults of 5.0 select the middle options.
	 */
	private void restoreSettings(){
		
		clickCheckBox.setChecked(prefs.getBoolean("isClick", true));
		soundCheckBox.setChecked(prefs.getBoolean("isSound", true));
		float size = prefs.getFloat("size", 5.0f);
		 
		if(size == 1.0f)
			sizeGroup.check(R.id.size_small);
		if(size == 5.0f)
			sizeGroup.check(R.id.size_mid);
		if(size == 20.0f)
			sizeGroup.check(R.id.size_big);
		
		float speed = prefs.getFloat("speed", 5.0f);
		
		if(speed  ==  1.0f)
			speedGroup.check(R.id.speed_small);
		if(speed  == 5.0f)
			speedGroup.check(R.id.speed_mid);
		if(speed == 30.0f)
			speedGroup.check(R.id.speed_big);

	}
	
	private void findViews(){
		backLayout = (LinearLayout)findViewById(R.id.setting_back);
		backIcon = (ImageView)findViewById(R.id.setting_back_icon);
		scrollView = (ScrollView)findViewById(R.id.set_scrollView);
		
		if(Integer.valueOf(android.os.Build.VERSION.SDK) > 8)
			scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		
		previewLayout = (LinearLayout) findViewById(R.id.but_preview);
		clickLayout = (LinearLayout) findViewById(R.id.but_click_lay);
		soundLayout = (LinearLayout) findViewById(R.id.but_sound_lay);
		sizeGroup =(RadioGroup)findViewById(R.id.but_size_select);
		speedGroup =(RadioGroup)findViewById(R.id.but_speed_select);
		clickCheckBox = (CheckBox) findViewById(R.id.but_click_select);
		soundCheckBox = (CheckBox) findViewById(R.id.but_sound_select);
		wallpaperText = (TextView) findViewById(R.id.set_wallpaper);

	}
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_back_icon:
			finish();
			break;
		case R.id.but_preview:
			// Preview needs SDK 10 or higher; older devices get a one-second black toast instead.
			if ((Integer.valueOf(android.os.Build.VERSION.SDK) >= 10) ) {
				IntentUtils.startActivity(this, WallPreview.class);
			} else {
				ToastUtils
						.makeToast(getApplicationContext(),
								getString(R.string.toast_sdk),
								1000, Color.BLACK).show();
			}
			break;
		case R.id.but_click_lay:
			// Tapping the row flips the checkbox, whose listener then saves the new value.
			if (clickCheckBox.isChecked())
				clickCheckBox.setChecked(false);
			else
				clickCheckBox.setChecked(true);
			break;
		case R.id.but_sound_lay:
			if (soundCheckBox.isChecked())
				soundCheckBox.setChecked(false);
			else
				soundCheckBox.setChecked(true);
			break;
		case R.id.set_wallpaper:
			IntentUtils.setLiveWallpaper(this);
			break;

		default:
			break;
		}
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		ExitApplication.getInstance().addActivity(this);

		if(DisplayUtils.screenWidth == 0||DisplayUtils.screenHeight == 0)
			DisplayUtils.init(this);
		
		findViews(); 
		
		// A launch with extras hides the "set wallpaper" link.
		if (getIntent().getExtras() != null)
			wallpaperText.setVisibility(View.GONE);
		else
			wallpaperText.setVisibility(View.VISIBLE);
		bindListeners();
		
		// Must come before restoreSettings, because the listeners it triggers write through prefs.
		prefs = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		restoreSettings();
	 

	}

}
