/*
 * Shows a grid of wallpapers built from two cached JSON catalogues and from the live wallpaper
 * services installed on the device. onCreate registers a package-change receiver and binds the
 * views. loadWallpapers then parses both catalogues into pictureList and wallpaperList and copies
 * the entries for chosen packages into displayedWallpapers, before HomeWallAdapter is created.
 * Packages are added in a fixed order: this app's own package first, then each other package that
 * offers a wallpaper service. removePackage later drops a package's entries and refreshes the
 * grid, so it relies on the adapter made in onCreate.
 */
package com.fendetra.waterripple;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendetra.waterripple.dao.WallpaperInfoBean;
import com.fendetra.waterripple.receiver.MyInstalledReceiver;
import com.fendetra.waterripple.utils.ExitApplication;
import com.fendetra.waterripple.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class HomeWallActivity extends Activity {
	private MyInstalledReceiver installedReceiver;
	private LinearLayout backLayout;
	private ImageView backIcon;

	private GridView wallGrid;
	private HomeWallAdapter adapter;
	/**
	 * Package-private list of WallpaperInfoBean items shown in the grid. addWallpapersOf fills it
	 * and removePackage shrinks it.
	 */
	ArrayList displayedWallpapers = new ArrayList();
	private ArrayList pictureList = new ArrayList();
	private ArrayList wallpaperList = new ArrayList();

	public void removePackage(String pkg) {
		// Removes through the iterator so entries can be dropped while the list is being walked;
		// every entry with a matching package is removed, not only the first.
		Iterator<WallpaperInfoBean> iterator = displayedWallpapers.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getPackname().equals(pkg)) {
				iterator.remove();
			}
		}
		// adapter is assigned in onCreate, so this method must not run before that.
		adapter.notifyDataSetChanged();
	}

	/*
	 * Load from json file,find out wallpapers which is in cache.
	 */
	public void addWallpapersOf(String pkg) {
		// A catalogue entry for pkg is skipped if an equal object is already shown, so a repeated
		// call for the same package adds nothing new.
		for (int i = 0; i < pictureList.size(); i++) {
			if (pkg.equals(((WallpaperInfoBean) pictureList.get(i)).getPackname())
					&& !displayedWallpapers.contains(pictureList.get(i))) {
				displayedWallpapers.add(pictureList.get(i));
			}
		}
		// wallpaperList acts as a fallback. containsPackage becomes true after the first add, so
		// at most one entry is added, and none if the picture catalogue already supplied pkg.
		// Example: two wallpaperList entries for pkg and no picture entry add only the first.
		for (int i = 0; i < wallpaperList.size(); i++) {
			if (pkg.equals(((WallpaperInfoBean) wallpaperList.get(i)).getPackname())) {
				if (!containsPackage(pkg)) {
					displayedWallpapers.add(wallpaperList.get(i));
				}
			}
		}
	}

	public boolean containsPackage(String pkg) {
		// Linear scan over the shown list; items that are not WallpaperInfoBean are ignored.
		for (Object item : displayedWallpapers) {
			if (item instanceof WallpaperInfoBean) {
				if (pkg.equals(((WallpaperInfoBean) item).getPackname())) {
					return true;
				}
			}
		}
		return false;
	}

	private void loadWallpapers() {
		// 读取资源列表json文件
		String picture = FileUtils.readFile(this, "acer");
		parsePictureJson(picture);
		String wallpaper = FileUtils.readFile(this, "wallpaper");
		parseWallpaperJson(wallpaper);
		// If either catalogue produced an entry, the own package is listed first and then the
		// other installed wallpaper packages. Otherwise a single placeholder bean named after the
		// app keeps the grid from being empty.
		if (pictureList.size() > 0 || wallpaperList.size() > 0) {
			addWallpapersOf(getPackageName());
			scanWallpaperServices();
		} else {
			WallpaperInfoBean item = new WallpaperInfoBean(
					getString(R.string.app_name), getPackageName());
			displayedWallpapers.add(item);
		}
	}

	private void scanWallpaperServices() {
		PackageManager pm = getPackageManager();
		Intent myintent = new Intent(
				"android.service.wallpaper.WallpaperService");

		// Returns every service that answers the live wallpaper action. GET_META_DATA is needed so
		// WallpaperInfo can read each service's wallpaper description.
		List<ResolveInfo> list = pm.queryIntentServices(myintent,
				PackageManager.GET_META_DATA);
		for (int i = 0; i < list.size(); ++i) {
			ResolveInfo info = list.get(i);
			ServiceInfo si = info.serviceInfo;
			WallpaperInfo wi;
			try {
				// A service whose description cannot be parsed is logged and skipped, and the scan
				// goes on with the next one.
				wi = new WallpaperInfo(this, info);
			} catch (XmlPullParserException e) {
				Log.e("HomeWallActivity", "Skipping wallpaper " + si, e);
				continue;
			} catch (IOException e) {
				Log.e("HomeWallActivity", "Skipping wallpaper " + si, e);
				continue;
			}
			// The own package was already added by loadWallpapers, so it is skipped here.
			if (!wi.getPackageName().equals(this.getPackageName())) {
				addWallpapersOf(wi.getPackageName());
			}
		}
	}

	private void bindViews() {
		wallGrid = (GridView) findViewById(R.id.homePage);
		backLayout = (LinearLayout) findViewById(R.id.home_wall_back);
		backIcon = (ImageView) findViewById(R.id.home_wall_back_icon);
	}

	private void setGridAdapter(HomeWallAdapter adapter) {
		wallGrid.setAdapter(adapter);
	}

	private void parsePictureJson(String json) {
		if (json != null && !json.equals("")) {
			try {
				// This catalogue is an object whose picture key holds the array. A missing key in
				// any entry throws, which ends the loop: earlier entries stay in pictureList and
				// later ones are lost.
				JSONArray picture = new JSONObject(json).getJSONArray("picture");
				for (int i = 0; i < picture.length(); i++) {
					JSONObject item = picture.getJSONObject(i);
					WallpaperInfoBean wallpaper = new WallpaperInfoBean(
							item.getString("id"), item.getString("name"),
							item.getString("image"), item.getString("apk"),
							item.getString("packname"),
							item.getString("version"),
							item.getString("versioncode"));
					pictureList.add(wallpaper);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void parseWallpaperJson(String json) {
		if (json != null && !json.equals("")) {
			try {
				// Unlike the picture catalogue, this file is a bare JSON array. A bad entry stops
				// parsing in the same partial way.
				JSONArray wallpapers = new JSONArray(json);
				for (int i = 0; i < wallpapers.length(); i++) {
					JSONObject item = wallpapers.getJSONObject(i);
					WallpaperInfoBean wallpaper = new WallpaperInfoBean(
							item.getString("id"), item.getString("name"),
							item.getString("image"), item.getString("apk"),
							item.getString("packname"),
							item.getString("version"),
							item.getString("versioncode"));
					wallpaperList.add(wallpaper);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void registerInstalledReceiver() {
		try {
			installedReceiver = new MyInstalledReceiver();
			final IntentFilter installedFilter = new IntentFilter();
			installedFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			installedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package broadcasts carry a package: URI, so the filter matches none of them without
			// this data scheme.
			installedFilter.addDataScheme("package");
			this.registerReceiver(installedReceiver, installedFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_wall);
		ExitApplication.getInstance().addActivity(this);
		installedReceiver = new MyInstalledReceiver();
		registerInstalledReceiver();
		bindViews();
		backLayout.setOnClickListener(new HomeBackListener(this));
		backIcon.setOnClickListener(new HomeBackIconListener(this));
		loadWallpapers();
		adapter = new HomeWallAdapter(this);
		setGridAdapter(adapter);
		// setOverScrollMode exists only from API level 9, hence the check; Build.VERSION.SDK is a
		// string and is parsed here.
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			wallGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		installedReceiver.setCallback(new InstalledWallCallback(this));
	}

	@Override
	protected void onDestroy() {
		if (installedReceiver != null) {
			// A receiver registered in onCreate has to be unregistered before the activity is
			// destroyed.
			this.unregisterReceiver(installedReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
