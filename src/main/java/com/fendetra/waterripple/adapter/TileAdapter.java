/*
 * Base adapter for the two download grids. getView binds each tile and tags it with a ViewHolder
 * that holds its key, and the tile uses this adapter as its click listener. onClick maps the tile
 * back to its item and key and calls click. click chooses between open, supplied by the subclass,
 * and the bound service's enqueue, using the states map that DownloadCallback and
 * PushDownloadListener fill through setState. Each laid out tile also writes its size to AppConfig
 * for GuideRunnable.
 */
package com.fendetra.waterripple.adapter;

import android.os.Environment;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetra.waterripple.R;
import com.fendetra.waterripple.app.BaseAcitity;
import com.fendetra.waterripple.dao.AerInfoBean;
import com.fendetra.waterripple.dao.HeaderBean;
import com.fendetra.waterripple.dao.WallpaperInfoBean;
import com.fendetra.waterripple.utils.AppConfig;
import com.fendetra.waterripple.utils.FileManager;
import com.fendetra.waterripple.utils.FileNameUtils;
import com.fendetra.waterripple.utils.FileUtils;

import java.util.HashMap;
import java.util.List;

/**
 * The tiles shared by the main and push grids: wallpapers, Aer items and the header. A tap on a
 * wallpaper or Aer tile starts or pauses its download, or opens its finished apk.
 */
abstract class TileAdapter extends BaseAdapter implements View.OnClickListener,
		View.OnLayoutChangeListener {
	final BaseAcitity activity;
	/**
	 * Items are HeaderBean, WallpaperInfoBean or AerInfoBean; any other type fails the cast in
	 * fields.
	 */
	final List list;
	// Last broadcast download state by tile key; 0 once this grid has enqueued it.
	final HashMap<String, Integer> states = new HashMap<String, Integer>();

	TileAdapter(BaseAcitity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	// Opens the tile's finished apk.
	abstract void open(String key);

	/**
	 * Called by the download listeners before they update the text. It does not call
	 * notifyDataSetChanged.
	 */
	public void setState(String key, int state) {
		states.put(key, state);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * key, name, apk url, package, image and category (null for a wallpaper) of a wallpaper or
	 * Aer item.
	 */
	static String[] fields(Object item) {
		// The aer_ and wall_ prefixes keep a wallpaper and an Aer item with the same id apart in
		// states.
		if (item instanceof AerInfoBean) {
			AerInfoBean aer = (AerInfoBean) item;
			return new String[] { "aer_" + aer.getId(), aer.getName(), aer.getUrl(),
					aer.getPackname(), aer.getImage(), aer.getType() };
		}
		// Anything that is not Aer is taken as a wallpaper, so a HeaderBean here throws
		// ClassCastException.
		WallpaperInfoBean wall = (WallpaperInfoBean) item;
		return new String[] { "wall_" + wall.getId(), wall.getName(), wall.getApk(),
				wall.getPackname(), wall.getImage(), null };
	}

	// Where ManageService saves the apk.
	static String apkPath(String[] f) {
		// A null category selects the wallpaper folder, so an Aer item with no type is looked for
		// there. The file name is whatever FileNameUtils derives from the url.
		return Environment.getExternalStorageDirectory() + "/livewallpaper365/download/"
				+ (f[5] == null ? "wallpaper/" : "aer/") + FileNameUtils.getFileName(f[2]);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new tile gets its holder, click listener and layout listener once. A recycled tile
		// keeps them and is only rebound below.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.wallpaper_item, parent, false);
			holder = new ViewHolder();
			holder.statusText = (TextView) view.findViewById(R.id.item_status);
			view.setTag(holder);
			view.setOnClickListener(this);
			view.addOnLayoutChangeListener(this);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ImageView icon = (ImageView) view.findViewById(R.id.item_icon);
		TextView name = (TextView) view.findViewById(R.id.item_name);
		Object item = list.get(position);
		if (item instanceof HeaderBean) {
			icon.setImageResource(((HeaderBean) item).getDrawable());
			name.setText(((HeaderBean) item).getTitle());
			// Cleared so that a recycled tile which showed a download no longer carries its key or
			// its status.
			holder.key = null;
			holder.statusText.setText("");
			return view;
		}
		String[] f = fields(item);
		// Catalogue images are URLs that nothing fetches: every tile shows the app icon.
		icon.setImageResource(R.drawable.icon);
		name.setText(f[1]);
		holder.key = f[0];
		// An installed package wins over a file on disk, which wins over the plain download label.
		// A rebind always shows one of these three, even during a download.
		if (FileManager.isInstalled(activity, f[3])) {
			holder.statusText.setText(R.string.star);
		} else if (FileUtils.exists(apkPath(f))) {
			holder.statusText.setText(R.string.tile_downloaded);
		} else {
			holder.statusText.setText(R.string.tile_download);
		}
		return view;
	}

	// A laid out tile gives the guide its size.
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
			int oldTop, int oldRight, int oldBottom) {
		// Zero-size layouts are skipped, so the guide never gets a width or height of 0.
		if (right > left && bottom > top) {
			AppConfig.itemWidth = right - left;
			AppConfig.itemHeight = bottom - top;
		}
	}

	@Override
	public void onClick(View v) {
		// The tile's parent is the grid. INVALID_POSITION, for a tile no longer bound to a row,
		// ends the tap.
		int position = ((AdapterView) v.getParent()).getPositionForView(v);
		if (position != AdapterView.INVALID_POSITION) {
			click(getItem(position), ((ViewHolder) v.getTag()).key);
		}
	}

	/**
	 * Opens the apk when it is complete on disk: the last state seen is 4, or no download ran
	 * in this grid and the file exists. Otherwise starts or pauses the download, once the
	 * service is bound.
	 */
	void click(Object item, String key) {
		String[] f = fields(item);
		// Null means this grid has neither enqueued the download nor heard a broadcast for it
		// since the adapter was made.
		Integer state = states.get(key);
		// Example: with no entry and the apk on disk, the tap opens it. An entry of 0 or 2
		// enqueues even when a partial file exists, and an entry of 4 opens.
		if (state == null ? FileUtils.exists(apkPath(f)) : state == 4) {
			open(key);
		} else if (activity.manageService != null) {
			try {
				// Thumbnail and preview both get the image url, the description is empty, the
				// category is null for a wallpaper, and the mask is 0.
				activity.manageService.enqueue(key, f[1], f[2], FileNameUtils.getFileName(f[2]),
						f[4], f[4], "", f[5], 0);
				// Marking 0 makes later taps follow the broadcasts instead of the file check, so a
				// partly written apk is not opened.
				if (state == null) {
					states.put(key, 0);
				}
			} catch (RemoteException e) {
				// A failed call loses the tap, and states stays as it was.
				e.printStackTrace();
			}
		}
	}
}
