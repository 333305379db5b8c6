/*
 * Main screen that shows, in one grid, this app's wallpapers, one random aer item, already
 * downloaded wallpapers and a few random recommendations. onCreate loads the cached acer and
 * wallpaper catalogues into pictureList, aerList and wallpaperList. setupList then fills
 * displayList in a fixed order, and each step prunes pictureList so the final random picks skip
 * entries that are already placed or that belong to installed wallpaper packages. onPackageAdded
 * marks the visible cell of a newly installed item. openDownloadedApk opens a saved file for an
 * item found by a tag such as wall_<id> or aer_<id>.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fendetra.waterripple.adapter.ViewHolder;
import com.fendetra.waterripple.adapter.WallpaperAdapter;
import com.fendetra.waterripple.app.BaseAcitity;
import com.fendetra.waterripple.app.ManageService;
import com.fendetra.waterripple.dao.AerInfoBean;
import com.fendetra.waterripple.dao.HeaderBean;
import com.fendetra.waterripple.dao.WallpaperInfoBean;
import com.fendetra.waterripple.net.NetworkUtils;
import com.fendetra.waterripple.receiver.MyDownLoadReceiver;
import com.fendetra.waterripple.receiver.MyInstalledReceiver;
import com.fendetra.waterripple.service.MyService;
import com.fendetra.waterripple.utils.AdHelper;
import com.fendetra.waterripple.utils.AppConfig;
import com.fendetra.waterripple.utils.DisplayUtils;
import com.fendetra.waterripple.utils.ExitApplication;
import com.fendetra.waterripple.utils.FileManager;
import com.fendetra.waterripple.utils.FileNameUtils;
import com.fendetra.waterripple.utils.FileUtils;
import com.fendetra.waterripple.utils.RandomUtils;
import com.fendetra.waterripple.utils.ShortcutUtils;
import com.fendetra.waterripple.utils.StartupTasks;
import com.fendetra.waterripple.utils.StatisticsManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends BaseAcitity {
	public SharedPreferences prefs;
	private PackageManager packageManager;
	private GridView gridView;
	private WallpaperAdapter wallpaperAdapter;
	private ArrayList pictureList = new ArrayList();
	private ArrayList aerList = new ArrayList();
	private ArrayList wallpaperList = new ArrayList();
	/**
	 * Mixed list of WallpaperInfoBean, AerInfoBean and HeaderBean items given to WallpaperAdapter;
	 * its order is the order of the grid.
	 */
	private List displayList = new ArrayList();
	private MyDownLoadReceiver downloadReceiver;
	private MyInstalledReceiver installedReceiver;
	public String userId;

	RelativeLayout guideLayout;
	private ImageView guideImage1;
	private LinearLayout guide4Layout;
	private ImageView guideImage2;
	public long startTime;

	public int selectedIndex = 0;
	Handler uiHandler = new MainHandler(this);
	public Runnable guideRunnable = new GuideRunnable(this);

	final void updateItemText(String tag, String stars) {
		// Only on-screen cells exist as children of the grid, so an item scrolled out of view is
		// not updated here. Each child's ViewHolder key is compared with the tag, for example
		// wall_12.
		int visibleItems = gridView.getChildCount();
		View child;
		ViewHolder h;
		for (int i = 0; i < visibleItems; i++) {
			child = gridView.getChildAt(i);
			h = (ViewHolder) child.getTag();
			if (tag != null && tag.equals(h.key)) {
				h.statusText.setText(stars);
			}
		}
	}
	 /**
	  * Sizes the first-run guide to a grid cell. The first image is one cell plus 8dp wide and one
	  * cell plus 3dp high. The second image spans two sevenths of the screen width plus 10dp, and
	  * is 40dp high.
	  */
	 @SuppressWarnings("deprecation")
	final void layoutGuide() {
	        guideLayout.setVisibility(View.VISIBLE);
	        LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
	                AppConfig.itemWidth + DisplayUtils.dip2px(this, 8f), AppConfig.itemHeight
	                        + DisplayUtils.dip2px(this, 3f));
	        guideImage1.setLayoutParams(layoutParam1);
	        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
	                AppConfig.itemWidth + DisplayUtils.dip2px(this, 8f),
	                LinearLayout.LayoutParams.WRAP_CONTENT);
	        guide4Layout.setLayoutParams(layoutParam2);
	        LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(
	                2 * DisplayUtils.screenWidth / 7 + DisplayUtils.dip2px(this, 10f),
	                DisplayUtils.dip2px(this, 40f));
	        guideImage2.setLayoutParams(layoutParam3);
	 }

	private void runStartupTask() {
		StartupTasks startupTasks = new StartupTasks(this);
		startupTasks.start();
	}

	private void registerReceivers() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			// Without the package data scheme, the add and remove broadcasts would not match this
			// filter.
			registerReceiver(installedReceiver, filter);

			IntentFilter downloadFilter = new IntentFilter();
			// Download events use the app's own action string. If the first registration throws,
			// the exception is only printed and this second one never runs.
			downloadFilter.addAction("com.fendetra.waterripple.DOWNLOAD");
			registerReceiver(downloadReceiver, downloadFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void openDownloadedApk(String itemTag) {
		Object item = findItemByTag(itemTag);
		if (item != null) {
			// Any item that is not a WallpaperInfoBean is cast to AerInfoBean; findItemByTag
			// returns only these two types. The file name comes from the apk or url field and is
			// looked up in that type's download folder.
			if (item instanceof WallpaperInfoBean) {
				String dir = Environment.getExternalStorageDirectory()
						+ "/livewallpaper365/download/wallpaper";
				FileManager.openFile(this, dir, FileNameUtils
						.getFileName(((WallpaperInfoBean) item).getApk()));
			} else {
				String dir = Environment.getExternalStorageDirectory()
						+ "/livewallpaper365/download/aer";
				FileManager.openFile(this, dir, FileNameUtils
						.getFileName(((AerInfoBean) item).getUrl()));
			}

		}
	}

	private void loadLocalData() {
		// 读取资源列表json文件
		String aer = FileUtils.readFile(this, "acer");
		parseAerJson(aer);
		String wallpaper = FileUtils.readFile(this, "wallpaper");
		parseWallpaperJson(wallpaper);

	}

	private void parseAerJson(String json) {
		if (json != null && !json.equals("")) {
			try {
				JSONObject catalogue = new JSONObject(json);
				// Both arrays are read before any entry is parsed, so a catalogue missing either
				// key gives no entries at all. A bad entry later on stops parsing and keeps the
				// entries parsed before it.
				JSONArray aers = catalogue.getJSONArray("aer");
				JSONArray pictures = catalogue.getJSONArray("picture");
				for (int i = 0; i < pictures.length(); i++) {
					JSONObject item = pictures.getJSONObject(i);
					WallpaperInfoBean wallpaper = new WallpaperInfoBean(
							item.getString("id"), item.getString("name"),
							item.getString("image"), item.getString("apk"),
							item.getString("packname"),
							item.getString("version"),
							item.getString("versioncode"));
					pictureList.add(wallpaper);
				}
				for (int i = 0; i < aers.length(); i++) {
					JSONObject item = aers.getJSONObject(i);
					AerInfoBean aer = new AerInfoBean(item.getString("id"),
							item.getString("name"), item.getString("type"),
							item.getString("url"), item.getString("packname"),
							item.getString("image"));
					aerList.add(aer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void bindViews() {
		prefs = getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		gridView = (GridView) findViewById(R.id.mainPage);
		guideLayout = (RelativeLayout) findViewById(R.id.guide_lay);
		// Alpha 80 out of 255 makes the guide background mostly transparent.
		guideLayout.getBackground().setAlpha(80);
		guideImage1 = (ImageView) findViewById(R.id.index_guide_image1);
		guide4Layout = (LinearLayout) findViewById(R.id.guide4_lay);
		guideImage2 = (ImageView) findViewById(R.id.index_guide_image2);
		guideLayout.setOnClickListener(new GuideClickListener(this));
		guideLayout.setOnClickListener(new GuideDismissListener(this));
		// The id is the one saved by IndexActivity.registerUser, or 0 when none was stored. It is
		// copied into AppConfig.userId.
		userId = getSharedPreferences("setinfo", Context.MODE_PRIVATE)
				.getString("userid", "0");
		AppConfig.userId = userId;
	}

	private void parseWallpaperJson(String json) {
		if (json != null && !json.equals("")) {
			try {
				// Same fields as the picture entries, but the file is a bare array rather than an
				// object.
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

	private void setupList() {
		// The order matters. Own wallpapers go first. The aer pick comes after installed aer
		// packages are dropped. Other installed wallpaper packages are then stripped from
		// pictureList, and downloaded entries are moved out of it. Only after all that does
		// addRecommended choose from what remains, so it never picks a picture entry already
		// placed or one that belongs to an installed wallpaper package.
		addWallpapersOf(getPackageName());
		removeInstalledAer();
		addRandomAerItem();
		addLocalWallpaperServices();
		// Downloaded files are only looked for when external storage is mounted; the path is used
		// just for this null check.
		String sdPath = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().getPath() : null;
		if (sdPath != null) {
			addDownloadedWallpapers();
		}
		addRecommended();
		// The header item is appended last, after the recommendations.
		HeaderBean item = new HeaderBean(R.drawable.plus_page, "推荐");
		displayList.add(item);
	}

	private void addDownloadedWallpapers() {
		String path = Environment.getExternalStorageDirectory().getPath()
				+ "/livewallpaper365/download/wallpaper" + File.separator;
		for (int i = 0; i < pictureList.size(); i++) {
			// Looks for the APK named by the entry's apk field in the wallpaper download folder.
			if (FileUtils.exists(path
					+ FileNameUtils
							.getFileName(((WallpaperInfoBean) pictureList.get(i))
									.getApk()))) {
				// Moving an entry out shifts the later ones down, so i is stepped back to check
				// the same index again.
				displayList.add(pictureList.remove(i));
				i--;
			}
		}
	}

	private void addLocalWallpaperServices() {
		Intent myintent = new Intent(
				"android.service.wallpaper.WallpaperService");

		// GET_META_DATA lets WallpaperInfo parse each service's description; a service that fails
		// to parse is logged and skipped.
		List<ResolveInfo> list = packageManager.queryIntentServices(myintent,
				PackageManager.GET_META_DATA);
		for (int i = 0; i < list.size(); ++i) {
			ResolveInfo info = list.get(i);
			ServiceInfo si = info.serviceInfo;
			WallpaperInfo wi;
			try {
				wi = new WallpaperInfo(this, info);
			} catch (XmlPullParserException e) {
				Log.e("MainActivity", "Skipping wallpaper " + si, e);
				continue;
			} catch (IOException e) {
				Log.e("MainActivity", "Skipping wallpaper " + si, e);
				continue;
			}
			// The own package was handled first in setupList. For any other package,
			// addWallpapersOf only removes its entries from pictureList and adds nothing to the
			// grid.
			if (!wi.getPackageName().equals(this.getPackageName())) {
				addWallpapersOf(wi.getPackageName());
			}
		}
	}

	private void addRecommended() {
		// With fewer than five pictures, all of them are shown. Otherwise five consecutive entries
		// are taken from a random start, wrapping to 0 past the last index. Example: with 7
		// entries, start 5 gives 5, 6, 0, 1, 2. Since there are at least five entries, no index
		// repeats.
		if (pictureList.size() < 5) {
			for (int i = 0; i < pictureList.size(); i++) {
				displayList.add(pictureList.get(i));
			}
		} else {
			int t;
			t = RandomUtils.randomPosition(pictureList.size());
			displayList.add(pictureList.get(t));
			t = t + 1 > pictureList.size() - 1 ? 0 : t + 1;
			displayList.add(pictureList.get(t));
			t = t + 1 > pictureList.size() - 1 ? 0 : t + 1;
			displayList.add(pictureList.get(t));
			t = t + 1 > pictureList.size() - 1 ? 0 : t + 1;
			displayList.add(pictureList.get(t));
			t = t + 1 > pictureList.size() - 1 ? 0 : t + 1;
			displayList.add(pictureList.get(t));
		}
	}

	public void removeInstalledAer() {
		// Drops aer items whose package is already installed, so addRandomAerItem picks only
		// uninstalled ones. i is stepped back after each removal to check the shifted slot.
		for (int i = 0; i < aerList.size(); i++) {
			if (FileManager.isInstalled(this,
					((AerInfoBean) aerList.get(i)).getPackname())) {
				aerList.remove(i);
				i--;
			}
		}
	}

	public void onPackageAdded(String pkg) {
		// The break means only the first shown item with that package is reported and marked.
		// Wallpapers use the tag wall_<id> and aer items aer_<id>, the same forms findItemByTag
		// parses. AdHelper runs only for wallpaper installs, and only while the inslook
		// preference, default true, is set.
		for (int i = 0; i < displayList.size(); i++) {
			Object item = displayList.get(i);
			if (item instanceof WallpaperInfoBean) {
				WallpaperInfoBean wallpaper = (WallpaperInfoBean) item;
				if (wallpaper.getPackname().equals(pkg)) {
					StatisticsManager.getInstance().report(item, 1, "wall_" + wallpaper.getId(),
							userId);
					updateItemText("wall_" + wallpaper.getId(), getString(R.string.star));
					if (prefs.getBoolean("inslook", true)) {
						AdHelper.show(this);
					}
					break;
				}
			}
			if (item instanceof AerInfoBean) {
				AerInfoBean aer = (AerInfoBean) item;
				if (aer.getPackname().equals(pkg)) {
					StatisticsManager.getInstance().report(item, 1, "aer_" + aer.getId(), userId);
					updateItemText("aer_" + aer.getId(), getString(R.string.star));
					break;
				}
			}
		}

	}

	public Object findItemByTag(String itemTag) {
		// The id is everything after the first underscore: wall_12 gives 12. A tag without an
		// underscore is used whole, since indexOf returns -1. The prefix check then picks the
		// type, so a wallpaper and an aer item with the same id stay apart.
		String id = itemTag.substring(itemTag.indexOf("_") + 1);
		Object item = null;
		for (int i = 0; i < displayList.size(); i++) {
			if (displayList.get(i) instanceof WallpaperInfoBean) {
				item = displayList.get(i);
				if (((WallpaperInfoBean) item).getId()
						.equals(id)) {
					if (itemTag.contains("wall_")) {
						return item;
					}
				}
			} else if (displayList.get(i) instanceof AerInfoBean) {
				item = displayList.get(i);
				if (((AerInfoBean) item).getId().equals(id)) {
					if (itemTag.contains("aer_")) {
						return item;
					}
				}
			}
		}
		return null;
	}

	public void addRandomAerItem() {
		// Runs only when AdManager is enabled. It adds one random aer item and reports it with 0,
		// while installs are reported with 1 in onPackageAdded.
		if (com.lllfy.newad.core.AdManager.isEnabled(this)) {
			if (aerList.size() > 0) {
				int t = RandomUtils.randomPosition(aerList.size());
				AerInfoBean randomAerItem = (AerInfoBean) aerList.get(t);
				displayList.add(randomAerItem);
				StatisticsManager.getInstance().report(randomAerItem, 0,
						"aer_" + randomAerItem.getId(), userId);
			}
		}
	}

	public void addWallpapersOf(String pkg) {
		for (int i = 0; i < pictureList.size(); i++) {
			// Every picture entry of pkg is removed from pictureList, but it is added to the grid
			// only when pkg is this app's package. i is stepped back after each removal.
			if (pkg.equals(((WallpaperInfoBean) pictureList.get(i)).getPackname())) {
				if (getPackageName().equals(pkg)) {
					displayList.add(pictureList.get(i));
				}
				pictureList.remove(i);
				i--;
			}
		}
		for (int i = 0; i < wallpaperList.size(); i++) {
			if (pkg.equals(((WallpaperInfoBean) wallpaperList.get(i)).getPackname())) {
				// A wallpaperList entry is used only as a fallback for the own package. Once any
				// own-package bean is shown, containsPackage blocks further adds.
				if (getPackageName().equals(pkg)&&!containsPackage(getPackageName())) {
					displayList.add(wallpaperList.get(i));
				}
			}
		}
	}

	public boolean containsPackage(String pkg) {
		// Matches on package name alone; header and aer items are ignored.
		for (Object item : displayList) {
			if (item instanceof WallpaperInfoBean) {
				if (pkg.equals(((WallpaperInfoBean) item).getPackname())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ExitApplication.getInstance().addActivity(this);
		installedReceiver = new MyInstalledReceiver();
		downloadReceiver = new MyDownLoadReceiver();
		registerReceivers();
		packageManager = getPackageManager();
		bindViews();
		loadLocalData();
		// With no picture entries, the grid gets only a placeholder bean for this app and the
		// header. setupList is skipped, so no aer, installed or downloaded entries appear.
		if (pictureList.size() == 0) {
			WallpaperInfoBean item = new WallpaperInfoBean(
					getString(R.string.app_name), getPackageName());
			displayList.add(item);
			HeaderBean head = new HeaderBean(R.drawable.plus_page, "推荐");
			displayList.add(head);
		} else {
			setupList();
		}
		wallpaperAdapter = new WallpaperAdapter(this, displayList);
		gridView.setAdapter(wallpaperAdapter);
		if (Integer.valueOf(Build.VERSION.SDK) > 8) {
			gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		// The receivers were registered earlier; their listeners are attached here, after the list
		// and adapter are built.
		downloadReceiver.setListener(new DownloadCallback(this));
		installedReceiver.setCallback(new InstalledCallback(this));
		// launchCount is 1 only on the very first launch, so the guide is posted once.
		if (AppConfig.launchCount == 1) {
			uiHandler.post(guideRunnable);
		}
		// The PushActivity shortcut is created at most once. The short mark is written just before
		// creating it, and only when the network type is not 0, so an offline launch tries again
		// next time.
		if (com.lllfy.newad.core.AdManager.isEnabled(this)
				&& !FileUtils.hasMark(getApplicationContext(), "short")) {
			if (NetworkUtils.getNetworkType(getApplicationContext()) != 0) {
				FileUtils.mark(getApplicationContext(), "short");
				ShortcutUtils.createShortcut(this, PushActivity.class, getResources()
						.getString(R.string.push_icon_name), R.drawable.icon);
			}
		}
		// StartupTasks start only when the network type is not 0.
		if (NetworkUtils.getNetworkType(getApplicationContext()) != 0) {
			runStartupTask();
		}
		com.lllfy.newad.core.AdManager.init(this, MyActivity.class.getName(), null,
				MyService.class.getName());
		// Marks the start of the usage time reported in onDestroy.
		startTime = System.currentTimeMillis();

	}

	@Override
	protected void onDestroy() {
		// Reports whole seconds since onCreate; for example, 95500 ms becomes 95.
		com.lllfy.newad.core.AdManager.reportUsageTime(this,
				(System.currentTimeMillis() - startTime) / 1000L);
		if (downloadReceiver != null) {
			this.unregisterReceiver(downloadReceiver);
		}
		if (installedReceiver != null) {
			this.unregisterReceiver(installedReceiver);
		}
		// Stops ManageService, which IndexActivity started at launch.
		this.stopService(new Intent(this, ManageService.class));
		super.onDestroy();
	}

}
