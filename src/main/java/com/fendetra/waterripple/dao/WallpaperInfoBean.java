/*
 * Value object for a wallpaper, built in full from the catalogue, or from just a name and package
 * for an installed one. version and versioncode are stored but have no getters here.
 */
package com.fendetra.waterripple.dao;

/**
 * A catalogue wallpaper: an apk that holds one live wallpaper.
 */
public class WallpaperInfoBean {
	private String id, name, image, apk, packname, version, versioncode;

	public WallpaperInfoBean(String id, String name, String image, String apk, String packname,
			String version, String versioncode) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.apk = apk;
		this.packname = packname;
		this.version = version;
		this.versioncode = versioncode;
	}

	// An installed wallpaper known only by name and package.
	public WallpaperInfoBean(String name, String packname) {
		// id, image and apk stay null with this constructor. HomeWallAdapter reads only the name.
		this.name = name;
		this.packname = packname;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getApk() {
		return apk;
	}

	public String getPackname() {
		return packname;
	}
}
