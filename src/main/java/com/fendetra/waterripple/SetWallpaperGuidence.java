/*
 * Guide screen for setting the live wallpaper. It sizes its images and two buttons from
 * DisplayUtils screen dimensions, so those dimensions must already be set up. Clicks on the next
 * and no-longer buttons go to listener classes that hold this activity.
 */
package com.fendetra.waterripple;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.waterripple.utils.DisplayUtils;
import com.fendetra.waterripple.utils.ExitApplication;

public class SetWallpaperGuidence extends Activity {

	private ImageView guideImage1, guideImage2, guideImage3;

	private Button nextButton, noLongButton;

	private LinearLayout guideLayout;

	SharedPreferences prefs;

 

	/**
	 * Opens the system live wallpaper chooser with request code 0, in a new task.
	 */
	final void openWallpaperChooser() {

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");

		startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_wallpaper_guide);
		ExitApplication.getInstance().addActivity(this);
		guideLayout = (LinearLayout) findViewById(R.id.set_guide_lay);
		// Background alpha 50 out of 255 leaves it mostly see-through.
		guideLayout.getBackground().setAlpha(50);
		guideImage1 = (ImageView) findViewById(R.id.setting_guide_image1);
		// Sized from screen height. An 800 px tall screen gives 133 px by 200 px.
		guideImage1
				.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.screenHeight / 6,
						DisplayUtils.screenHeight / 4));
		guideImage2 = (ImageView) findViewById(R.id.setting_guide_image2);
		LinearLayout.LayoutParams guideImage2Params = new LinearLayout.LayoutParams(
				DisplayUtils.screenWidth / 2, DisplayUtils.screenWidth / 8);
		guideImage2.setLayoutParams(guideImage2Params);
		guideImage3 = (ImageView) findViewById(R.id.setting_guide_image3);
		LinearLayout.LayoutParams guideImage3Params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin is the scaled dimension plus a sixteenth of screen width, which adds 30
		// px on a 480 px wide screen.
		guideImage3Params.setMargins(0, DisplayUtils.scaleDimension(
				SetWallpaperGuidence.this.getApplicationContext(),
				getResources().getDimension(
						R.dimen.setting_guide_image2_mar_top))
				+ DisplayUtils.screenWidth / 16, 0, 0);
		guideImage3.setLayoutParams(guideImage3Params);

		nextButton = (Button) findViewById(R.id.next);
		noLongButton = (Button) findViewById(R.id.no_long);

		// Both buttons are a third of screen width wide and a ninth of it high; a 480 px wide
		// screen gives 160 px by 53 px.
		nextButton.setLayoutParams(new LinearLayout.LayoutParams(
				DisplayUtils.screenWidth / 3, DisplayUtils.screenWidth / 9));
		noLongButton.setLayoutParams(new LinearLayout.LayoutParams(
				DisplayUtils.screenWidth / 3, DisplayUtils.screenWidth / 9));
		nextButton.setOnClickListener(new GuideNextClickListener(this));
		noLongButton.setOnClickListener(new GuideNoLongerClickListener(this));

	}



}
