package com.belnora.player.datas;

/**
 * com.belnora.player.datas
 * A group of the Folders tab: the full path of one folder that holds videos.
 */
public class FolderGroupListModel {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
