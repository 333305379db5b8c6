/*
 * Splash screen that prepares the app at launch. It starts ManageService, measures the display,
 * counts launches in the setinfo preferences and runs InitTask on a separate thread.
 * loadPictureData downloads two catalogues and caches them under the names acer and wallpaper,
 * which the wallpaper screens later read. It then reports the result to IndexHandler as
 * MSG_SUCCESS or MSG_FAIL. registerUser sends a device code and stores the returned user id.
 */
package com.fendetra.waterripple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fendetra.waterripple.app.ManageService;
import com.fendetra.waterripple.utils.AppConfig;
import com.fendetra.waterripple.utils.DisplayUtils;
import com.fendetra.waterripple.utils.FileUtils;
import com.fendetra.waterripple.utils.HttpUtils;
import com.fendetra.waterripple.utils.RegistrationUtils;

import java.net.URLEncoder;

public class IndexActivity extends Activity {

	public final int MSG_FAIL = 0;
	public final int MSG_SUCCESS = 1;
	public final String pictureListUrl = "http://api.wallpaper.example/api/picture_list.php";
	public final String pictureIndexUrl = "http://api.wallpaper.example/api/picture_index.php";
	/**
	 * loadPictureData sends its result to this handler, and onDestroy removes a pending splash
	 * runnable from it.
	 */
	final Handler handler = new IndexHandler(this);
	long delayMillis = 2000;
	SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	long startTime;
	SplashTimer splashRunnable;

	final void registerUser() {
		// The screen size comes from DisplayUtils, so this relies on DisplayUtils.init having run
		// in onCreate.
		RegistrationUtils.setScreenSize(DisplayUtils.screenWidth, DisplayUtils.screenHeight);
		String url = "http://register.wallpaper.example/register.php?code="
				+ URLEncoder.encode(RegistrationUtils.getCode(this));
		String id = HttpUtils.get(url);
		// A reply of 0 means no id, so the stored userid is left unchanged. MainActivity reads 0
		// as the default when nothing was stored.
		if (!id.equals("0")) {
			prefsEditor.putString("userid", id);
			prefsEditor.commit();
		}

	}

	public void loadPictureData() {
		String pictureList = HttpUtils
				.get(pictureListUrl);
		String pictureIndex = HttpUtils
				.get(pictureIndexUrl);
		// Success depends only on the index download. The list is cached only when it is
		// non-empty, so MSG_SUCCESS can be sent while the wallpaper file keeps its old contents.
		if (pictureIndex != null && !pictureIndex.equals("")) {
			FileUtils.saveFile(IndexActivity.this, pictureIndex, "acer");
			if (pictureList != null && !pictureList.equals("")) {
				FileUtils.saveFile(IndexActivity.this, pictureList, "wallpaper");
			}
			Message msg = new Message();
			msg.what = MSG_SUCCESS;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = MSG_FAIL;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		this.startService(new Intent(this, ManageService.class));
		DisplayUtils.init(this);
		prefs = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// The counter under isOne starts at 1. The first launch reads 1 and stores 2, so
		// launchCount is 1 only on the very first run.
		AppConfig.launchCount = prefs.getInt("isOne", 1);
		prefsEditor.putInt("isOne", AppConfig.launchCount + 1);
		prefsEditor.commit();
		startTime = System.currentTimeMillis();
		splashRunnable = new SplashTimer(this);
		new Thread(new InitTask(this)).start();
	};

	@Override
	protected void onDestroy() {
		// Drops a pending SplashTimer so it cannot run after the activity is gone.
		handler.removeCallbacks(splashRunnable);
		super.onDestroy();
	}

}
