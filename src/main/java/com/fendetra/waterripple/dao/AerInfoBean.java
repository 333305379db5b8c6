/*
 * Catalogue entry for an Aer item. TileAdapter.fields reads all six fields, using id for the aer_
 * key and type as the download category that selects the aer folder.
 */
package com.fendetra.waterripple.dao;

/**
 * A catalogue Aer item: an apk of the given type, downloaded from url.
 */
public class AerInfoBean {
	private String id, name, type, url, packname, image;

	/**
	 * The order is id, name, type, url, packname, image, and every one is a String, so swapping
	 * two still compiles.
	 */
	public AerInfoBean(String id, String name, String type, String url, String packname,
			String image) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.url = url;
		this.packname = packname;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getPackname() {
		return packname;
	}

	public String getImage() {
		return image;
	}
}
