/*
 * Plain data holder for one download, with a getter and a setter per field and no checks, so any
 * state value or null string is accepted.
 */
package com.fendetra.waterripple.model;

/**
 * One download: the tile's key as id, the file's url and name, what the tile shows, and the state
 * (0 new, 1 paused, 2 running, 3 cancelled, 4 done, 5 failed).
 */
public class DownloadTask {

	/**
	 * DownloadController keys its running downloaders by this id.
	 */
	private String id;
	private String url;
	private String title;
	private String fileName;
	private String thumbnail;
	private String preview;
	private String description;
	/**
	 * Any non-null category, even an empty one, makes DownloadController save the file to the aer
	 * directory.
	 */
	private String category;
	/**
	 * Only 1 and 2 make DownloadController act; other values leave a task's downloader alone.
	 */
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getPreview() {
		return preview;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
