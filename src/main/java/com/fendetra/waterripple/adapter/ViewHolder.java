/*
 * Tag of each tile, set once in TileAdapter.getView and rebound every time the tile is reused.
 */
package com.fendetra.waterripple.adapter;

import android.widget.TextView;

/**
 * A grid tile's tag: its status text and its key, "wall_<id>" or "aer_<id>" (null for the header).
 */
public class ViewHolder {
	public TextView statusText;
	public String key;
}
