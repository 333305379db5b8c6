/*
 * Value object for the header tile. TileAdapter shows drawable as the icon resource and title as
 * the name.
 */
package com.fendetra.waterripple.dao;

/**
 * The grid's header tile: an icon and a title.
 */
public class HeaderBean {
	private int drawable;
	private String title;

	public HeaderBean(int drawable, String title) {
		this.drawable = drawable;
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public String getTitle() {
		return title;
	}
}
