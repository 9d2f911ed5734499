/*
 * Data holder for one video's MediaStore facts, filled either all at once by the full constructor
 * or field by field through the setters. VideosFragment reads the display name to search and to
 * sort by name, size and duration to sort, and the path to play, share, trim and delete, and to
 * sort by the file's modified time.
 */
package com.belnora.player.datas;

/**
 * com.belnora.player.datas
 * One video of MediaStore. Duration is in milliseconds, size in bytes.
 */
public class VideoInfoModel {
	private int id;
	private String title;
	private String album;
	private String artist;
	private String displayName;
	private String mimeType;
	private String path;
	private String resolution;
	private long size;
	private long duration;

	/**
	 * Leaves every string null and id, size and duration at 0 until the setters run;
	 * VideosFragment calls toLowerCase on the display name, so any model shown there needs one
	 * set.
	 */
	public VideoInfoModel() {
	}

	/**
	 * Arguments are stored in the order given, with no checks or changes.
	 */
	public VideoInfoModel(int id, String title, String album, String artist, String displayName,
			String mimeType, String path, String resolution, long size, long duration) {
		this.id = id;
		this.title = title;
		this.album = album;
		this.artist = artist;
		this.displayName = displayName;
		this.mimeType = mimeType;
		this.path = path;
		this.resolution = resolution;
		this.size = size;
		this.duration = duration;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
