package com.core.lib.utils.photo;

/**
 * A photo picked in AppPhotoGridActivity.
 */
public class PhotoInfo {
	private String path_absolute;

	public PhotoInfo(String path) {
		this.path_absolute = path;
	}

	public String getPath_absolute() {
		return path_absolute;
	}
}
