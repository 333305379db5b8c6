/*
 * Adapter over HomeWallActivity.displayedWallpapers, read fresh on every call. The activity
 * therefore changes that list and then calls notifyDataSetChanged, as InstalledWallCallback does.
 * Positions serve as ids.
 */
package com.fendetra.waterripple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetra.waterripple.dao.WallpaperInfoBean;

/**
 * Shows the installed wallpapers of HomeWallActivity, each with its name and the app icon.
 */
class HomeWallAdapter extends BaseAdapter {
	final HomeWallActivity activity;

	HomeWallAdapter(HomeWallActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.displayedWallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.displayedWallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated only when the grid offers no recycled tile. A recycled tile is fully
			// rebound below, both icon and name, so no stale name stays on it.
			view = LayoutInflater.from(activity).inflate(R.layout.wallpaper_item, parent, false);
		}
		((ImageView) view.findViewById(R.id.item_icon)).setImageResource(R.drawable.icon);
		((TextView) view.findViewById(R.id.item_name))
				.setText(((WallpaperInfoBean) getItem(position)).getName());
		return view;
	}
}
