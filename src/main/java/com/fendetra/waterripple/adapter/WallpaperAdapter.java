/*
 * Main-grid adapter. It handles taps on the header and on this app's own wallpaper before
 * TileAdapter's download handling, and opens finished apks through MainActivity.
 */
package com.fendetra.waterripple.adapter;

import com.fendetra.waterripple.MainActivity;
import com.fendetra.waterripple.PushActivity;
import com.fendetra.waterripple.SettingActivity;
import com.fendetra.waterripple.dao.HeaderBean;
import com.fendetra.waterripple.dao.WallpaperInfoBean;
import com.fendetra.waterripple.utils.IntentUtils;

import java.util.List;

/**
 * The main grid: besides the download tiles, this app's own tile opens the settings and the
 * header tile opens the push screen.
 */
public class WallpaperAdapter extends TileAdapter {

	public WallpaperAdapter(MainActivity activity, List list) {
		super(activity, list);
	}

	@Override
	void click(Object item, String key) {
		// The header is checked first because fields cannot read a HeaderBean.
		if (item instanceof HeaderBean) {
			IntentUtils.startActivity(activity, PushActivity.class);
		} else if (item instanceof WallpaperInfoBean && activity.getPackageName()
				.equals(((WallpaperInfoBean) item).getPackname())) {
			IntentUtils.startActivity(activity, SettingActivity.class);
		} else {
			super.click(item, key);
		}
	}

	@Override
	void open(String key) {
		((MainActivity) activity).openDownloadedApk(key);
	}
}
