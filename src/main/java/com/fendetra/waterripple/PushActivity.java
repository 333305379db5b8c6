/*
 * Fills a grid with promoted wallpapers and "aer" items read from the local files "acer" and
 * "wallpaper". onCreate registers the package and download receivers, parses both files, then
 * setupContent filters and orders displayItems, which is the list handed to the adapter. Filtering
 * removes this app's own package and any installed aer or wallpaper. Ordering puts one random aer
 * first, then wallpapers whose APK is already downloaded, then the rest, with aer items mixed in.
 * Grid cells are keyed "wall_<id>" or "aer_<id>", and findItemByKey, markStarred, updateItemText
 * and the statistics reports all rely on that format.
 */
package com.fendetra.waterripple;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lllfy.newad.core.AdSwitch;
import com.fendetra.waterripple.adapter.ViewHolder;
import com.fendetra.waterripple.adapter.WallpaperAdapter2;
import com.fendetra.waterripple.app.BaseAcitity;
import com.fendetra.waterripple.dao.AerInfoBean;
import com.fendetra.waterripple.dao.WallpaperInfoBean;
import com.fendetra.waterripple.receiver.MyDownLoadReceiver;
import com.fendetra.waterripple.receiver.MyInstalledReceiver;
import com.fendetra.waterripple.utils.AdHelper;
import com.fendetra.waterripple.utils.DisplayUtils;
import com.fendetra.waterripple.utils.FileManager;
import com.fendetra.waterripple.utils.FileNameUtils;
import com.fendetra.waterripple.utils.FileUtils;
import com.fendetra.waterripple.utils.RandomUtils;
import com.fendetra.waterripple.utils.StatisticsManager;
import com.fendetra.waterripple.utils.ExitApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class PushActivity extends BaseAcitity {

	private GridView pushGridView;

	private WallpaperAdapter2 adapter;

	private LinearLayout backLayout;
	private ImageView backIcon;

	private LinearLayout homeWallLayout;
	private ImageView homeWallIcon;

	// 图片数据
	private ArrayList<WallpaperInfoBean> pictureBeans = new ArrayList<WallpaperInfoBean>();

	/**
	 * Wallpapers parsed from the "wallpaper" file. Downloaded ones are moved out of this list into
	 * displayItems before the rest are appended.
	 */
	private ArrayList<WallpaperInfoBean> wallpaperBeans = new ArrayList<WallpaperInfoBean>();
	// Aer 数据
	private ArrayList<AerInfoBean> aerBeans = new ArrayList<AerInfoBean>();

	private PackageManager packageManager;
	
	/**
	 * Mixed list of WallpaperInfoBean and AerInfoBean in grid order. The adapter receives this
	 * same list, so it must be complete before the adapter is created.
	 */
	private List displayItems = new ArrayList();

	private MyDownLoadReceiver downloadReceiver;

	private MyInstalledReceiver installedReceiver;

	 public SharedPreferences prefs;
	    public String userId;

	private void initViews() {
		// Screen size is set up only if still zero. prefs is read here because markStarred uses
		// it.
		if(DisplayUtils.screenWidth == 0||DisplayUtils.screenHeight == 0)
			DisplayUtils.init(this);
	prefs = getSharedPreferences("setinfo", Context.MODE_PRIVATE);

		pushGridView = (GridView) findViewById(R.id.pushPage);
		backLayout = (LinearLayout) findViewById(R.id.push_back);
		backLayout.setOnClickListener(new PushBackClickListener(this));
		backIcon = (ImageView) findViewById(R.id.push_back_icon);
		backIcon.setOnClickListener(new PushBackIconClickListener(this));
		homeWallLayout = (LinearLayout) findViewById(R.id.home_wall_lay);
		homeWallLayout.setOnClickListener(new HomeWallClickListener(this));
		homeWallIcon = (ImageView) findViewById(R.id.home_wall_icon);
		homeWallIcon.setOnClickListener(new HomeWallIconClickListener(this));

		 
	}

	/**
	 * The chosen item is removed from aerBeans, so buildDisplayList cannot add it a second time;
	 * it is reported as a type 0 event. Nothing happens while ads are off or no aer is left.
	 */
	public void addRandomAerItem() {

		if (AdSwitch.isEnabled(this) && aerBeans.size() > 0) {
			int index = RandomUtils.randomPosition(aerBeans.size());
			AerInfoBean infoBean = aerBeans.get(index);
			displayItems.add(aerBeans.remove(index));
			StatisticsManager.getInstance().report(infoBean, 0, "aer_" + infoBean.getId(),
					userId);

		}

	}

	/**
	 * Stops at the first item whose package matches. It reports a type 1 event and changes that
	 * cell's status text to the star string. Only a wallpaper match shows an ad, and only when
	 * "inslook" is true (the default).
	 */
	public void markStarred(String packageName) {

		for (int i = 0; i < displayItems.size(); i++) {
			Object item = displayItems.get(i);
			if (item instanceof WallpaperInfoBean && ((WallpaperInfoBean) item).getPackname().equals(packageName)) {
				StatisticsManager.getInstance().report(item, 1,
						"wall_" + ((WallpaperInfoBean) item).getId(), userId);
				updateItemText("wall_" + ((WallpaperInfoBean) item).getId(),
						getString(R.string.star));
				
				if(prefs.getBoolean("inslook", true))
  					AdHelper.show(this);
				
				
				break;
			} else if (item instanceof AerInfoBean
					&& ((AerInfoBean) item).getPackname().equals(packageName)) {
				StatisticsManager.getInstance().report(item, 1,
						"aer_" + ((AerInfoBean) item).getId(), userId);
				updateItemText("aer_" + ((AerInfoBean) item).getId(),
						getString(R.string.star));
				break;
			}
		}

	}

 
	/**
	 * The ID is the text after the first underscore. For example, "wall_12" gives "12" and matches
	 * only a WallpaperInfoBean with that ID, because the key must also contain "wall_". Returns
	 * null when nothing matches.
	 */
	public Object findItemByKey(String key) {

		Object result = null;
		String id = key.substring(key.indexOf("_") + 1);
		for (int i = 0; i < displayItems.size(); i++) {
			if (displayItems.get(i) instanceof WallpaperInfoBean) {
				WallpaperInfoBean wallpaper = (WallpaperInfoBean) displayItems.get(i);
				if (wallpaper.getId().equals(id) && key.contains("wall_")) {
					result = wallpaper;
					break;
				}

			} else if (displayItems.get(i) instanceof AerInfoBean) {
				AerInfoBean aer = (AerInfoBean) displayItems.get(i);
				if (aer.getId().equals(id) && key.contains("aer_")) {
					result = aer;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Downloaded APKs live under livewallpaper365/download/wallpaper or .../aer on external
	 * storage; the file name comes from the item's apk or url. Any item that is not a wallpaper is
	 * treated as an aer.
	 */
	public final void openDownloadedApk(String key) {
		Object item = findItemByKey(key);
		if (item != null) {
			if (item instanceof WallpaperInfoBean) {
				FileManager.openFile(
						this,
						Environment.getExternalStorageDirectory()
								+ "/livewallpaper365/download/wallpaper",
						FileNameUtils.getFileName(((WallpaperInfoBean) item).getApk()));
			} else {
				FileManager.openFile(this, Environment.getExternalStorageDirectory()
						+ "/livewallpaper365/download/aer",
						FileNameUtils.getFileName(((AerInfoBean) item).getUrl()));
			}
		}
	}

	final void updateItemText(String key, String text) {
		// Only child views that currently exist are updated. Each child's tag must be the
		// ViewHolder set by the adapter, whose key follows the "wall_/aer_" format.
		int count = pushGridView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = pushGridView.getChildAt(i);
			ViewHolder holder = (ViewHolder) view.getTag();
			if (key != null && key.equals(holder.key))
				holder.statusText.setText(text);
		}
	}

	// 剔除已安装的Aer
	public void removeInstalledAer() {

		// Stepping i back after a removal re-checks the element that has shifted into slot i.
		for (int i = 0; i < aerBeans.size(); i++) {
			if (FileManager.isInstalled(this, aerBeans.get(i).getPackname())) {
				aerBeans.remove(i);
				i--;
			}
		}

	}

	/**
	 * Compares against pictureBeans names as they are, but trims wallpaperBeans names first.
	 */
	public void removeByPackage(String packageName) {
		for (int i = 0; i < pictureBeans.size(); i++) {
			if (packageName.equals(pictureBeans.get(i).getPackname())) {
				pictureBeans.remove(i);

			}
		}

		for (int i = 0; i < wallpaperBeans.size(); i++) {
			if (packageName.equals(wallpaperBeans.get(i).getPackname().trim())) {
				wallpaperBeans.remove(i);
			}
		}

	}

	/**
	 * Order matters. The random aer is taken first so it heads the grid. Installed wallpapers are
	 * dropped before downloaded ones are moved, so an installed wallpaper never appears.
	 */
	private void setupContent() {
		 
		removeByPackage(this.getPackageName());
		removeInstalledAer();
		
		addRandomAerItem();

		removeInstalledWallpapers();
		
			
		// The download folder is scanned only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) 
			moveDownloadedWallpapers();

		buildDisplayList(); 
	}

	// 添加已下载有壁纸到List
	private void moveDownloadedWallpapers() {

		// A wallpaper whose APK file exists moves straight into displayItems; i is stepped back
		// because the list shifted.
		for (int i = 0; i < wallpaperBeans.size(); i++) {
			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/livewallpaper365/download/wallpaper" + File.separator
					+ FileNameUtils.getFileName(wallpaperBeans.get(i).getApk());
			if (FileUtils.exists(path)) {
				displayItems.add(wallpaperBeans.remove(i));
				i--;
			}
		}
	}

	// 剔除已安装的壁纸
	private void removeInstalledWallpapers() {
		// Lists every installed live wallpaper service. A service whose wallpaper metadata cannot
		// be parsed is logged and skipped, and this app's own package is left to setupContent.
		List<ResolveInfo> services = packageManager.queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);

		for (int i = 0; i < services.size(); ++i) {
			ResolveInfo resolved = services.get(i);
			ServiceInfo info = resolved.serviceInfo;
			WallpaperInfo wallpaperInfo;
			try {
				wallpaperInfo = new WallpaperInfo(this, resolved);
			} catch (XmlPullParserException e) {
				android.util.Log.e("PushActivity", "Skipping wallpaper " + info, e);
				continue;
			} catch (IOException e) {
				android.util.Log.e("PushActivity", "Skipping wallpaper " + info, e);
				continue;
			}

			if (!wallpaperInfo.getPackageName().equals(this.getPackageName())) {
				removeByPackage(wallpaperInfo.getPackageName());
			}

		}

	}

	/**
	 * While ads are on, an aer is inserted before a wallpaper whenever displayItems holds a
	 * multiple of six items. Starting from an empty list with two aer items, aer[0] goes at index
	 * 0 and aer[1] at index 6. j still advances after aerBeans runs out, so no more aer items are
	 * added.
	 */
	private void buildDisplayList() {

		int j = 0;
		for (int i = 0; i < wallpaperBeans.size(); i++) {
			if (AdSwitch.isEnabled(this)
					&& (displayItems.size() % 6 == 0)) {

				if (j < aerBeans.size()) {
					displayItems.add(aerBeans.get(j));
					StatisticsManager.getInstance().report(aerBeans.get(j), 0,
							"aer_" + aerBeans.get(j).getId(),userId);
				}
				j++;

			}
			displayItems.add(wallpaperBeans.get(i));
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push);
		ExitApplication.getInstance().addActivity(this);

		downloadReceiver = new MyDownLoadReceiver();
		installedReceiver = new MyInstalledReceiver();
		registerReceivers();
		packageManager = getPackageManager();
		
		initViews();
		
		// userId falls back to "0" and is sent with every statistics report.
		userId = getSharedPreferences("setinfo", Context.MODE_PRIVATE).getString("userid","0");
		 
		// Data must be parsed and filtered before the adapter is built on displayItems.
		loadData(); 
		setupContent();

		adapter = new WallpaperAdapter2(this, displayItems);
		applyAdapter(adapter); 
		 
		// Overscroll control exists only above API 8, so the SDK string is parsed first.
		if(Integer.valueOf(android.os.Build.VERSION.SDK) > 8)
			pushGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);


		downloadReceiver.setListener(new PushDownloadListener(this));

		installedReceiver.setCallback(new PushInstallListener(this));

	}

	private void applyAdapter(WallpaperAdapter2 adapter) {
		pushGridView.setAdapter(adapter);
	}

	private void loadData() {
		parseAerJson(FileUtils.readFile(this, "acer"));
		parseWallpaperJson(FileUtils.readFile(this, "wallpaper"));
		 
	}

	// 解析 Aer数据
	private void parseAerJson(String data) {
		// Expects one object with "aer" and "picture" arrays. Any failure (bad JSON, a missing
		// key) is printed and stops parsing, keeping the items added so far.
		try {
			JSONArray aer = new JSONObject(data).getJSONArray("aer");
			JSONArray picture = new JSONObject(data).getJSONArray("picture");

			for (int i = 0; i < picture.length(); i++) {
				JSONObject item = picture.getJSONObject(i);
				WallpaperInfoBean infoBean= new WallpaperInfoBean(item
						.getString("id"), item.getString("name"), item
						.getString("image"), item.getString("apk"), item
						.getString("packname"), item.getString("version"), item
						.getString("versioncode"));
				pictureBeans.add(infoBean);
			}

			for (int i = 0; i < aer.length(); i++) {
				JSONObject item = aer.getJSONObject(i);
				AerInfoBean infoBean = new AerInfoBean(item.getString("id"),
						item.getString("name"), item.getString("type"),
						item.getString("url"), item.getString("packname"),
						item.getString("image"));

				aerBeans.add(infoBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 解析 Wallpaper数据
	private void parseWallpaperJson(String data) {
		try {
			// This file holds a top-level array, unlike the "acer" object.
			JSONArray wallpaper = new JSONArray(data);

			for (int i = 0; i < wallpaper.length(); i++) {
				JSONObject item = wallpaper.getJSONObject(i);
				WallpaperInfoBean infoBean = new WallpaperInfoBean(item
						.getString("id"), item.getString("name"), item
						.getString("image"), item.getString("apk"), item
						.getString("packname"), item.getString("version"), item
						.getString("versioncode"));
				wallpaperBeans.add(infoBean);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 
	/**
	 * Package added and removed broadcasts match only when the filter has the "package" data
	 * scheme. Downloads arrive on the app's own DOWNLOAD action.
	 */
	private void registerReceivers() {
		 
		try {
			IntentFilter installFilter = new IntentFilter();
			installFilter.addAction("android.intent.action.PACKAGE_ADDED");
			installFilter.addAction("android.intent.action.PACKAGE_REMOVED");
			installFilter.addDataScheme("package");
			registerReceiver(installedReceiver,installFilter );
			
			IntentFilter downloadFilter = new IntentFilter();
			downloadFilter
					.addAction("com.fendetra.waterripple.DOWNLOAD");
			registerReceiver(downloadReceiver,downloadFilter );
		} catch (Exception e) {
			e.printStackTrace(); 
		}

	}

	@Override
	protected void onDestroy() {
		// Both receivers are unregistered before the activity is destroyed.
		if(downloadReceiver != null)
			unregisterReceiver(downloadReceiver);
		if(installedReceiver != null)
			unregisterReceiver(installedReceiver);
		
		super.onDestroy();
	}

    


}
