/*
 * Preview screen with a link to set the wallpaper and two back controls; each is handled by a
 * listener class holding this activity. onPause finishes the activity, so leaving it always ends
 * it.
 */
package com.fendetra.waterripple;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetra.waterripple.utils.ExitApplication;

public class WallPreview extends Activity {

	private TextView setWallpaperText;

	private LinearLayout backLayout;

	private ImageView backIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview);
		ExitApplication.getInstance().addActivity(this);
		
		setWallpaperText = (TextView) findViewById(R.id.preview_set);
		backLayout = (LinearLayout) findViewById(R.id.preview_back);
					  
		setWallpaperText.setOnClickListener(
				new PreviewSetClickListener(this)
		);
		backLayout.setOnClickListener(
				new PreviewBackClickListener(this)
		); 
		backIcon = (ImageView)findViewById(R.id.preview_back_icon);
		backIcon.setOnClickListener(new PreviewBackIconClickListener(this));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Returning to this screen therefore creates a new instance, rather than resuming the old
		// one.
		finish();
	}

}
